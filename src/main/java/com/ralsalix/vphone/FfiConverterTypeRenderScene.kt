/*
 * Converts RenderScene objects to and from the native pointer they hold; inside a ByteBuffer that
 * pointer is stored as its numeric address in one long.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeRenderScene: FfiConverter<RenderScene, Pointer> {

    override fun lift(value: Pointer): RenderScene {
        return RenderScene(value)
    }

    /**
     * Gives native code the pointer returned by uniffiClonePointer.
     */
    override fun lower(value: RenderScene): Pointer {
        return value.uniffiClonePointer()
    }

    override fun read(buf: ByteBuffer): RenderScene {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: RenderScene) = 8

    override fun write(value: RenderScene, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
