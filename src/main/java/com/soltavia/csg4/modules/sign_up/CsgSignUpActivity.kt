/*
 * Binds the sign-up layout to CsgSignUpPresenter through CsgSignUpParameters. Clicks go to
 * SignUpClickListener. The check-credentials event reads both fields and passes them to the
 * presenter's signUp. The observers copy the server field's visibility, the field errors, loading,
 * the message and the signed-up event back into the views. On that event, the sign-in screen
 * replaces this one.
 */
package com.soltavia.csg4.modules.sign_up

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.soltavia.csg4.components.EditTextLayout
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.sign_in.CsgSignInActivity
import signup.click.SignUpClickListener

/**
 * Registers a new account, then leads on to signing in with it.
 */
class CsgSignUpActivity : CsgActivity<CsgSignUpParameters>() {

    /**
     * The cast holds because createPresenter always returns a CsgSignUpPresenter.
     */
    val activityPresenter get() = presenter as CsgSignUpPresenter

    override fun createPresenter() = CsgSignUpPresenter(this)

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().title = getString(R.string.sign_up_title)
    }

    override fun getLayoutResId() = R.layout.activity_sign_up

    fun openSignIn() {
        startActivity(Intent(this, CsgSignInActivity::class.java))
        finish()
    }

    override fun configure(params: CsgSignUpParameters) {
        val username = requireViewById<EditTextLayout>(R.id.username_input_layout)
        val server = requireViewById<EditTextLayout>(R.id.private_server_input_layout)
        // The list index becomes the action number given to SignUpClickListener: 0 for sign in, 1
        // for the server toggle and 2 for sign up. Reordering the list changes the number each
        // view passes.
        listOf(R.id.sign_in_button, R.id.private_server_toggle, R.id.sign_up_button).forEachIndexed { action, id ->
            requireViewById<View>(id).setOnClickListener(SignUpClickListener(this, action))
        }
        with(params) {
            checkCredentialsEvent.observe(this@CsgSignUpActivity) {
                // Only the username is trimmed here; the presenter trims the server text itself,
                // both for validation and in apiUrl.
                activityPresenter.signUp(username.editText.text.toString().trim(), server.editText.text.toString())
            }
            privateServerFieldVisible.observe(this@CsgSignUpActivity) {
                requireViewById<CompoundButton>(R.id.private_server_toggle).isChecked = it == true
                server.visibility = if (it == true) View.VISIBLE else View.GONE
            }
            privateServerError.observe(this@CsgSignUpActivity) { server.setErrorMessage(it) }
            privateServerUrl.observe(this@CsgSignUpActivity) {
                // Writes only a differing value, since setText on the same text would still
                // rewrite the field and move its cursor.
                if (server.editText.text.toString() != it) server.editText.setText(it)
            }
            usernameError.observe(this@CsgSignUpActivity) { username.setErrorMessage(it) }
            loading.observe(this@CsgSignUpActivity) { requireViewById<View>(R.id.sign_up_button).isEnabled = !it }
            message.observe(this@CsgSignUpActivity) { requireViewById<TextView>(R.id.sign_up_message).text = it }
            signedUp.observe(this@CsgSignUpActivity) { openSignIn() }
        }
    }
}
