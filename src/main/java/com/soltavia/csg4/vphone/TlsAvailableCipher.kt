package com.soltavia.csg4.vphone

import com.ralsalix.vphone.TlsCipher

/**
 * A cipher suite as the cipher suites screen lists it, with whether the user selected it.
 */
data class TlsAvailableCipher(
    val cipher: TlsCipher,
    val isSobCipher: Boolean,
    var isSelected: Boolean
)
