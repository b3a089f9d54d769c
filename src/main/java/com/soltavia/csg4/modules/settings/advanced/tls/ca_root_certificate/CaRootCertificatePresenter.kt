/*
 * Manages the imported CA root chain for TLS: it loads the stored chain's state on creation,
 * imports a PEM file picked by the user, and removes the chain on request. Importing takes two
 * steps: launchFilePicker posts a chooser intent through parameters for the screen to start, and
 * the picked file comes back through onActivityResult. That method copies the file, checks it,
 * stores its text and name in private storage and reconnects. Both import and removal push the new
 * state through updateStatus and then call reconnect on the connection service. The scope is
 * cancelled in onDestroy, ending coroutines launched from the click listener.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.ca_root_certificate

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.soltavia.csg4.CsgPaths
import com.soltavia.csg4.R
import com.soltavia.csg4.components.alert_message.CsgAlertMessage
import com.soltavia.csg4.isEqualTo
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.services.attachment.FileOperations
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.services.permission.PermissionsService
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.koin.core.KoinComponent
import org.koin.core.inject

class CaRootCertificatePresenter(
    val context: Context
) : CsgPresenter<CaRootCertificateParameters>(),
    KoinComponent {

    private val connectionService by inject<ConnectionService>()
    private val fileOperations by inject<FileOperations>()
    private val privateStorage by inject<PrivateStorage>()
    val permissionsService by inject<PermissionsService>()
    private val pinLock by inject<PinLock>()

    override val parameters = CaRootCertificateParameters()

    val scope = MainScope()

    init {
        val certContent = privateStorage.get(PrivateKey.CA_CHAIN)
        val certName = privateStorage.get(PrivateKey.CA_CHAIN_FILENAME)
        // A chain counts as imported only when its stored text is non-null and non-empty, so an
        // empty string shows as not imported.
        updateStatus(certContent?.isNotEmpty() == true, certName)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // A cancelled pick returns without posting anything, so the previous status stays.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // A RESULT_OK result is assumed to carry a URI; without one the !! throws
        // NullPointerException.
        val fileUri = data.data!!

        val certFile = fileOperations.copyToDirectory(
            fileUri,
            CsgPaths.Companion.importDirectory(),
            fileOperations.getFileName(data.data!!)
        )

        // Only a file that exists after the copy and whose extension matches pem is accepted; any
        // other file posts the failed-to-import error and nothing is stored.
        if (!certFile.exists() || !certFile.extension.isEqualTo("pem")) {
            val errorMessage = context.getString(R.string.ca_root_certificate_failed_to_import)
            parameters.alertMessage.postValue(CsgAlertMessage.Error(errorMessage))
            return
        }

        // A read failure posts the same import error and leaves storage unchanged.
        val certContent = try {
            certFile.readText()
        } catch (e: Exception) {
            val errorMessage = context.getString(R.string.ca_root_certificate_failed_to_import)
            parameters.alertMessage.postValue(CsgAlertMessage.Error(errorMessage))
            return
        }

        privateStorage.set(PrivateKey.CA_CHAIN, certContent)
        privateStorage.set(PrivateKey.CA_CHAIN_FILENAME, certFile.name)

        // updateStatus posts a null alert, so it must run before the success alert; in the other
        // order the success message would be replaced by null.
        updateStatus(true, certFile.name)

        val successMessage = context.getString(R.string.ca_root_certificate_imported)
        parameters.alertMessage.postValue(CsgAlertMessage.Success(successMessage))

        // Reconnecting after the store means the connection is reopened once the chain has
        // changed.
        connectionService.reconnect()
    }

    @JvmName("privateStorage")
    fun getPrivateStorage() = privateStorage

    /**
     * Clears both stored keys, posts the not-imported status and reconnects, whether or not a
     * chain was stored before.
     */
    fun removeCaChain() {
        privateStorage.set(PrivateKey.CA_CHAIN, null)
        privateStorage.set(PrivateKey.CA_CHAIN_FILENAME, null)
        updateStatus(false, null)
        connectionService.reconnect()
    }

    private fun updateStatus(imported: Boolean, filename: String?) {
        val statusText = if (imported) {
            filename
        } else {
            context.getString(R.string.tls_internal_ca_root_certificate_status_not_imported)
        }
        val statusIcon = if (imported) {
            R.drawable.ic_certificate_imported
        } else {
            R.drawable.ic_certificate_not_imported
        }

        parameters.statusText.postValue(statusText)
        parameters.statusIcon.postValue(statusIcon)
        parameters.imported.postValue(imported)
        parameters.notImported.postValue(!imported)
        // Every status change also clears the current alert message.
        parameters.alertMessage.postValue(null)
    }

    companion object {
        /**
         * Lives in the companion so the click listener can call it with the presenter, while still
         * reaching the private pinLock. The intent accepts any MIME type; the pem check happens
         * only after the file comes back.
         */
        fun launchFilePicker(presenter: CaRootCertificatePresenter) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                type = "*/*"
            }
            val intentChooser = Intent.createChooser(
                intent,
                presenter.context.getString(R.string.ca_root_certificate_import_select_file)
            )
            presenter.parameters.startActivityForResult.postValue(Pair(intentChooser, 32))
            presenter.pinLock.skipNextLock = true
        }
    }
}
