/*
 * Converts an optional EncryptionVersion for transfer through a ByteBuffer, writing tag byte 0 for
 * null or tag 1 followed by FfiConverterTypeEncryptionVersion's bytes, and reading by checking
 * that tag first.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeEncryptionVersion: FfiConverterRustBuffer<EncryptionVersion?> {
    override fun read(buf: ByteBuffer): EncryptionVersion? {
        // A nonzero tag other than 1 is still treated as present here.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeEncryptionVersion.read(buf)
    }

    override fun allocationSize(value: EncryptionVersion?): Int {
        if (value == null) {
            return 1
        } else {
            return 1 + FfiConverterTypeEncryptionVersion.allocationSize(value)
        }
    }

    override fun write(value: EncryptionVersion?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeEncryptionVersion.write(value, buf)
        }
    }
}
