/*
 * Maps OptionalStringCallback to its native pointer and back: lower yields the pointer from
 * uniffiClonePointer, lift wraps a pointer in a new object, and read and write move that pointer
 * as a long.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeOptionalStringCallback: FfiConverter<OptionalStringCallback, Pointer> {

    override fun lift(value: Pointer): OptionalStringCallback {
        return OptionalStringCallback(value)
    }

    override fun lower(value: OptionalStringCallback): Pointer {
        return value.uniffiClonePointer()
    }

    override fun read(buf: ByteBuffer): OptionalStringCallback {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Always 8, matching the long used by read and write.
     */
    override fun allocationSize(value: OptionalStringCallback) = 8

    override fun write(value: OptionalStringCallback, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
