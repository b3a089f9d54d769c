/*
 * Routes clicks from the sign-in screen to its presenter, with one listener instance per button,
 * chosen by the action code passed at construction. Each branch reads from the activity's input
 * views or the presenter's parameters, then writes its result back into those observable
 * parameters, so the screen reacts through them. The credentials branch is the one that hands the
 * typed input to presenter.signIn.
 */
package signin.click

import android.content.Intent
import android.view.View
import com.soltavia.csg4.components.EditTextLayout
import com.soltavia.csg4.modules.sign_in.CsgSignInActivity
import com.soltavia.csg4.modules.sign_in.CsgSignInPresenter
import com.soltavia.csg4.modules.sign_up.CsgSignUpActivity
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.utils.CsgDialogUtils
import com.prireto.sc3.R
import kotlin.Pair

/*
 * Class SignInClickListener
 *
 */

class SignInClickListener(private val activity: CsgSignInActivity, action: Int) :
    View.OnClickListener {

    private val action: Int

    override fun onClick(view: View) {
        when (action) {
            CHECK_USERNAME -> {
                /* Check username button click listener */
                val presenter: CsgSignInPresenter = activity.activityPresenter
                // The text is read at click time, but the check below uses
                // presenter.parameters.usernameValid, not this text; the text is only stored when
                // that flag is true. If editText is null, toString turns the null into the string
                // "null".
                val username: String =
                    activity.findViewById<EditTextLayout>(R.id.username_input_layout)
                        .editText?.text.toString()

                /* Check if the username is valid */
                if (presenter.parameters.usernameValid) {
                    /* Change to next step */
                    presenter.parameters.confirmedUsername.setValue(username)
                } else {
                    /* Username is invalid */
                    presenter.parameters.dialog.setValue(CsgDialogUtils.createDialog(presenter.context,
                        R.string.invalid_username_title,
                        R.string.invalid_username_message))
                }
            }

            CHECK_CREDENTIALS -> {
                /* Check credentials button click listener */
                val presenter: CsgSignInPresenter = activity.activityPresenter
                val username: String =
                    activity.findViewById<EditTextLayout>(R.id.username_input_layout)
                        .editText?.text.toString()
                // Both strings are read at the moment of the click and passed to signIn in the
                // order username, then server URL.
                val privateServerUrl: String =
                    activity.findViewById<EditTextLayout>(R.id.private_server_input_layout)
                        .editText?.text.toString()

                /* Authentication to the servers */
                presenter.signIn(username, privateServerUrl)
            }

            SHOW_CONFIGURE_SERVER_FIELD -> {
                /* Show server configuration field button listener */
                val presenter: CsgSignInPresenter = activity.activityPresenter

                /* Update button status */
                presenter.parameters.privateServerFieldVisible.setValue(
                    presenter.parameters.privateServerFieldVisible.value?.not())
                // Reads back the value just set, so global storage gets the toggled state. The
                // parameter needs a non-null value beforehand: null stays null after ?.not(), and
                // !! would then throw.
                presenter.globalStorage().putBoolean(GlobalKey.PRIVATE_SERVER_FIELD_VISIBLE,
                    presenter.parameters.privateServerFieldVisible.value!!)

                /* Empty previous authentication fields */
                presenter.parameters.privateServerError.setValue(null)
                // Runs on every toggle, so after going from true to false or back, the URL field
                // starts empty with no error.
                presenter.parameters.privateServerUrl.setValue("")
            }

            else -> {
                /* Sign up button click listener */

                val presenter: CsgSignInPresenter = activity.activityPresenter
                // The sign-up screen is opened through the startActivityEvent parameter, not from
                // here; the Pair's second element is null.
                presenter.parameters.startActivityEvent.setValue(
                    Pair(
                        Intent(presenter.context, CsgSignUpActivity::class.java), null
                    )
                )
            }
        }
    }

    /* Constructor */
    init {
        this.action = action
    }

    /* Action identifiers; any other value is the sign up button */
    companion object {
        /**
         * For example, an action of 3 matches none of these and opens sign-up.
         */
        const val CHECK_USERNAME = 0
        const val CHECK_CREDENTIALS = 1
        const val SHOW_CONFIGURE_SERVER_FIELD = 2
    }
}
