package com.ralsalix.vphone

import com.sun.jna.Pointer

/**
 * An object living in the engine, held here by its address.
 */
abstract class FFIObject(protected val pointer: Pointer) {
    /** The address to hand to the engine; the engine's clone of the object keeps its address. */
    fun uniffiClonePointer(): Pointer = pointer
}

class PrivateKey(pointer: Pointer) : FFIObject(pointer)

class PublicKey(pointer: Pointer) : FFIObject(pointer)

class RenderScene(pointer: Pointer) : FFIObject(pointer)

class RenderTarget(pointer: Pointer) : FFIObject(pointer)

class RenderTargetFactory(pointer: Pointer) : FFIObject(pointer)

class OptionalBytesCallback(pointer: Pointer) : FFIObject(pointer)

class OptionalStringCallback(pointer: Pointer) : FFIObject(pointer)

class AudioSessionFactory(pointer: Pointer) : FFIObject(pointer)

/**
 * Posts the engine's work to the app's user thread; implemented in Kotlin or by the engine.
 */
interface PostToUserThread

/** A [PostToUserThread] the engine hands over. */
class PostToUserThreadImpl(pointer: Pointer) : FFIObject(pointer), PostToUserThread

data class PushToken(
    val provider: String,
    val value: String,
    val isDev: Boolean,
)

data class PinnedKey(
    val data: List<ByteArray>,
)

data class FileLogConfiguration(
    val path: String,
    val enabled: Boolean,
)

data class SigninData(
    val username: String,
    val password: String,
)

enum class PixelFormat {
    I420,
    NV12,
    RGBA;
}

enum class RenderTargetVariant {
    SURFACE,
    TEXTURE;
}

enum class Codec {
    OPUS,
    VP8,
    H264;
}

enum class EncryptionVersion {
    V1,
    V2;
}

enum class CallEndingStatus {
    HUNG_UP,
    DECLINED,
    FAILED;
}

enum class CallSecureState {
    NOT_SECURE,
    SECURE,
    VERIFIED;
}

sealed class RenderTargetResult {
    data class Valid(val renderTarget: RenderTargetVariant) : RenderTargetResult()

    data class Unsupported(val error: String) : RenderTargetResult()

    data class Error(val error: String) : RenderTargetResult()
}
