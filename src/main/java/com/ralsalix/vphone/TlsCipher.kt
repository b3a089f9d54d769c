package com.ralsalix.vphone

/**
 * A TLS cipher suite the engine can use: its IANA number and name.
 */
data class TlsCipher(
    val data: Long,
    val name: String
)
