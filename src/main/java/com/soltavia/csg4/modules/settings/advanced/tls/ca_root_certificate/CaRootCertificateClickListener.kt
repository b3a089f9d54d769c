/*
 * Turns taps on the CA root certificate screen into presenter work, with one listener per button
 * chosen by the action code given at construction. Import runs in the presenter's coroutine scope
 * and opens the file picker, asking first for storage read permission below Android 10. Inspect
 * shows the stored chain in a text dialog, and remove clears it. Results, dialogs and denial
 * messages go to the screen through the presenter's parameters, while back simply finishes the
 * activity.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.ca_root_certificate

import android.Manifest
import android.os.Build
import android.view.View
import com.soltavia.csg4.R
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.utils.CsgDialogUtils
import kotlinx.coroutines.launch

/**
 * action is expected to be one of the ACTION_ constants below; any other value falls through to
 * the else branch, which removes the chain just like ACTION_REMOVE.
 */
class CaRootCertificateClickListener(
    private val activity: CaRootCertificateActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            ACTION_BACK -> activity.finish()

            ACTION_IMPORT -> {
                val presenter = activity.presenter
                presenter.scope.launch {
                    // From Android 10 (Q) on, the picker is launched without asking for a
                    // permission; older versions request READ_EXTERNAL_STORAGE and open the picker
                    // only if it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        CaRootCertificatePresenter.launchFilePicker(presenter)
                    } else {
                        val result = presenter.permissionsService.requestPermissions(
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                        )

                        if (!result) {
                            // On denial nothing opens; only a string resource id is posted for the
                            // screen to show.
                            presenter.parameters.permissionDeniedMessage.postValue(R.string.permission_connect_storage)
                        } else {
                            CaRootCertificatePresenter.launchFilePicker(presenter)
                        }
                    }
                }
            }

            ACTION_INSPECT -> {
                val presenter = activity.presenter
                val content = presenter.getPrivateStorage().get(PrivateKey.CA_CHAIN)
                val name = presenter.getPrivateStorage().get(PrivateKey.CA_CHAIN_FILENAME)

                // A stored chain is a precondition here: with none, error() throws
                // IllegalStateException.
                if (content == null) {
                    error("Cannot show file content without imported file")
                }

                // A missing file name gives the dialog an empty title; content is non-null at this
                // point because error() never returns.
                val dialog = CsgDialogUtils.createTextDialog(
                    presenter.context,
                    name ?: "",
                    content
                )

                presenter.parameters.dialog.postValue(dialog)
            }

            ACTION_REMOVE -> {
                activity.presenter.removeCaChain()
            }

            else -> {
                activity.presenter.removeCaChain()
            }
        }
    }

    companion object {
        const val ACTION_BACK = 0
        const val ACTION_IMPORT = 1
        const val ACTION_INSPECT = 2
        const val ACTION_REMOVE = 3
    }
}
