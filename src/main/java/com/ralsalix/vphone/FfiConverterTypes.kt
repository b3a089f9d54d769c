/*
 * Converts the engine's enums and records, and the AudioSessionFactory handle, to and from the
 * big-endian buffers that RustBuffer carries across the FFI. Each allocationSize must equal the
 * bytes its write puts, because lower sizes the buffer from it. Each read must take the fields in
 * the order write puts them, because lift rejects any bytes left over. The record converters are
 * built from FfiConverterString and FfiConverterBoolean, and every enum converter has the same
 * shape.
 */
package com.ralsalix.vphone

import com.sun.jna.Pointer
import java.nio.ByteBuffer

// Enums cross as their 1-based position (4 bytes), as FfiConverterTypePixelFormat does.

public object FfiConverterTypeCertificateRevocationCheck : FfiConverterRustBuffer<CertificateRevocationCheck> {
    /**
     * A wire value of 0 gives index -1, and one above the count gives an index past the end;
     * either lands in the catch. For Codec, 3 reads back as values()[2], which is H264. If fewer
     * than 4 bytes are left, getInt throws BufferUnderflowException, which is not caught here.
     */
    override fun read(buf: ByteBuffer) = try {
        CertificateRevocationCheck.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    /**
     * Matches the single putInt in write.
     */
    override fun allocationSize(value: CertificateRevocationCheck) = 4

    override fun write(value: CertificateRevocationCheck, buf: ByteBuffer) {
        // The wire value follows declaration order, so reordering or inserting constants changes
        // which constant each number stands for on the other side; OCSP_CRL, ordinal 1, goes as 2.
        buf.putInt(value.ordinal + 1)
    }
}

public object FfiConverterTypeCodec : FfiConverterRustBuffer<Codec> {
    override fun read(buf: ByteBuffer) = try {
        Codec.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: Codec) = 4

    override fun write(value: Codec, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}

public object FfiConverterTypeCallEndingStatus : FfiConverterRustBuffer<CallEndingStatus> {
    override fun read(buf: ByteBuffer) = try {
        CallEndingStatus.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CallEndingStatus) = 4

    override fun write(value: CallEndingStatus, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}

public object FfiConverterTypeCallSecureState : FfiConverterRustBuffer<CallSecureState> {
    override fun read(buf: ByteBuffer) = try {
        CallSecureState.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CallSecureState) = 4

    override fun write(value: CallSecureState, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}

public object FfiConverterTypeEncryptionVersion : FfiConverterRustBuffer<EncryptionVersion> {
    override fun read(buf: ByteBuffer) = try {
        EncryptionVersion.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: EncryptionVersion) = 4

    override fun write(value: EncryptionVersion, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}

public object FfiConverterTypeRenderTargetVariant : FfiConverterRustBuffer<RenderTargetVariant> {
    override fun read(buf: ByteBuffer) = try {
        RenderTargetVariant.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: RenderTargetVariant) = 4

    override fun write(value: RenderTargetVariant, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}

// Records cross as their fields back to back, in declaration order.

public object FfiConverterTypeFileLogConfiguration : FfiConverterRustBuffer<FileLogConfiguration> {
    override fun read(buf: ByteBuffer): FileLogConfiguration {
        return FileLogConfiguration(
            path = FfiConverterString.read(buf),
            enabled = FfiConverterBoolean.read(buf),
        )
    }

    /**
     * For a path of "a.log" this is 4 + 5 for the string and 1 for the flag, which makes 10 bytes.
     */
    override fun allocationSize(value: FileLogConfiguration) = (
            FfiConverterString.allocationSize(value.path) +
            FfiConverterBoolean.allocationSize(value.enabled)
    )

    override fun write(value: FileLogConfiguration, buf: ByteBuffer) {
            // The path goes first and the flag second, the same order read takes them back in.
            FfiConverterString.write(value.path, buf)
            FfiConverterBoolean.write(value.enabled, buf)
    }
}

public object FfiConverterTypeSigninData : FfiConverterRustBuffer<SigninData> {
    override fun read(buf: ByteBuffer): SigninData {
        return SigninData(
            username = FfiConverterString.read(buf),
            password = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: SigninData) = (
            FfiConverterString.allocationSize(value.username) +
            FfiConverterString.allocationSize(value.password)
    )

    /**
     * With a username of "user" and a password of "pw", the buffer holds 4 + 4 + 4 + 2 = 14 bytes,
     * as allocationSize gives.
     */
    override fun write(value: SigninData, buf: ByteBuffer) {
            FfiConverterString.write(value.username, buf)
            FfiConverterString.write(value.password, buf)
    }
}

/**
 * AudioSessionFactory crosses as a native pointer and is buffered as its 8-byte address.
 */
public object FfiConverterTypeAudioSessionFactory : FfiConverter<AudioSessionFactory, Pointer> {

    override fun lift(value: Pointer): AudioSessionFactory {
        return AudioSessionFactory(value)
    }

    override fun lower(value: AudioSessionFactory): Pointer {
        // uniffiClonePointer returns the object's own address, so the engine receives the same
        // pointer this object holds.
        return value.uniffiClonePointer()
    }

    override fun read(buf: ByteBuffer): AudioSessionFactory {
        // Each read builds a new AudioSessionFactory around the stored address, so two reads of
        // one address give two Kotlin objects that share one engine object.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: AudioSessionFactory) = 8

    override fun write(value: AudioSessionFactory, buf: ByteBuffer) {
        // Pointer.nativeValue gives the raw address as a long, which fills the 8 bytes that
        // allocationSize reports.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
