/*
 * Encodes a nullable Instant as a one-byte presence tag, 0 for null and 1 otherwise, followed by
 * the FfiConverterTimestamp encoding when a value is present.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer
import java.time.Instant

/**
 * @suppress
 */
object FfiConverterOptionalTimestamp: FfiConverterRustBuffer<Instant?> {
    override fun read(buf: ByteBuffer): Instant? {
        // Any nonzero tag counts as present, and get consumes the tag byte so the timestamp bytes
        // are read from the position right after it.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTimestamp.read(buf)
    }

    override fun allocationSize(value: Instant?): Int {
        if (value == null) {
            return 1
        } else {
            return 1 + FfiConverterTimestamp.allocationSize(value)
        }
    }

    override fun write(value: Instant?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTimestamp.write(value, buf)
        }
    }
}
