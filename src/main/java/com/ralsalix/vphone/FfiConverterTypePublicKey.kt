/*
 * Moves PublicKey between Kotlin and native code as its underlying pointer, either passed directly
 * through lift and lower or stored as an 8-byte long by write and read back by read.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypePublicKey: FfiConverter<PublicKey, Pointer> {

    override fun lift(value: Pointer): PublicKey {
        return PublicKey(value)
    }

    override fun lower(value: PublicKey): Pointer {
        return value.uniffiClonePointer()
    }

    override fun read(buf: ByteBuffer): PublicKey {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: PublicKey) = 8

    override fun write(value: PublicKey, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
