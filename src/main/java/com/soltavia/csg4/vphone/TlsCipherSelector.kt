package com.soltavia.csg4.vphone

import com.ralsalix.vphone.TlsCipher
import com.ralsalix.vphone.availableTlsCiphers
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage

/**
 * The cipher suites the engine offers, and those the user selected (all until the user picks).
 */
class TlsCipherSelector(private val privateStorage: PrivateStorage) {

    val allCiphers: List<TlsCipher> = availableTlsCiphers()

    fun selectedCiphers(): List<TlsCipher> {
        val stored = privateStorage[PrivateKey.TLS_CIPHERS] ?: return allCiphers
        val numbers = stored.split(',').filter { it.isNotEmpty() }.map { it.toLong() }
        return allCiphers.filter { it.data in numbers }
    }

    fun select(ciphers: List<TlsCipher>) {
        privateStorage[PrivateKey.TLS_CIPHERS] = ciphers.joinToString(",") { it.data.toString() }
    }
}
