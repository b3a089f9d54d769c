/*
 * Handles two buttons of the reset-password dialog by action code. Action 0 toggles the private
 * server field, saves its visibility in GlobalStorage and clears the server and email errors. Any
 * other action collects the email and server inputs. If an email app exists, it fills in a support
 * email and sends it out through startActivityEvent; otherwise it posts an error message.
 */
package app.resetpass

import android.os.Build
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.soltavia.csg4.components.EditTextLayout
import com.soltavia.csg4.modules.reset_pass.CsgResetPasswordDialog
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.utils.CsgSystemUtils
import com.prireto.sc3.R
import com.prireto.sc3.utils.ViewUtils
import java.util.Locale
import kotlin.Pair

class ResetPasswordClickListener(val dialog: CsgResetPasswordDialog, val action:Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action) {
            0 -> {
                val presenter = dialog.presenter
                val fieldVisible = presenter.parameters.privateServerFieldVisible
                val visible = fieldVisible.value
                // Flips the stored visibility; a null value stays null, and the read below then
                // throws on the !!.
                fieldVisible.setValue(if (visible != null) !visible else null)
                val visibleNow: Boolean = presenter.parameters.privateServerFieldVisible.value!!
                GlobalStorage.putBoolean(GlobalKey.PRIVATE_SERVER_FIELD_VISIBLE, visibleNow)
                presenter.parameters.privateServerError.setValue("")
                presenter.parameters.emailError.setValue("")
            }
            else -> {
                ViewUtils.hideKeyboard(dialog.activity, dialog.inputManager, dialog.findViewById<ConstraintLayout>(R.id.reset_layout))
                val emailEditText = dialog.findViewById<EditTextLayout>(R.id.email_input_layout).editText
                // The email is trimmed and lowercased with Locale.ROOT so the result does not
                // depend on the device language; the server text below is only trimmed and keeps
                // its case.
                val email = emailEditText?.text.toString().trim().lowercase(Locale.ROOT)
                val serverEditText = dialog.findViewById<EditTextLayout>(R.id.private_server_input_layout).editText
                val server = serverEditText?.text.toString().trim()
                val presenter = dialog.presenter
                val context = presenter.context
                if (!presenter.navigationIntents.canSendEmail(context)) {
                    presenter.parameters.errorMessage.postValue(R.string.email_app_not_found)
                } else {
                    val emailSupport = context.getString(R.string.email_support)
                    val subject = context.getString(R.string.reset_password_support_subject)
                    val chooserTitle = context.getString(R.string.email_chooser_title)
                    // The typed server is used only when the field's visibility is exactly true;
                    // false or null fall back to the default server name, even if text was typed.
                    val serverName = if (presenter.parameters.privateServerFieldVisible.value != true) context.getString(R.string.default_server_name) else server
                    val template = context.getString(R.string.reset_password_support_body)
                    val deviceName = CsgSystemUtils.getDeviceName(context)
                    CsgSystemUtils.getOsVersion()
                    // loads the application details before the version is read
                    presenter.applicationDetails
                    // The template's placeholders are filled in this order: email, server name,
                    // device name, OS release, the fixed version string and the default locale's
                    // language code.
                    val body = String.format(
                        template,
                        email,
                        serverName,
                        deviceName,
                        Build.VERSION.RELEASE,
                        "4.108.1.401080001-SC",
                        Locale.getDefault().language
                    )
                    val intent = presenter.navigationIntents.createEmailIntent(context, emailSupport, subject, chooserTitle, null, body)
                    val startActivityEvent = presenter.parameters.startActivityEvent
                    // The !! throws if no intent was created; the pair's second element is null.
                    startActivityEvent.setValue(Pair(intent!!, null))
                }
            }
        }
    }
}
