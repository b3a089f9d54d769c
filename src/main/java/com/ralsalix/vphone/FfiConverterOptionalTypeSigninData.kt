/*
 * Encodes a nullable SigninData as a presence byte, 0 for null and 1 for present, followed by
 * FfiConverterTypeSigninData's bytes, with allocationSize counting that byte in both cases.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeSigninData: FfiConverterRustBuffer<SigninData?> {
    override fun read(buf: ByteBuffer): SigninData? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeSigninData.read(buf)
    }

    override fun allocationSize(value: SigninData?): Int {
        if (value == null) {
            return 1
        } else {
            return 1 + FfiConverterTypeSigninData.allocationSize(value)
        }
    }

    override fun write(value: SigninData?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The 1 tag plus payload matches the size of 1 plus the inner size.
            buf.put(1)
            FfiConverterTypeSigninData.write(value, buf)
        }
    }
}
