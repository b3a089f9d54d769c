/*
 * Round-trips values through FfiConverter objects. written() allocates exactly allocationSize
 * bytes, writes the value and requires the buffer to be full; roundTrip then reads it back and
 * requires every byte to be consumed. key() maps values to what equality is checked on, so
 * pointer-backed objects compare by address, byte arrays by content and trait objects by their
 * class. The tests cover optionals with null and with a value, every enum constant, records and
 * results, pointer objects, and RustBuffer lowering and lifting.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.nio.ByteBuffer
import java.time.Instant

class FfiConvertersTest {

    /** [value] written into a buffer of exactly allocationSize bytes, which it must fill. */
    @Suppress("UNCHECKED_CAST")
    private fun written(converter: FfiConverter<*, *>, value: Any?): ByteBuffer {
        // The unchecked cast lets one helper pass an Any? to any converter.
        val conv = converter as FfiConverter<Any?, *>
        val buf = ByteBuffer.allocate(conv.allocationSize(value))
        conv.write(value, buf)
        assertFalse("$converter left bytes unused", buf.hasRemaining())
        // flip sets the limit to the written length and the position to 0, so reading starts at
        // the first byte.
        return buf.flip() as ByteBuffer
    }

    private fun roundTrip(converter: FfiConverter<*, *>, value: Any?): Any? {
        val buf = written(converter, value)
        return converter.read(buf).also { assertFalse("$converter left bytes unread", buf.hasRemaining()) }
    }

    /** What a value is compared by: engine objects by address, trait objects come back as a handle. */
    private fun key(value: Any?): Any? = when (value) {
        is PostToUserThread -> PostToUserThread::class
        is FFIObject -> value.uniffiClonePointer()
        is PinnedKey -> value.data.map { it.toList() }
        else -> value
    }

    /**
     * Both sides go through key() so that values lacking content equality can still be compared.
     */
    private fun assertRoundTrips(converter: FfiConverter<*, *>, value: Any?) =
        assertEquals("$converter", key(value), key(roundTrip(converter, value)))

    /**
     * The non-ASCII characters make the encoded length differ from the character count, so an
     * allocationSize that counted characters would fail the exact-fill check.
     */
    private val token = PushToken("fcm", "tökén€", true)

    @Test
    fun optionalsCarryNullAndAValue() {
        // The Instant pairs a negative second count with the largest nanosecond part.
        val table = listOf(
            FfiConverterOptionalTimestamp to Instant.ofEpochSecond(-2, 999_999_999),
            FfiConverterOptionalTypeAudioSessionFactory to AudioSessionFactory(Pointer(0x10)),
            FfiConverterOptionalTypeCallEndingStatus to CallEndingStatus.DECLINED,
            FfiConverterOptionalTypeCallSecureState to CallSecureState.VERIFIED,
            FfiConverterOptionalTypeCertificateRevocationCheck to CertificateRevocationCheck.DISABLED,
            FfiConverterOptionalTypeCodec to Codec.H264,
            FfiConverterOptionalTypeEncryptionVersion to EncryptionVersion.V2,
            FfiConverterOptionalTypeFileLogConfiguration to FileLogConfiguration("/logs/vphone.log", false),
            FfiConverterOptionalTypePostToUserThread to object : PostToUserThread {},
            FfiConverterOptionalTypePrivateKey to PrivateKey(Pointer(0x7f00_0000_1234L)),
            FfiConverterOptionalTypePushToken to token,
            FfiConverterOptionalTypeSigninData to SigninData("ann", ""),
        )
        for ((converter, value) in table) {
            // Null is checked first for every optional converter.
            assertRoundTrips(converter, null)
            assertRoundTrips(converter, value)
        }
    }

    @Test
    fun enumsCarryEveryConstantOneBased() {
        val table = listOf(
            FfiConverterTypePixelFormat to PixelFormat.values(),
            FfiConverterTypeRenderTargetVariant to RenderTargetVariant.values(),
            FfiConverterTypeCodec to Codec.values(),
            FfiConverterTypeEncryptionVersion to EncryptionVersion.values(),
            FfiConverterTypeCallEndingStatus to CallEndingStatus.values(),
            FfiConverterTypeCallSecureState to CallSecureState.values(),
            FfiConverterTypeCertificateRevocationCheck to CertificateRevocationCheck.values(),
        )
        for ((converter, values) in table) {
            values.forEach { assertRoundTrips(converter, it) }
            // The first four bytes of the first constant read as 1, so constants are written
            // one-based.
            assertEquals(1, written(converter, values[0]).getInt())
        }
    }

    @Test
    fun recordsAndResultsCarryTheirFields() {
        assertRoundTrips(FfiConverterTypePushToken, token)
        // An empty array is included, and key() compares the arrays as lists because ByteArray
        // equality is by identity.
        assertRoundTrips(FfiConverterTypePinnedKey, PinnedKey(listOf(byteArrayOf(1, 2, 3), byteArrayOf())))
        listOf(
            RenderTargetResult.Valid(RenderTargetVariant.TEXTURE),
            RenderTargetResult.Unsupported("no GL"),
            RenderTargetResult.Error("lost surface"),
        ).forEach { assertRoundTrips(FfiConverterTypeRenderTargetResult, it) }
    }

    @Test
    fun pointerObjectsCarryTheirAddress() {
        val address = Pointer(0x7f12_3456_7890L)
        val scene = FfiConverterTypeRenderScene.lift(address)
        // Lowering the lifted scene returns the same Pointer, and the buffer round trip compares
        // the scene by its address.
        assertEquals(address, FfiConverterTypeRenderScene.lower(scene))
        assertRoundTrips(FfiConverterTypeRenderScene, scene)
    }

    @Test
    fun rustBufferLiftsWhatItLowered() {
        val lowered = FfiConverterTypePushToken.lower(token)
        // The lowered RustBuffer's length matches allocationSize, and lifting it gives back an
        // equal token.
        assertEquals(FfiConverterTypePushToken.allocationSize(token), lowered.len)
        assertEquals(token, FfiConverterTypePushToken.lift(lowered))
    }
}
