/*
 * Reads and writes a CallEndingStatus that may be absent, prefixing a tag byte that is 0 for null
 * and 1 for a value, then handing the payload to FfiConverterTypeCallEndingStatus.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeCallEndingStatus: FfiConverterRustBuffer<CallEndingStatus?> {
    override fun read(buf: ByteBuffer): CallEndingStatus? {
        // Only a zero tag means null; every other tag value falls through to reading a status.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeCallEndingStatus.read(buf)
    }

    override fun allocationSize(value: CallEndingStatus?): Int {
        if (value == null) {
            return 1
        } else {
            return 1 + FfiConverterTypeCallEndingStatus.allocationSize(value)
        }
    }

    override fun write(value: CallEndingStatus?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeCallEndingStatus.write(value, buf)
        }
    }
}
