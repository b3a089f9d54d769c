/*
 * Turns one UserApi response into reset-screen state. Success stores a success message and raises
 * resetSuccess. An invalid certificate shows a dialog whose action raises reportToSupport. Any
 * other response stores an error message chosen by its type. Every response is logged at debug
 * level.
 */
package com.soltavia.csg4.modules.reset_pass

import com.soltavia.csg4.R
import com.soltavia.csg4.utils.CsgDialogUtils
import com.prireto.sc3.logging.Logger
import com.prireto.sc3.webservices.user.UserApiResponses.Responses
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.handleResetPassResponse(
    presenter: CsgResetPasswordPresenter,
    response: Responses
) {
    // Cleared first, so loading ends whatever the response is.
    presenter.parameters.loading.value = false
    when (response) {
        // An already-registered device counts as success here too.
        Responses.SUCCESS_RESET_PASS, Responses.SUCCESS_DEVICE_ALREADY_REGISTERED -> {
            presenter.parameters.message.value =
                presenter.context.getString(R.string.reset_password_success)
            presenter.parameters.resetSuccess.value = Unit
        }
        Responses.ERROR_INVALID_CERTIFICATE -> {
            // Only the dialog is shown for this case; message is left unchanged.
            presenter.parameters.dialog.value = CsgDialogUtils.buildDialog(
                presenter.context,
                R.string.invalid_certificate_title,
                R.string.invalid_certificate_message,
                R.string.contact_support,
                R.string.cancel
            ) { presenter.parameters.reportToSupport.value = Unit }
        }
        else -> {
            // For example, ERROR_TIMEOUT gives the timeout text, and any response not listed gives
            // generic_error formatted with the app name.
            presenter.parameters.message.value = when (response) {
                Responses.ERROR_TIMEOUT -> presenter.context.getString(R.string.reset_password_timeout)
                Responses.ERROR_CONNECTION_ERROR -> presenter.context.getString(R.string.reset_password_connection_error)
                Responses.WARNING_STACK_WITHOUT_EMAIL ->
                    presenter.context.getString(R.string.reset_password_stack_without_email)
                else -> presenter.context.getString(R.string.generic_error,
                    presenter.context.getString(R.string.app_name))
            }
        }
    }
    // Logged after the state updates, using the response's message.
    Logger.debug(CsgResetPasswordPresenter::class.java, "Reset pass response received: " + response.message)
}
