package com.ralsalix.vphone

import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * A byte buffer handed across the FFI: capacity, length used and the address of the bytes.
 * The bytes are held in JNA [Memory] from [alloc] until [free].
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Int = 0
    @JvmField var len: Int = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue

    companion object {
        internal fun alloc(size: Int) = ByValue().apply {
            capacity = size
            data = Memory(size.toLong())
        }

        internal fun free(buf: ByValue) {
            (buf.data as? Memory)?.close()
            buf.data = null
        }
    }

    fun asByteBuffer(): ByteBuffer? =
        data?.getByteBuffer(0, len.toLong())?.order(ByteOrder.BIG_ENDIAN)
}

/**
 * Moves a Kotlin value across the FFI: lift/lower to and from the FFI type, read/write in a
 * buffer of several values.
 *
 * @suppress
 */
public interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    /** Bytes [write] puts in the buffer for this value. */
    fun allocationSize(value: KotlinType): Int

    fun write(value: KotlinType, buf: ByteBuffer)
}

/**
 * A converter whose values cross the FFI serialized in a [RustBuffer].
 *
 * @suppress
 */
public interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        val buf = value.asByteBuffer()!!
        try {
            val item = read(buf)
            if (buf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun lower(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            val buf = rbuf.data!!.getByteBuffer(0, rbuf.capacity.toLong()).order(ByteOrder.BIG_ENDIAN)
            write(value, buf)
            rbuf.len = buf.position()
            return rbuf
        } catch (e: Throwable) {
            RustBuffer.free(rbuf)
            throw e
        }
    }
}

/**
 * Kotlin objects handed to native code, each under the handle native code gets in its place.
 */
internal class ConcurrentHandleMap<T : Any> {
    private val map = ConcurrentHashMap<Long, T>()
    private val nextHandle = AtomicLong(1L)

    fun insert(obj: T): Long = nextHandle.getAndIncrement().also { map[it] = obj }
}
