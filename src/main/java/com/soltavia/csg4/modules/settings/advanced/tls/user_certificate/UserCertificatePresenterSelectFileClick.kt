package com.soltavia.csg4.modules.settings.advanced.tls.user_certificate

import android.Manifest
import android.os.Build
import com.prireto.sc3.R
import kotlinx.coroutines.launch

internal fun UserCertificatePresenter.onSelectFileClick() {
    launch {
        // Below API 29 the storage permission is requested before opening the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q onward the picker opens without a permission request.
            UserCertificatePresenter.launchFilePicker(this@onSelectFileClick)
        } else {
            // Waits for the user's answer before continuing.
            val granted = permissionsService.requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            )
            if (!granted) {
                // On denial an alert is shown and the picker never opens.
                parameters.permissionDeniedMessage.setValue(R.string.permission_required_message)
                return@launch
            }
            // Open system file picker immediately after permission is granted.
            UserCertificatePresenter.launchFilePicker(this@onSelectFileClick)
        }
    }
}
