/*
 * Turns a RenderTarget into the native pointer it wraps and back, with read and write storing that
 * pointer as an 8-byte address in a ByteBuffer.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeRenderTarget: FfiConverter<RenderTarget, Pointer> {

    /**
     * Creates a new RenderTarget around the pointer without inspecting it.
     */
    override fun lift(value: Pointer): RenderTarget {
        return RenderTarget(value)
    }

    override fun lower(value: RenderTarget): Pointer {
        return value.uniffiClonePointer()
    }

    override fun read(buf: ByteBuffer): RenderTarget {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: RenderTarget) = 8

    override fun write(value: RenderTarget, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
