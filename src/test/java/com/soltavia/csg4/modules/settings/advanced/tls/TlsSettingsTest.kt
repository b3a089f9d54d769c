/*
 * Robolectric tests for the TLS settings screens: CA root chain, client certificate, cipher suites
 * and certificate validation. Each screen writes PrivateStorage, resolved from Koin, and the tests
 * check that the engine's tlsSettings on the Connection mirror it. Some settings reach the engine
 * at once, others only after ConnectionService.reconnect(). File choices are simulated by taking
 * the screen's pending activity-for-result request and feeding back a file URI. Every action is
 * followed by idling the main looper, so alerts, toasts and storage writes posted by listeners
 * exist before the assertions.
 */
package com.soltavia.csg4.modules.settings.advanced.tls

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prireto.sc3.R
import com.ralsalix.vphone.CertificateRevocationCheck
import com.ralsalix.vphone.Connection
import com.soltavia.csg4.modules.settings.advanced.tls.ca_root_certificate.CaRootCertificateActivity
import com.soltavia.csg4.modules.settings.advanced.tls.certificate_validation.TlsCertificateValidationActivity
import com.soltavia.csg4.modules.settings.advanced.tls.tls_cipher_suites.TlsCipherSuitesActivity
import com.soltavia.csg4.modules.settings.advanced.tls.user_certificate.UserCertificateActivity
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TlsSettingsTest : KoinComponent {

    /** The screens outside registration are a registered user's. */
    @Before
    fun register() = GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <A : Activity> open(type: Class<A>): A = Robolectric.buildActivity(type).setup().get().also { idle() }

    /**
     * Idling after the click lets work posted by the click listener, such as dialogs and storage
     * writes, complete first.
     */
    private fun click(activity: Activity, id: Int) = activity.requireViewById<View>(id).performClick().also { idle() }

    private fun text(activity: Activity, id: Int) = activity.requireViewById<TextView>(id).text.toString()

    /**
     * Reads the body of the most recently shown dialog. The call fails if no dialog was shown or
     * it has no standard message view.
     */
    private fun alertMessage() =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Resolved from Koin on every access rather than cached, so each read goes to the instance
     * currently registered.
     */
    private val storage get() = get<PrivateStorage>()

    /**
     * The non-null assertion makes any read fail outright when the engine holds no TLS settings.
     */
    private val engineSettings get() = get<Connection>().tlsSettings!!

    /** Picks [file] as the document picker would answer the screen's picker request. */
    private fun pick(activity: Activity, file: File) {
        // Removes the oldest pending start-for-result, so the preceding click must have opened
        // exactly one picker.
        val request = shadowOf(activity).nextStartedActivityForResult
        // The request code is fixed by these tests. receiveResult delivers the reply to the
        // activity's result callback with the request's code.
        assertEquals(32, request.requestCode)
        // The reply carries only a file: URI, which the screen then has to read itself.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /**
     * Files live in the app cache dir. writeText overwrites a same-named file from an earlier
     * step.
     */
    private fun file(name: String, content: String) =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(content) }

    @Test
    fun caRootCertificateImportsInspectsAndRemovesAPemChain() {
        val screen = open(CaRootCertificateActivity::class.java)
        click(screen, R.id.ca_root_certificate_import)
        // Content without a certificate header is rejected: an import-failure alert appears and no
        // chain is stored.
        pick(screen, file("chain.txt", "not a pem"))
        assertEquals(screen.getString(R.string.ca_root_certificate_failed_to_import), alertMessage())
        assertNull(storage[PrivateKey.CA_CHAIN])

        click(screen, R.id.ca_root_certificate_import)
        // The header line alone is accepted. The stored chain is the raw file text, and the status
        // shows the file name.
        pick(screen, file("root.pem", "-----BEGIN CERTIFICATE-----"))
        assertEquals("-----BEGIN CERTIFICATE-----", storage[PrivateKey.CA_CHAIN])
        assertEquals("root.pem", text(screen, R.id.ca_root_certificate_status))
        assertEquals(screen.getString(R.string.ca_root_certificate_imported), alertMessage())
        // The engine gets the chain at import time, with no reconnect needed.
        assertEquals("-----BEGIN CERTIFICATE-----", engineSettings.caChain)

        click(screen, R.id.ca_root_certificate_inspect)
        assertEquals("-----BEGIN CERTIFICATE-----", alertMessage())

        click(screen, R.id.ca_root_certificate_remove)
        assertNull(storage[PrivateKey.CA_CHAIN])
        assertNull(storage[PrivateKey.CA_CHAIN_FILENAME])
        assertNull(engineSettings.caChain)
        // After removal, the chain, its file name and the engine value are all null, and the
        // import button shows again.
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.ca_root_certificate_import).visibility)
    }

    @Test
    fun ownCertificateIsStoredWithItsPasswordOnConfirmAndCleared() {
        val screen = open(UserCertificateActivity::class.java)
        // Confirming before a file is selected only raises the select-file alert.
        click(screen, R.id.user_certificate_confirm)
        assertEquals(screen.getString(R.string.select_file_first), alertMessage())

        click(screen, R.id.user_certificate_select)
        pick(screen, file("me.p12", "p12 bytes"))
        assertEquals("me.p12", text(screen, R.id.user_certificate_label))
        // Selecting a file only sets the label. Nothing is stored until confirm.
        assertNull(storage[PrivateKey.P12_FILE_CONTENT])
        screen.requireViewById<EditText>(R.id.user_certificate_password).setText("secret")
        click(screen, R.id.user_certificate_confirm)
        // The expected content is the file's bytes in Base64 without line breaks. The 9 bytes of
        // the test file become 12 characters with no padding.
        val content = Base64.encodeToString("p12 bytes".toByteArray(), Base64.NO_WRAP)
        assertEquals(content, storage[PrivateKey.P12_FILE_CONTENT])
        assertEquals("me.p12", storage[PrivateKey.P12_FILE_NAME])
        assertEquals("secret", storage[PrivateKey.P12_FILE_PASSWORD])
        assertEquals(screen.getString(R.string.user_certificate_imported), alertMessage())
        // The engine receives the same Base64 string and password at confirm time.
        assertEquals(content, engineSettings.clientCertificateP12)
        assertEquals("secret", engineSettings.clientCertificatePassword)

        click(screen, R.id.user_certificate_clear)
        listOf(PrivateKey.P12_FILE_CONTENT, PrivateKey.P12_FILE_NAME, PrivateKey.P12_FILE_PASSWORD)
            .forEach { assertNull(storage[it]) }
        assertNull(engineSettings.clientCertificateP12)
    }

    @Test
    fun cipherSuitesScreenTogglesTheSelectionTheEngineUsesNext() {
        // The stored selection is a comma-separated list of decimals. The hex literals interpolate
        // as decimals, so the string is "4865,4867".
        storage[PrivateKey.TLS_CIPHERS] = "${0x1301},${0x1303}"
        val screen = open(TlsCipherSuitesActivity::class.java)
        val list = screen.requireViewById<RecyclerView>(R.id.ciphers_recycler_view)
        // Looks the row up again on every call instead of holding a view the RecyclerView might
        // rebind.
        fun row(i: Int) = list.getChildAt(i).requireViewById<CheckBox>(R.id.cipher_checkbox)
        val confirm = screen.requireViewById<View>(R.id.confirm_button)
        assertEquals(6, list.childCount)
        // Rows 0 and 2 start checked, matching the two stored values.
        assertEquals(listOf(true, false, true, false, false, false), (0 until 6).map { row(it).isChecked })

        // Clearing row 0 enables confirm. Clearing row 2 as well leaves nothing checked and
        // disables it. Checking row 1 enables it again.
        row(0).performClick(); idle()
        assertTrue(confirm.isEnabled)
        row(2).performClick(); idle()
        assertFalse(row(2).isChecked)
        assertFalse(confirm.isEnabled)
        row(1).performClick(); idle()
        assertTrue(confirm.isEnabled)

        get<ConnectionService>().reconnect()
        // Before confirm is pressed, a reconnect already gives the engine only the row-1 value.
        // Each toggle has therefore reached storage on its own, and confirm then finishes the
        // screen.
        assertEquals(listOf(0x1302L), engineSettings.ciphers.map { it.data })
        confirm.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun certificateValidationFollowsTheStoredPolicyAndChecksUrls() {
        // With the combined OCSP and CRL method stored, the matching option is checked and the
        // first CRL URL field is shown holding the stored URL.
        storage[PrivateKey.TLS_VALIDATION_METHOD] = "OCSP_CRL"
        storage[PrivateKey.CRL_1_URL] = "https://crl.example.org/1.crl"
        val screen = open(TlsCertificateValidationActivity::class.java)
        assertTrue(screen.requireViewById<CompoundButton>(R.id.tls_validation_ocsp_crl).isChecked)
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.tls_validation_crl_1_url).visibility)
        assertEquals("https://crl.example.org/1.crl", text(screen, R.id.tls_validation_crl_1_url))

        val presenter = screen.presenter
        // validateUrl returns false for an empty string. It returns true for both an overlong and
        // a malformed URL, and each of those also raises a toast.
        assertFalse(presenter.validateUrl(""))
        // 20 characters of prefix plus 2048 gives a 2068-character URL. The toast text includes
        // the app's "url" string.
        assertTrue(presenter.validateUrl("https://example.org/" + "a".repeat(2048))); idle()
        assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.url)))
        assertTrue(presenter.validateUrl("not a url")); idle()
        assertEquals(screen.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast())
        // clearCrlUrls writes empty strings, not nulls, to both CRL keys.
        presenter.clearCrlUrls()
        assertEquals("", storage[PrivateKey.CRL_1_URL])
        assertEquals("", storage[PrivateKey.CRL_2_URL])

        // A stored revocation-check setting takes precedence: a fresh screen hides both the method
        // choice and the CRL field. The engine reports the disabled check after the next
        // reconnect.
        storage[PrivateKey.CERTIFICATE_REVOCATION_CHECK] = "DISABLED"
        val imposed = open(TlsCertificateValidationActivity::class.java)
        assertEquals(View.GONE, imposed.requireViewById<View>(R.id.tls_validation_method).visibility)
        assertEquals(View.GONE, imposed.requireViewById<View>(R.id.tls_validation_crl_1_url).visibility)
        get<ConnectionService>().reconnect()
        assertEquals(CertificateRevocationCheck.DISABLED, engineSettings.revocationCheck)
    }
}
