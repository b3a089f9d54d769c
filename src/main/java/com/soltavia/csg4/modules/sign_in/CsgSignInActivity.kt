/*
 * Wires the sign-in screen to its presenter. Username edits go straight to the presenter. Four
 * buttons share one SignInClickListener type, told apart by an index, and the forgotten password
 * button opens a reset dialog here. The presenter's live values then lock the username once it is
 * confirmed and show or hide the private server field. They also show errors, messages, dialogs
 * and loading, start other activities, and close the screen when registration completes.
 */
package com.soltavia.csg4.modules.sign_in

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.soltavia.csg4.components.EditTextLayout
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.reset_pass.CsgResetPasswordDialog
import signin.click.SignInClickListener

/**
 * Signs in: the username, then, with it confirmed, the account at the default server or at the
 * user's own; sign up and a forgotten password are reached from here.
 */
class CsgSignInActivity : CsgActivity<CsgSignInParameters>() {

    /**
     * Narrowed by a cast, which holds because createPresenter returns this type.
     */
    val activityPresenter get() = presenter as CsgSignInPresenter

    override fun createPresenter() = CsgSignInPresenter(this)

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().title = getString(R.string.sign_in_title)
    }

    override fun getLayoutResId() = R.layout.activity_sign_in

    /** The screen's views are all in its layout. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun configure(params: CsgSignInParameters) {
        val username = requireViewById<EditTextLayout>(R.id.username_input_layout)
        val server = requireViewById<EditTextLayout>(R.id.private_server_input_layout)
        val toggle = requireViewById<CompoundButton>(R.id.private_server_toggle)
        username.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
            // Runs after every edit with the whole current text.
            override fun afterTextChanged(text: Editable) = activityPresenter.onUsernameChanged(text.toString())
        })
        // The index is the action: 0 is next, 1 sign in, 2 the private server toggle, 3 sign up.
        // Reordering the list changes what each button does.
        listOf(R.id.sign_in_next, R.id.sign_in_button, R.id.private_server_toggle, R.id.sign_up_button).forEachIndexed { action, id ->
            requireViewById<View>(id).setOnClickListener(SignInClickListener(this, action))
        }
        requireViewById<View>(R.id.forgot_password_button).setOnClickListener {
            // Prefills the dialog with whatever is typed at click time, which may be empty.
            CsgResetPasswordDialog(this, username.editText.text.toString()).show()
        }
        with(params) {
            confirmedUsername.observe(this@CsgSignInActivity) {
                // Only the arrival matters, not the value: the username locks, next hides, and
                // sign in and the server toggle appear.
                username.editText.isEnabled = false
                requireViewById<View>(R.id.sign_in_next).visibility = View.GONE
                listOf(R.id.sign_in_button, R.id.private_server_toggle).forEach { requireViewById<View>(it).visibility = View.VISIBLE }
            }
            privateServerFieldVisible.observe(this@CsgSignInActivity) {
                // A null value counts as false.
                toggle.isChecked = it == true
                server.visibility = if (it == true) View.VISIBLE else View.GONE
            }
            privateServerError.observe(this@CsgSignInActivity) { server.setErrorMessage(it) }
            privateServerUrl.observe(this@CsgSignInActivity) {
                // Writes only when the text differs, since setText would move the cursor while the
                // user types.
                if (server.editText.text.toString() != it) server.editText.setText(it)
            }
            dialog.observe(this@CsgSignInActivity) { it.show() }
            startActivityEvent.observe(this@CsgSignInActivity) { (intent, requestCode) ->
                if (requestCode == null) startActivity(intent) else startActivityForResult(intent, requestCode)
            }
            // The sign-in button is disabled while loading.
            loading.observe(this@CsgSignInActivity) { requireViewById<View>(R.id.sign_in_button).isEnabled = !it }
            message.observe(this@CsgSignInActivity) { requireViewById<TextView>(R.id.sign_in_message).text = it }
            registrationComplete.observe(this@CsgSignInActivity) { finish() }
        }
    }
}
