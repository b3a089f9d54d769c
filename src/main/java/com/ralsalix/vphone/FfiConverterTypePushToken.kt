/*
 * Serializes a PushToken field by field into a ByteBuffer as provider, value, then isDev, and
 * rebuilds it in that same order.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

public object FfiConverterTypePushToken: FfiConverterRustBuffer<PushToken> {
    override fun read(buf: ByteBuffer): PushToken {
        // Reads must follow the exact order that write uses; swapping the two strings would
        // silently exchange provider and value.
        return PushToken(
            provider = FfiConverterString.read(buf),
            value = FfiConverterString.read(buf),
            isDev = FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: PushToken) = (
            FfiConverterString.allocationSize(value.provider) +
            FfiConverterString.allocationSize(value.value) +
            FfiConverterBoolean.allocationSize(value.isDev)
    )

    override fun write(value: PushToken, buf: ByteBuffer) {
            FfiConverterString.write(value.provider, buf)
            FfiConverterString.write(value.value, buf)
            FfiConverterBoolean.write(value.isDev, buf)
    }
}
