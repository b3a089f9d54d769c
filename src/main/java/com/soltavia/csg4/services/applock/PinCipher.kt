package com.soltavia.csg4.services.applock

import com.prireto.sc3.utils.Utils
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the PIN codes of the lock: AES-256-GCM under a key that is made on first use and kept in
 * the app's private storage. Each text is stored as Base64 of its IV and ciphertext.
 */
class PinCipher(private val privateStorage: PrivateStorage) {

    private val key: SecretKey by lazy {
        privateStorage[PrivateKey.PIN_LOCK_KEY]?.let { SecretKeySpec(Utils.decodeString(it), "AES") }
            ?: KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also {
                privateStorage[PrivateKey.PIN_LOCK_KEY] = Utils.encodeToString(it.encoded)
            }
    }

    fun encrypt(text: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key) }
        return Utils.encodeToString(cipher.iv + cipher.doFinal(text.toByteArray()))
    }

    fun decrypt(text: String): String {
        val bytes = Utils.decodeString(text)
        val cipher = Cipher.getInstance(TRANSFORMATION)
            .apply { init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, IV_LENGTH)) }
        return String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH))
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_LENGTH = 12
    }
}
