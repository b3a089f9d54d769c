/*
 * Maps a nullable CallSecureState to and from bytes: write emits tag 0 alone for null, or tag 1
 * and then FfiConverterTypeCallSecureState's bytes, and read reverses that by inspecting the tag
 * first.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeCallSecureState: FfiConverterRustBuffer<CallSecureState?> {
    override fun read(buf: ByteBuffer): CallSecureState? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeCallSecureState.read(buf)
    }

    override fun allocationSize(value: CallSecureState?): Int {
        if (value == null) {
            // Example: null needs exactly 1 byte, the bare tag that write emits.
            return 1
        } else {
            return 1 + FfiConverterTypeCallSecureState.allocationSize(value)
        }
    }

    override fun write(value: CallSecureState?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeCallSecureState.write(value, buf)
        }
    }
}
