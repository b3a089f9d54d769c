/*
 * A Dialog that is its own LifecycleOwner, so it can observe the presenter's LiveData. Observers
 * are added in onCreate, become active when onStart moves the lifecycle to STARTED, and are
 * removed when onStop moves it to DESTROYED and then ends the presenter. Field values are seeded
 * from the presenter once, taps are passed to it, and its LiveData drive visibility, errors,
 * enablement and messages.
 */
package com.soltavia.csg4.modules.reset_pass

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.resetpass.ResetPasswordClickListener
import com.prireto.sc3.R
import com.soltavia.csg4.components.EditTextLayout

/**
 * Sends the e-mail that resets the user's password, to the default server or to the one typed; or
 * asks support for help by e-mail. Its views follow the presenter while it shows.
 */
class CsgResetPasswordDialog(val activity: AppCompatActivity, email: String) : Dialog(activity), LifecycleOwner {

    val presenter = CsgResetPasswordPresenter(activity, email)

    val inputManager = activity.getSystemService(InputMethodManager::class.java)!!

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /** The dialog's views are all in its layout. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reset_password)
        setTitle(R.string.reset_password_title)
        val email = findViewById<EditTextLayout>(R.id.email_input_layout)
        val server = findViewById<EditTextLayout>(R.id.private_server_input_layout)
        // Seeded once from the presenter's current values; later changes to email or apiUrl are
        // not written back into the fields.
        email.editText.setText(presenter.parameters.email.value)
        server.editText.setText(presenter.parameters.apiUrl.value)
        // Both click listeners get the dialog and an index, 0 for the private server toggle and 1
        // for the support button, and the index is what tells them apart.
        findViewById<View>(R.id.private_server_toggle).setOnClickListener(ResetPasswordClickListener(this, 0))
        val support = findViewById<View>(R.id.contact_support_button)
        support.setOnClickListener(ResetPasswordClickListener(this, 1))
        val send = findViewById<View>(R.id.reset_password_send)
        send.setOnClickListener {
            // The e-mail is trimmed; the server text is passed as typed.
            presenter.sendResetPassword(email.editText.text.toString().trim(), server.editText.text.toString())
        }
        with(presenter.parameters) {
            privateServerFieldVisible.observe(this@CsgResetPasswordDialog) {
                // it == true treats a null value as hidden.
                server.visibility = if (it == true) View.VISIBLE else View.GONE
            }
            privateServerError.observe(this@CsgResetPasswordDialog) { server.setErrorMessage(it) }
            emailError.observe(this@CsgResetPasswordDialog) { email.setErrorMessage(it) }
            loading.observe(this@CsgResetPasswordDialog) { send.isEnabled = !it }
            message.observe(this@CsgResetPasswordDialog) { findViewById<TextView>(R.id.reset_password_message).text = it }
            resetSuccess.observe(this@CsgResetPasswordDialog) { send.visibility = View.GONE }
            // errorMessage holds a string resource id, so the resource overload of makeText is
            // used.
            errorMessage.observe(this@CsgResetPasswordDialog) { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
            dialog.observe(this@CsgResetPasswordDialog) { it.show() }
            // Runs the support button's own listener, so a request from the presenter behaves
            // exactly like a tap.
            reportToSupport.observe(this@CsgResetPasswordDialog) { support.performClick() }
            startActivityEvent.observe(this@CsgResetPasswordDialog) { (intent, requestCode) ->
                if (requestCode == null) activity.startActivity(intent) else activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onStop() {
        // Set before presenter.onDestroy, so the observers are already removed and nothing posted
        // during teardown reaches the views of a closing dialog.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        presenter.onDestroy()
        super.onStop()
    }
}
