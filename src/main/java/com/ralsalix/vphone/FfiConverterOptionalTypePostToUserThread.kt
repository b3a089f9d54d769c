/*
 * Encodes a nullable PostToUserThread as one presence byte and, when non-null, the bytes produced
 * by FfiConverterTypePostToUserThread, reading the tag before any payload.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypePostToUserThread: FfiConverterRustBuffer<PostToUserThread?> {
    override fun read(buf: ByteBuffer): PostToUserThread? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePostToUserThread.read(buf)
    }

    override fun allocationSize(value: PostToUserThread?): Int {
        if (value == null) {
            return 1
        } else {
            // For a present value the size is 1 plus the inner size, while a null takes just the 1
            // tag byte.
            return 1 + FfiConverterTypePostToUserThread.allocationSize(value)
        }
    }

    override fun write(value: PostToUserThread?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePostToUserThread.write(value, buf)
        }
    }
}
