/*
 * Serializes a PinnedKey as nothing but its data field, so its encoded form and size are exactly
 * what FfiConverterSequenceByteArray gives for that field.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

public object FfiConverterTypePinnedKey: FfiConverterRustBuffer<PinnedKey> {
    override fun read(buf: ByteBuffer): PinnedKey {
        return PinnedKey(
            data = FfiConverterSequenceByteArray.read(buf),
        )
    }

    override fun allocationSize(value: PinnedKey) = (
            FfiConverterSequenceByteArray.allocationSize(value.data)
    )

    override fun write(value: PinnedKey, buf: ByteBuffer) {
            FfiConverterSequenceByteArray.write(value.data, buf)
    }
}
