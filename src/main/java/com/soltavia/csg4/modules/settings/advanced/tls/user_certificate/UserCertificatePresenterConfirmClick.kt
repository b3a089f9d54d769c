/*
 * Saves the file kept in selectedFile as the imported certificate, together with its name and the
 * given password, then reports success and reconnects; without a selected file it only shows an
 * error.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.user_certificate

import com.soltavia.csg4.components.alert_message.CsgAlertMessage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.utils.CsgDestructibleData
import com.prireto.sc3.R
import com.prireto.sc3.utils.Utils
import kotlinx.coroutines.launch

internal fun UserCertificatePresenter.onConfirmClick(
    password: CsgDestructibleData<String>
) {
    launch {
        // The password is destroyed on both the missing-file path and the success path.
        val file = selectedFile
        if (file == null) {
            password.destroy()
            parameters.alert.setValue(
                CsgAlertMessage.Error(context.getString(R.string.select_file_first))
            )
            return@launch
        }

        // The whole file is read into memory on the main-dispatcher coroutine.
        val bytes = file.readBytes()

        // Called before the success alert is set, because updateUi clears the alert.
        updateUi(hasCertificate = true, fileName = file.name, cancelling = false)

        privateStorage[PrivateKey.P12_FILE_CONTENT] = Utils.encodeToString(bytes)
        privateStorage[PrivateKey.P12_FILE_NAME] = file.name
        // The password is copied before password.destroy() runs below.
        privateStorage[PrivateKey.P12_FILE_PASSWORD] = password.data

        parameters.alert.setValue(
            CsgAlertMessage.Success(context.getString(R.string.user_certificate_imported))
        )

        // Reconnects only after all three keys have been written.
        connectionService.reconnect()
        password.destroy()
    }
}
