/*
 * Serializes an optional PrivateKey as a presence byte, 0 for null or 1 followed by
 * FfiConverterTypePrivateKey's encoding; read returns null on a zero tag and otherwise decodes the
 * key.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypePrivateKey: FfiConverterRustBuffer<PrivateKey?> {
    override fun read(buf: ByteBuffer): PrivateKey? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePrivateKey.read(buf)
    }

    override fun allocationSize(value: PrivateKey?): Int {
        if (value == null) {
            return 1
        } else {
            return 1 + FfiConverterTypePrivateKey.allocationSize(value)
        }
    }

    override fun write(value: PrivateKey?, buf: ByteBuffer) {
        // Null writes only the tag, matching the 1-byte size from allocationSize.
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePrivateKey.write(value, buf)
        }
    }
}
