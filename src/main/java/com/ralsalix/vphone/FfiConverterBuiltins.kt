package com.ralsalix.vphone

import java.nio.ByteBuffer
import java.time.Instant

/**
 * A string is its UTF-8 byte count (4 bytes) followed by the bytes.
 *
 * @suppress
 */
public object FfiConverterString : FfiConverterRustBuffer<String> {
    override fun read(buf: ByteBuffer): String {
        val bytes = ByteArray(buf.getInt())
        buf.get(bytes)
        return String(bytes, Charsets.UTF_8)
    }

    override fun allocationSize(value: String) = 4 + value.toByteArray(Charsets.UTF_8).size

    override fun write(value: String, buf: ByteBuffer) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        buf.putInt(bytes.size)
        buf.put(bytes)
    }
}

/**
 * A boolean crosses as one byte: 0 is false, anything else true.
 *
 * @suppress
 */
public object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    override fun lift(value: Byte) = value.toInt() != 0

    override fun lower(value: Boolean): Byte = if (value) 1 else 0

    override fun read(buf: ByteBuffer) = lift(buf.get())

    override fun allocationSize(value: Boolean) = 1

    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}

/**
 * A timestamp is its seconds since the epoch (8 bytes, negative before it) followed by the
 * nanoseconds into that second (4 bytes, 0 to 999,999,999).
 *
 * @suppress
 */
public object FfiConverterTimestamp : FfiConverterRustBuffer<Instant> {
    override fun read(buf: ByteBuffer): Instant {
        val seconds = buf.getLong()
        return Instant.ofEpochSecond(seconds, buf.getInt().toUInt().toLong())
    }

    override fun allocationSize(value: Instant) = 12

    override fun write(value: Instant, buf: ByteBuffer) {
        buf.putLong(value.epochSecond)
        buf.putInt(value.nano)
    }
}

/**
 * A list of byte arrays is its count (4 bytes) followed by each array as its length (4 bytes)
 * and its bytes.
 *
 * @suppress
 */
public object FfiConverterSequenceByteArray : FfiConverterRustBuffer<List<ByteArray>> {
    override fun read(buf: ByteBuffer): List<ByteArray> = List(buf.getInt()) {
        ByteArray(buf.getInt()).also { buf.get(it) }
    }

    override fun allocationSize(value: List<ByteArray>) = 4 + value.sumOf { 4 + it.size }

    override fun write(value: List<ByteArray>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            buf.putInt(it.size)
            buf.put(it)
        }
    }
}
