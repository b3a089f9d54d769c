// Stand-in for the native vphone engine (its library can't be had here): the versions it reports,
// the TLS cipher suites it offers, and its connection, which keeps the TLS settings it is given and
// tells its listener each time it opens or closes, and the call it carries: rung in for the user or
// placed by them, answered (in progress) and hung up (ended), each change told to the call listener.
package com.ralsalix.vphone

private const val CORE_VERSION = "3.8.2"
private const val VPHONE_VERSION = 38u

/** Version of the calling and messaging core. */
fun coreVersion(): String = CORE_VERSION

/** Version of the vphone protocol the core speaks. */
fun vphoneVersion(): UInt = VPHONE_VERSION

/** The cipher suites the engine's TLS stack implements. */
fun availableTlsCiphers(): List<TlsCipher> = listOf(
    TlsCipher(0x1301, "TLS_AES_128_GCM_SHA256"),
    TlsCipher(0x1302, "TLS_AES_256_GCM_SHA384"),
    TlsCipher(0x1303, "TLS_CHACHA20_POLY1305_SHA256"),
    TlsCipher(0xC02B, "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256"),
    TlsCipher(0xC02F, "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"),
    TlsCipher(0xC030, "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384")
)

/** What a connection's TLS layer is opened with. */
data class TlsSettings(
    val ciphers: List<TlsCipher>,
    val caChain: String?,
    val clientCertificateP12: String?,
    val clientCertificatePassword: String?,
    val revocationCheck: CertificateRevocationCheck
)

/** The engine's connection to the app's server. */
class Connection {

    var tlsSettings: TlsSettings? = null
        private set

    var isConnected = false
        private set(value) {
            field = value
            stateListener?.invoke(value)
        }

    /** Told whether the connection is open, each time it opens or closes. */
    var stateListener: ((Boolean) -> Unit)? = null

    fun connect(settings: TlsSettings) {
        tlsSettings = settings
        isConnected = true
    }

    fun disconnect() {
        isConnected = false
    }

    /** Told of the current call each time one comes in or its state changes. */
    var callListener: ((Call) -> Unit)? = null

    /** The call the engine rang in or placed on this connection, until another replaces it. */
    var currentCall: Call? = null
        set(value) {
            field = value
            value ?: return
            value.onChange = { callListener?.invoke(value) }
            value.onChange()
        }

    /** Rings a call from [remoteUid] in for the user, as the server would hand one on. */
    fun ringIn(remoteUid: String, hasVideo: Boolean = false) = Call(remoteUid, hasVideo).also { currentCall = it }

    /** Places a call to [remoteUid], at its PBX [extension] when one is given; it is in progress at once. */
    fun placeCall(remoteUid: String, extension: String? = null) =
        Call(remoteUid, false, CallState.IN_CALL, extension).also { currentCall = it }
}

/** Where a call stands. */
enum class CallState { INCOMING, IN_CALL, ENDED }

/** A call with the user [remoteUid] (at [extension] of a PBX); [hasVideo] when it carries video. */
class Call(val remoteUid: String, val hasVideo: Boolean, state: CallState = CallState.INCOMING, val extension: String? = null) {

    /** Whether it rang in, rather than being placed by the user. */
    val isIncoming = state == CallState.INCOMING

    internal var onChange: () -> Unit = {}

    var state = state
        private set(value) {
            if (field == value) return
            field = value
            onChange()
        }

    fun answer() {
        state = CallState.IN_CALL
    }

    fun hangUp() {
        state = CallState.ENDED
    }
}
