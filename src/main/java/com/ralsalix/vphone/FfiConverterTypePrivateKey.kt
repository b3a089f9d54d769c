/*
 * Lets PrivateKey cross the native boundary as a pointer: lift and read wrap an incoming address,
 * lower and write hand out the one from uniffiClonePointer, and every encoding takes 8 bytes.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypePrivateKey: FfiConverter<PrivateKey, Pointer> {

    override fun lift(value: Pointer): PrivateKey {
        return PrivateKey(value)
    }

    override fun lower(value: PrivateKey): Pointer {
        return value.uniffiClonePointer()
    }

    override fun read(buf: ByteBuffer): PrivateKey {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: PrivateKey) = 8

    override fun write(value: PrivateKey, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
