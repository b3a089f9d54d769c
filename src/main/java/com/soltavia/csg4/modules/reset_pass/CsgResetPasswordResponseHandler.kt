package com.soltavia.csg4.modules.reset_pass

import com.soltavia.csg4.utils.CsgDialogUtils
import com.prireto.sc3.logging.Logger
import com.prireto.sc3.webservices.user.UserApiResponses.Responses
import kotlinx.coroutines.CoroutineScope

/**
 * Maps a reset-password response to UI state. Loading is cleared first for every outcome.
 */
fun CoroutineScope.handleResetPassResponse(
    presenter: CsgResetPasswordPresenter,
    response: Responses
) {
    presenter.parameters.loading.value = false
    when (response) {
        // A device that is already registered is treated as a success, with the same message and
        // resetSuccess event.
        Responses.SUCCESS_RESET_PASS, Responses.SUCCESS_DEVICE_ALREADY_REGISTERED -> {
            presenter.parameters.message.value =
                presenter.context.getString(2132018066)
            presenter.parameters.resetSuccess.value = Unit
        }
        Responses.ERROR_INVALID_CERTIFICATE -> {
            // Certificate errors show a dialog instead of a message. Its callback raises
            // reportToSupport.
            presenter.parameters.dialog.value = CsgDialogUtils.buildDialog(
                presenter.context,
                2132018335,
                2132018336,
                2132017653,
                2132017367
            ) { presenter.parameters.reportToSupport.value = Unit }
        }
        else -> {
            presenter.parameters.message.value = when (response) {
                // Only these three cases get specific text. Any other response gets a generic
                // formatted message.
                Responses.ERROR_TIMEOUT -> presenter.context.getString(2132018224)
                Responses.ERROR_CONNECTION_ERROR -> presenter.context.getString(2132018004)
                Responses.WARNING_STACK_WITHOUT_EMAIL ->
                    presenter.context.getString(2132018367)
                else -> presenter.context.getString(2132018331,
                    presenter.context.getString(2132017239))
            }
        }
    }
    Logger.debug(CsgResetPasswordPresenter::class.java, "Reset pass response received: " + response.message)
}
