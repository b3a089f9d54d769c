package obrabex.click

import com.soltavia.csg4.R
import android.view.View
import com.soltavia.csg4.modules.settings.security.pin_lock.ObraBexConfigurationActivity
import com.soltavia.csg4.modules.settings.security.pin_lock.ObraBexConfigurationPresenter
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.utils.CsgDestructibleData

/*
 * Class ObraBexClickListener
 *
 */

class ObraBexClickListener(private val activity: ObraBexConfigurationActivity, action: Int) :
    View.OnClickListener {

    private val action: Int

    /**
     * The action is fixed at construction, so one listener instance serves exactly one button; any
     * value not matched below is treated as the zero digit.
     */
    override fun onClick(view: View) {
        when (action) {
            BIOMETRIC -> {
                /* Change biometric button click observer */
                activity.activityPresenter.changeBiometric()
            }

            // This runs in two passes: the first pass checks length and difference from the unlock
            // PIN and keeps the entry, and the second pass in confirm mode compares against it and
            // persists.
            CONFIRM -> {
                /* Confirm button click observer */

                /* Get the presenter */
                val presenter: ObraBexConfigurationPresenter = activity.activityPresenter

                /* Get current PIN code */
                val pinCode = presenter.currentPinCode()

                /* Check if is confirm mode */
                if (presenter.isConfirmMode()) {
                    /* Checks the PIN codes matches */
                    if (pinCode != presenter.confirmPinCode.data) {
                        /* Show matching error message */
                        presenter.showError(R.string.kill_pin_mismatch)

                        /* Reset PIN code */
                        presenter.resetPinCode()
                    } else {
                        /* Disable biometric by default */
                        presenter.storage.value.putBoolean(
                            PrivateKey.BIOMETRIC_ENBALED, false
                        )

                        /* Save PIN encrypted */
                        val pinLock: PinLock = presenter.pinLock()
                        // The code is written before the kill flag is set, so this path never
                        // turns the flag on without a stored code.
                        pinLock.privateStorage().putString(
                            PrivateKey.PIN_LOCK_KILL_CODE, pinLock.cipher.encrypt(pinCode)
                        )

                        /* Enable Kill */
                        pinLock.privateStorage().putBoolean(PrivateKey.PIN_LOCK_KILL, true)

                        /* Clear destructed data */
                        presenter.confirmPinCode.destroy()

                        /* Back to last step screen */
                        presenter.parameters.closeEvent.postValue(Unit)
                    }
                } else {
                    /* Checks the current PIN code size */
                    if (pinCode.length != presenter.pinLock().privateStorage().getInt(PrivateKey.PIN_CODE_SIZE)) {
                        /* Get the current PIN code size */
                        val pinSize =
                            presenter.storage.value.getString(PrivateKey.PIN_CODE_SIZE)!!

                        /* Show an error message to the PIN code length and stop the process */
                        presenter.parameters.errorMessage.setValue(
                            presenter.context().getString(R.string.kill_pin_length_error,
                                pinSize))
                        // The three flags are raised together and the digits are not reset, so the
                        // user can see and correct the too-short or too-long entry.
                        presenter.parameters.lengthErrorVisible.setValue(true)
                        presenter.parameters.lengthErrorAnimation.setValue(true)
                        presenter.parameters.lengthErrorFeedback.setValue(true)
                    } else {
                        /* PIN codes are valid, check if they are the same */
                        if (presenter.pinLock().matchesPinCode(pinCode)) {
                            /* The same PIN codes is not allowed */
                            presenter.showError(R.string.kill_pin_same_as_unlock_pin)

                            /* Reset pin code */
                            presenter.resetPinCode()
                        } else {
                            /* Set confirm PIN code */
                            presenter.confirmPinCode = CsgDestructibleData(pinCode)

                            /* Jump to the next step in the process */
                            presenter.nextStep()
                        }
                    }
                }
            }

            // Digits are appended as one-character strings, so the entry stays a digit string
            // whose length is compared with the stored size.
            NUMBER_ONE -> {
                /* PIN code one button click observer */
                activity.activityPresenter.appendDigit("1")
            }

            NUMBER_TWO -> {
                /* PIN code two button click observer */
                activity.activityPresenter.appendDigit("2")
            }

            NUMBER_THREE -> {
                /* PIN code three button click observer */
                activity.activityPresenter.appendDigit("3")
            }

            NUMBER_FOUR -> {
                /* PIN code four button click observer */
                activity.activityPresenter.appendDigit("4")
            }

            NUMBER_FIVE -> {
                /* PIN code five button click observer */
                activity.activityPresenter.appendDigit("5")
            }

            NUMBER_SIX -> {
                /* PIN code six button click observer */
                activity.activityPresenter.appendDigit("6")
            }

            NUMBER_SEVEN -> {
                /* PIN code seven button click observer */
                activity.activityPresenter.appendDigit("7")
            }

            NUMBER_EIGHT -> {
                /* PIN code eight button click observer */
                activity.activityPresenter.appendDigit("8")
            }

            NUMBER_NINE -> {
                /* PIN code nine button click observer */
                activity.activityPresenter.appendDigit("9")
            }

            // DELETE clears the whole entry, while BACK removes only the last digit.
            DELETE -> {
                /* PIN code delete button click observer */

                /* Get the presenter */
                val presenter: ObraBexConfigurationPresenter = activity.activityPresenter

                /* Destruct last confirmed PIN code */
                presenter.confirmedPinCode().destroy()

                /* Reset PIN code */
                presenter.resetPinCode()
            }

            // dropLast(1) on an empty entry returns an empty string, so pressing back with nothing
            // typed leaves it empty.
            BACK -> {
                /* PIN code back button click observer */

                /* Get the presenter */
                val presenter: ObraBexConfigurationPresenter = activity.activityPresenter

                /* Destruct last confirmed PIN code */
                presenter.confirmedPinCode().destroy()

                /* Get the current PIN code */
                val currentPinCode = presenter.currentPinCode()

                /* Update PIN code string without its last digit */
                presenter.parameters.pinCode.setValue(currentPinCode.dropLast(1))
            }

            else -> {
                /* PIN code zero button click observer */
                activity.activityPresenter.appendDigit("0")
            }
        }
    }

    /* Constructor */
    init {
        // Stored once and never changed, so the branch taken in onClick is the same for every
        // click.
        this.action = action
    }

    /* Action identifiers; any other value is the zero button */
    companion object {
        /**
         * These values are not in keypad order, and zero has no constant. A new action needs a
         * value outside 0..12 and its own branch, or it will append "0".
         */
        const val BIOMETRIC = 0
        const val CONFIRM = 1
        const val NUMBER_ONE = 2
        const val DELETE = 3
        const val BACK = 4
        const val NUMBER_TWO = 5
        const val NUMBER_THREE = 6
        const val NUMBER_FOUR = 7
        const val NUMBER_FIVE = 8
        const val NUMBER_SIX = 9
        const val NUMBER_SEVEN = 10
        const val NUMBER_EIGHT = 11
        const val NUMBER_NINE = 12
    }
}
