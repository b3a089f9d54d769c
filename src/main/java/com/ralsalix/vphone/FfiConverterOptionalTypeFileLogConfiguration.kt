/*
 * Wraps FfiConverterTypeFileLogConfiguration so a FileLogConfiguration may be absent: a single
 * leading byte records presence, 0 meaning null and 1 meaning a configuration follows, and all
 * three methods follow that layout.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeFileLogConfiguration: FfiConverterRustBuffer<FileLogConfiguration?> {
    override fun read(buf: ByteBuffer): FileLogConfiguration? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeFileLogConfiguration.read(buf)
    }

    override fun allocationSize(value: FileLogConfiguration?): Int {
        if (value == null) {
            return 1
        } else {
            return 1 + FfiConverterTypeFileLogConfiguration.allocationSize(value)
        }
    }

    override fun write(value: FileLogConfiguration?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The tag must precede the payload because read decides from that first byte whether
            // to decode anything further.
            buf.put(1)
            FfiConverterTypeFileLogConfiguration.write(value, buf)
        }
    }
}
