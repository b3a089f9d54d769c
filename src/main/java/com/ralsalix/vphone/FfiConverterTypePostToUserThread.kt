/*
 * Passes PostToUserThread across the boundary in two directions: lowering stores a Kotlin
 * implementation in handleMap and sends its handle, while lifting wraps a received pointer in
 * PostToUserThreadImpl.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypePostToUserThread: FfiConverter<PostToUserThread, Pointer> {
    internal val handleMap = ConcurrentHandleMap<PostToUserThread>()

    override fun lift(value: Pointer): PostToUserThread {
        return PostToUserThreadImpl(value)
    }

    override fun read(buf: ByteBuffer): PostToUserThread {
        return lift(Pointer(buf.getLong()))
    }

    override fun lower(value: PostToUserThread): Pointer {
        // Runs insert on every call, even for a value that was lowered before.
        return Pointer(handleMap.insert(value))
    }

    override fun allocationSize(value: PostToUserThread) = 8

    override fun write(value: PostToUserThread, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
