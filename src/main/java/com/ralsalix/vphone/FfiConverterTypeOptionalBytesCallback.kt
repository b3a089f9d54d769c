/*
 * Converts OptionalBytesCallback objects to and from the native pointer they wrap, either directly
 * through lift and lower or as a long in a ByteBuffer through read and write.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeOptionalBytesCallback: FfiConverter<OptionalBytesCallback, Pointer> {

    override fun lift(value: Pointer): OptionalBytesCallback {
        return OptionalBytesCallback(value)
    }

    override fun lower(value: OptionalBytesCallback): Pointer {
        return value.uniffiClonePointer()
    }

    override fun read(buf: ByteBuffer): OptionalBytesCallback {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Fixed at 8, the size of the one long that write puts.
     */
    override fun allocationSize(value: OptionalBytesCallback) = 8

    override fun write(value: OptionalBytesCallback, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
