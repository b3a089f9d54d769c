/*
 * Converts RenderTargetFactory objects to and from their native pointer: lift and lower exchange
 * the pointer itself, and read and write carry it as a long obtained through Pointer.nativeValue.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeRenderTargetFactory: FfiConverter<RenderTargetFactory, Pointer> {

    override fun lift(value: Pointer): RenderTargetFactory {
        return RenderTargetFactory(value)
    }

    override fun lower(value: RenderTargetFactory): Pointer {
        return value.uniffiClonePointer()
    }

    override fun read(buf: ByteBuffer): RenderTargetFactory {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * A fixed 8, since the only thing written is one long.
     */
    override fun allocationSize(value: RenderTargetFactory) = 8

    override fun write(value: RenderTargetFactory, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
