/*
 * Encodes a Codec that may be null as a presence tag byte, 0 or 1, followed by the
 * FfiConverterTypeCodec payload when present.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeCodec: FfiConverterRustBuffer<Codec?> {
    override fun read(buf: ByteBuffer): Codec? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeCodec.read(buf)
    }

    override fun allocationSize(value: Codec?): Int {
        if (value == null) {
            return 1
        } else {
            // Sizing must match write exactly: one tag byte plus whatever the inner converter
            // needs.
            return 1 + FfiConverterTypeCodec.allocationSize(value)
        }
    }

    override fun write(value: Codec?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeCodec.write(value, buf)
        }
    }
}
