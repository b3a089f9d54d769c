/*
 * Drives the own TLS certificate screen in three steps: launchFilePicker posts a document picker
 * intent, onActivityResult copies the picked file into the temp directory and keeps it in
 * selectedFile if it has a p12 extension, and onConfirmClick later stores it. The stored
 * certificate lives in private storage under three keys (content, name and password), which
 * clearCertificate removes together before reconnecting. Every state change goes through updateUi,
 * which sets the label, icon and button flags and clears any alert.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.user_certificate

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.soltavia.csg4.CsgDispatchers
import com.soltavia.csg4.CsgPaths
import com.soltavia.csg4.components.alert_message.CsgAlertMessage
import com.soltavia.csg4.hasExtension
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.services.attachment.FileOperations
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.services.permission.PermissionsService
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import com.prireto.sc3.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * Presenter for the Own TLS Certificate screen.
 */
class UserCertificatePresenter(
    val context: Context
) : CsgPresenter<UserCertificateParameters>(), KoinComponent, CoroutineScope {

    override val parameters: UserCertificateParameters = UserCertificateParameters()

    private val dispatchers: CsgDispatchers by inject()
    /**
     * Coroutines launched by the click extensions run on the main dispatcher under this
     * presenter's own Job.
     */
    override val coroutineContext: CoroutineContext = dispatchers.main + Job()
    val connectionService: ConnectionService by inject()
    private val fileOperations: FileOperations by inject()
    val privateStorage: PrivateStorage by inject()
    val permissionsService: PermissionsService by inject()
    private val pinLock: PinLock by inject()

    var selectedFile: File? = null

    init {
        val p12Content = privateStorage[PrivateKey.P12_FILE_CONTENT]
        val fileName = privateStorage[PrivateKey.P12_FILE_NAME]

        // Only the stored content decides whether a certificate is shown; the stored name is used
        // as the label as it is.
        if (!p12Content.isNullOrEmpty()) {
            updateUi(hasCertificate = true, fileName = fileName, cancelling = false)
        } else {
            updateUi(hasCertificate = false, fileName = null, cancelling = false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent) {
        // A cancelled or failed pick leaves the screen unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Copy the picked document into the app's own folder before checking it
        val file = fileOperations.copyToDirectory(
            intent.data!!,
            CsgPaths.tempDirectory(),
            fileOperations.getFileName(intent.data!!)
        )
        // The picked file is only shown here, not stored: cancelling = true disables both buttons
        // until onConfirmClick saves it.
        if (file.exists() && file.extension.hasExtension("p12")) {
            updateUi(hasCertificate = true, fileName = file.name, cancelling = true)
            selectedFile = file
            return
        }
        parameters.alert.setValue(
            CsgAlertMessage.Error(context.getString(R.string.invalid_file))
        )
    }

    /**
     * Clears the imported certificate (p12FileContent, p12FileName, p12FilePassword)
     * and reconnects.
     */
    fun clearCertificate() {
        privateStorage[PrivateKey.P12_FILE_CONTENT] = null
        privateStorage[PrivateKey.P12_FILE_NAME] = null
        privateStorage[PrivateKey.P12_FILE_PASSWORD] = null

        updateUi(hasCertificate = false, fileName = null, cancelling = false)

        connectionService.reconnect()
    }

    fun updateUi(hasCertificate: Boolean, fileName: String?, cancelling: Boolean) {
        val label = if (hasCertificate) fileName else context.getString(R.string.own_certificate_none)
        parameters.certificateLabel.setValue(label)

        val iconRes = if (hasCertificate) R.drawable.ic_csg_check else R.drawable.ic_csg_empty

        parameters.certificateStateIcon.setValue(iconRes)
        // Examples: (true, false) enables clear only, (false, false) enables select only, and
        // (true, true) enables neither.
        parameters.clearEnabled.setValue(hasCertificate && !cancelling)
        parameters.selectFileEnabled.setValue(!hasCertificate && !cancelling)
        // Any alert set before this call is cleared, so a caller that reports success must set its
        // alert afterwards.
        parameters.alert.setValue(null)
    }

    companion object Companion {
        /**
         * Launches the system file picker for the certificate file.
         */
        fun launchFilePicker(presenter: UserCertificatePresenter) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Any MIME type is offered; the p12 check is done on the file extension in
                // onActivityResult.
                type = "*/*"
            }
            val chooser = Intent.createChooser(
                intent,
                presenter.context.getString(R.string.own_certificate_button)
            )
            // The chooser is posted as an event with request code 32 for the activity to start.
            presenter.parameters.startActivityEvent.setValue(Pair(chooser, 32))
            // Tells the pin lock to skip its next lock, since the app is left for the picker.
            presenter.pinLock.skipNextLock = true
        }
    }
}
