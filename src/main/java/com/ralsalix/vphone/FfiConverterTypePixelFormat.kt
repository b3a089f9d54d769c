/*
 * Encodes PixelFormat as a 4-byte int holding its ordinal plus one.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

public object FfiConverterTypePixelFormat: FfiConverterRustBuffer<PixelFormat> {
    override fun read(buf: ByteBuffer) = try {
        // Undoes write's +1: an int of 1 gives index 0, and an int of 0 or one past the last
        // constant throws here.
        PixelFormat.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: PixelFormat) = 4

    override fun write(value: PixelFormat, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
