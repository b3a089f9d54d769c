package signup.click

import android.view.View
import com.soltavia.csg4.modules.sign_up.CsgSignUpActivity
import com.soltavia.csg4.modules.sign_up.CsgSignUpPresenter
import com.soltavia.csg4.storage.GlobalKey
import kotlin.Unit

/*
 * Class SignUpClickListener
 *
 */

class SignUpClickListener(private val activity: CsgSignUpActivity, action: Int

) : View.OnClickListener {

    private val action: Int

    override fun onClick(view: View) {
        when (action) {
            SIGN_IN -> {
                /* Sign in button click listener */
                activity.openSignIn()
            }

            SHOW_CONFIGURE_SERVER_FIELD -> {
                /* Show server configuration field button listener */
                val presenter: CsgSignUpPresenter = activity.activityPresenter

                /* Update button status */
                presenter.parameters.privateServerFieldVisible.setValue(
                    presenter.parameters.privateServerFieldVisible.value?.not())
                // The flipped value is read back and persisted. A null visibility value stays null
                // after ?.not() and makes the !! throw.
                presenter.globalStorage().putBoolean(GlobalKey.PRIVATE_SERVER_FIELD_VISIBLE,
                    presenter.parameters.privateServerFieldVisible.value!!)

                /* Empty previous authentication fields */
                presenter.parameters.privateServerError.setValue(null)
                presenter.parameters.privateServerUrl.setValue("")
            }

            else -> {
                /* Check credentials button click listener */
                activity.activityPresenter.parameters.checkCredentialsEvent.setValue(Unit)
            }
        }
    }

    /* Constructor */
    init {
        this.action = action
    }

    /* Action identifiers; any other value is the check credentials button */
    companion object {
        /**
         * Any other action value fires the check credentials event.
         */
        const val SIGN_IN = 0
        const val SHOW_CONFIGURE_SERVER_FIELD = 1
    }
}
