/*
 * Serializes an optional AudioSessionFactory into a ByteBuffer as a presence byte followed, only
 * when non-null, by FfiConverterTypeAudioSessionFactory's encoding; allocationSize, write and read
 * all follow that same tag-then-payload layout.
 */
package com.ralsalix.vphone

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeAudioSessionFactory : FfiConverterRustBuffer<AudioSessionFactory?> {
    override fun read(buf: ByteBuffer): AudioSessionFactory? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeAudioSessionFactory.read(buf)
    }

    override fun allocationSize(value: AudioSessionFactory?): Int {
        if (value == null) {
            return 1
        } else {
            // The one extra byte is the presence tag that write puts ahead of the payload.
            return 1 + FfiConverterTypeAudioSessionFactory.allocationSize(value)
        }
    }

    override fun write(value: AudioSessionFactory?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeAudioSessionFactory.write(value, buf)
        }
    }
}
