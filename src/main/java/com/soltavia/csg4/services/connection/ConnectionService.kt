package com.soltavia.csg4.services.connection

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ralsalix.vphone.Connection
import com.ralsalix.vphone.TlsSettings
import com.soltavia.csg4.modules.settings.advanced.tls.certificate_validation.ApiCertificateStatusChecking
import com.soltavia.csg4.modules.settings.advanced.tls.certificate_validation.TlsValidationMethod
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import com.soltavia.csg4.vphone.TlsCipherSelector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The engine's connection to the server, opened with the TLS settings the user stored; its status is
 * told to the callbacks added.
 */
class ConnectionService(
    private val connection: Connection,
    private val privateStorage: PrivateStorage,
    private val cipherSelector: TlsCipherSelector
) {

    fun initialize() = connection.connect(tlsSettings())

    private val statusCallbacks = CopyOnWriteArrayList<(ConnectionStatus) -> Unit>()

    init {
        connection.stateListener = { connected -> statusCallbacks.forEach { it(status(connected)) } }
    }

    private fun status(connected: Boolean) = if (connected) ConnectionStatus.ONLINE else ConnectionStatus.OFFLINE

    /** Tells [callback] the status now, then each status the connection goes to until it is removed. */
    fun addConnectionStatusCallback(callback: (ConnectionStatus) -> Unit) {
        statusCallbacks += callback
        callback(status(connection.isConnected))
    }

    fun removeConnectionStatusCallback(callback: (ConnectionStatus) -> Unit) {
        statusCallbacks -= callback
    }

    /** Tells [callback] the status while [owner] is resumed. */
    fun addConnectionStatusCallback(owner: LifecycleOwner, callback: (ConnectionStatus) -> Unit) =
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) addConnectionStatusCallback(callback)
            if (event == Lifecycle.Event.ON_PAUSE) removeConnectionStatusCallback(callback)
        })

    fun disconnect() = connection.disconnect()

    /** Leaves the connection closed: only [reconnect] opens it again. */
    fun stop() = connection.disconnect()

    fun reconnect() {
        connection.disconnect()
        connection.connect(tlsSettings())
    }

    private fun tlsSettings(): TlsSettings {
        // The server's revocation policy wins over the user's choice, as on the validation screen.
        val method = ApiCertificateStatusChecking.fromValue(privateStorage[PrivateKey.CERTIFICATE_REVOCATION_CHECK])
            .toFedTlsValidationMethod()
            ?: TlsValidationMethod.valueOf(privateStorage.getString(PrivateKey.TLS_VALIDATION_METHOD))
        return TlsSettings(
            ciphers = cipherSelector.selectedCiphers(),
            caChain = privateStorage[PrivateKey.CA_CHAIN],
            clientCertificateP12 = privateStorage[PrivateKey.P12_FILE_CONTENT],
            clientCertificatePassword = privateStorage[PrivateKey.P12_FILE_PASSWORD],
            revocationCheck = method.toCertificateRevocationCheck()
        )
    }
}
