/*
 * Robolectric tests for sign-in, sign-up and the reset-password dialog, run against a local
 * UserApiServer whose accounts and reply delay the tests control. Requests are answered off the
 * main thread, so waitFor alternates sleeping and idling the main looper until a condition holds
 * or ten seconds pass. State moves between screens through GlobalStorage and the Koin
 * PrivateStorage. For example, a server URL typed on one screen is prefilled on the next. The
 * server is closed after every test.
 */
package com.soltavia.csg4.modules.sign_in

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.prireto.sc3.R
import com.prireto.sc3.webservices.user.UserApiResponses.Responses
import com.soltavia.csg4.components.EditTextLayout
import com.soltavia.csg4.modules.reset_pass.CsgResetPasswordDialog
import com.soltavia.csg4.modules.sign_up.CsgSignUpActivity
import com.soltavia.csg4.services.user_api.UserApi
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import userapi.UserApiServer

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : KoinComponent {

    /**
     * JUnit creates a fresh test instance per method, so each test gets its own server with no
     * accounts.
     */
    private val server = UserApiServer()

    @After
    fun stop() = server.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main thread run until [done], as the replies of the server come in. */
    private fun waitFor(done: () -> Boolean) {
        // The deadline is ten seconds from the first check. check() throws IllegalStateException
        // once it passes with the condition still false.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no reply in time" }
            // Sleeping gives the background reply time to arrive, and idling then runs the
            // callbacks it posted to the main thread.
            Thread.sleep(20)
            idle()
        }
    }

    private fun <A : Activity> open(type: Class<A>): A = Robolectric.buildActivity(type).setup().get().also { idle() }

    private fun click(view: View) = view.performClick().also { idle() }

    /**
     * Replaces the whole field text, then idles so work posted by text watchers runs.
     */
    private fun EditTextLayout.type(text: String) = editText.setText(text).also { idle() }

    /**
     * The error text is taken from the layout's second child. Any other layout makes the cast or
     * the read fail.
     */
    private fun EditTextLayout.error() = (getChildAt(1) as TextView).text.toString()

    private fun text(activity: Activity, id: Int) = activity.requireViewById<TextView>(id).text.toString()

    @Test
    fun signInChecksTheUsernameThenRegistersAKnownAccountAtTheServerTyped() {
        val uid = server.addAccount("ann@example.org")
        val screen = open(CsgSignInActivity::class.java)
        val username = screen.requireViewById<EditTextLayout>(R.id.username_input_layout)
        val serverField = screen.requireViewById<EditTextLayout>(R.id.private_server_input_layout)
        // Next with an empty username opens an alert whose title is read through the appcompat
        // title id.
        click(screen.requireViewById(R.id.sign_in_next))
        assertEquals(screen.getString(R.string.invalid_username_title),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)

        // A well-formed username moves the form on: the sign-in button appears and the username
        // field is locked.
        username.type("bob@example.org")
        click(screen.requireViewById(R.id.sign_in_next))
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.sign_in_button).visibility)
        assertFalse(username.editText.isEnabled)

        assertEquals(View.GONE, serverField.visibility)
        // Showing the private server field also persists that choice as a global flag.
        click(screen.requireViewById(R.id.private_server_toggle))
        assertEquals(View.VISIBLE, serverField.visibility)
        assertTrue(GlobalStorage.getBoolean(GlobalKey.PRIVATE_SERVER_FIELD_VISIBLE))
        serverField.type(server.url)
        // The typed username is not an account on the server, so its invalid-login reply is shown
        // and registration stays incomplete.
        click(screen.requireViewById(R.id.sign_in_button))
        waitFor { text(screen, R.id.sign_in_message).isNotEmpty() }
        assertEquals(Responses.ERROR_INVALID_LOGIN.message, text(screen, R.id.sign_in_message))
        assertFalse(GlobalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE))

        // A fresh screen prefills the URL typed in the failed attempt, so the URL was kept even
        // without a successful sign-in.
        val known = open(CsgSignInActivity::class.java)
        assertEquals(server.url, known.requireViewById<EditTextLayout>(R.id.private_server_input_layout).editText.text.toString())
        known.requireViewById<EditTextLayout>(R.id.username_input_layout).type("ann@example.org")
        click(known.requireViewById(R.id.sign_in_next))
        click(known.requireViewById(R.id.sign_in_button))
        // A successful sign-in finishes the screen after storing the server's uid, the username,
        // the API URL and the registration flag.
        waitFor { known.isFinishing }
        assertEquals(uid, get<PrivateStorage>()[PrivateKey.USER_UID])
        assertEquals("ann@example.org", GlobalStorage.getString(GlobalKey.USERNAME))
        assertEquals(server.url, GlobalStorage.getString(GlobalKey.API_URL))
        assertTrue(GlobalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE))

        // Toggling the field off both hides it and empties it.
        click(known.requireViewById(R.id.private_server_toggle))
        assertEquals(View.GONE, known.requireViewById<View>(R.id.private_server_input_layout).visibility)
        assertEquals("", known.requireViewById<EditTextLayout>(R.id.private_server_input_layout).editText.text.toString())
        click(known.requireViewById(R.id.sign_up_button))
        assertEquals(CsgSignUpActivity::class.java.name, shadowOf(known).nextStartedActivity.component!!.className)
    }

    @Test
    fun signUpChecksItsFieldsRegistersAtTheServerAndLeadsToSignIn() {
        val screen = open(CsgSignUpActivity::class.java)
        val username = screen.requireViewById<EditTextLayout>(R.id.username_input_layout)
        val serverField = screen.requireViewById<EditTextLayout>(R.id.private_server_input_layout)
        click(screen.requireViewById(R.id.private_server_toggle))
        // A value without an address form and a non-URL server both fail. The errors show inline
        // under their layouts rather than in a dialog.
        username.type("cy")
        serverField.type("not a server")
        click(screen.requireViewById(R.id.sign_up_button))
        assertEquals(screen.getString(R.string.invalid_username_message), username.error())
        assertEquals(screen.getString(R.string.invalid_server_url), serverField.error())

        username.type("cy@example.org")
        serverField.type(server.url)
        click(screen.requireViewById(R.id.sign_up_button))
        // Valid input registers the account, clears the server error, finishes the screen and
        // starts sign-in.
        waitFor { screen.isFinishing }
        assertEquals("", serverField.error())
        assertEquals(CsgSignInActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // No server is typed on this screen, yet the reply is the server's duplicate-user error,
        // so the URL from the first sign-up is used again.
        val again = open(CsgSignUpActivity::class.java)
        again.requireViewById<EditTextLayout>(R.id.username_input_layout).type("cy@example.org")
        click(again.requireViewById(R.id.sign_up_button))
        waitFor { text(again, R.id.sign_up_message).isNotEmpty() }
        assertEquals(Responses.ERROR_USER_ALREADY_EXISTS.message, text(again, R.id.sign_up_message))
        click(again.requireViewById(R.id.sign_in_button))
        assertTrue(again.isFinishing)
    }

    @Test
    fun resetPasswordAnswersEachReplyAndMailsSupport() {
        server.addAccount("ann@example.org")
        // Points the dialog's requests at the test server without typing a URL.
        GlobalStorage.putString(GlobalKey.API_URL_TYPED_BY_USER, server.url)
        val replies = mutableListOf<Responses>()
        // Collects every reply published on responseEvent, in order, to compare below.
        get<UserApi>().responseEvent.subscribe { replies += it }
        val screen = open(CsgSignInActivity::class.java)
        // The username typed on the sign-in screen is carried into the dialog's email field.
        screen.requireViewById<EditTextLayout>(R.id.username_input_layout).type("nobody@example.org")
        click(screen.requireViewById(R.id.forgot_password_button))
        val dialog = ShadowDialog.getLatestDialog() as CsgResetPasswordDialog
        val email = dialog.findViewById<EditTextLayout>(R.id.email_input_layout)
        val message = dialog.findViewById<TextView>(R.id.reset_password_message)
        // Clears the message before each send, so waitFor waits for the new reply rather than the
        // previous text.
        fun send(): String {
            message.text = ""
            click(dialog.findViewById(R.id.reset_password_send))
            waitFor { message.text.isNotEmpty() }
            return message.text.toString()
        }
        val generic = screen.getString(2132018331, screen.getString(R.string.app_name))
        assertEquals("nobody@example.org", email.editText.text.toString())
        // An unknown address and an empty one show the same generic text, even though the server
        // replies differ, as the list of replies shows.
        assertEquals(generic, send())
        email.type("")
        assertEquals(generic, send())
        assertEquals(listOf(Responses.ERROR_UNABLE_TO_REQUEST_PASSWORD_RESET, Responses.ERROR_INVALID_RESPONSE), replies)

        // A 4000 ms delay shows the timeout text, so the dialog gives up before this reply arrives
        // and well within waitFor's ten seconds.
        server.replyDelayMillis = 4000
        email.type("ann@example.org")
        assertEquals(screen.getString(R.string.reset_password_timeout), send())
        server.replyDelayMillis = 0
        assertEquals(screen.getString(R.string.reset_password_success), send())
        // After a successful request the send button is hidden.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.reset_password_send).visibility)

        click(dialog.findViewById(R.id.private_server_toggle))
        dialog.findViewById<EditTextLayout>(R.id.private_server_input_layout).type(server.url + "none")
        assertEquals(generic, send())
        // Closing a new server straight away yields a URL with nothing listening, which gives the
        // connection-error text.
        val closed = UserApiServer().apply { close() }.url
        dialog.findViewById<EditTextLayout>(R.id.private_server_input_layout).type(closed)
        assertEquals(screen.getString(R.string.reset_password_connection_error), send())

        val support = dialog.findViewById<View>(R.id.contact_support_button)
        // With no app resolving a mailto intent, the support button only shows a toast.
        click(support)
        assertEquals(screen.getString(R.string.email_app_not_found), ShadowToast.getTextOfLatestToast())
        shadowOf(screen.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.mail"; name = "org.mail.Compose" } })
        click(support)
        // Once a mail app resolves, the started intent wraps the mail intent in its EXTRA_INTENT
        // extra.
        val mail = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(screen.getString(R.string.email_support)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The mail body carries the last address typed, the last server URL, the device model and
        // the Android release.
        listOf("ann@example.org", closed, Build.MODEL, Build.VERSION.RELEASE).forEach { assertTrue(body, body.contains(it)) }

        // After dismissal, a published timeout reply still updates the presenter. Here it maps to
        // the connection-error text, read from the presenter since the view is gone.
        dialog.dismiss()
        get<UserApi>().responseEvent.publish(Responses.ERROR_TIMEOUT)
        idle()
        assertEquals(screen.getString(R.string.reset_password_connection_error), dialog.presenter.parameters.message.value)
    }
}
