/*
 * Carries an optional PushToken through a byte buffer as a tag byte, 0 or 1, then the
 * FfiConverterTypePushToken payload only when the tag is 1.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypePushToken: FfiConverterRustBuffer<PushToken?> {
    override fun read(buf: ByteBuffer): PushToken? {
        // Reading one byte advances the buffer, so the payload read below starts right after the
        // tag.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePushToken.read(buf)
    }

    override fun allocationSize(value: PushToken?): Int {
        if (value == null) {
            return 1
        } else {
            return 1 + FfiConverterTypePushToken.allocationSize(value)
        }
    }

    override fun write(value: PushToken?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePushToken.write(value, buf)
        }
    }
}
