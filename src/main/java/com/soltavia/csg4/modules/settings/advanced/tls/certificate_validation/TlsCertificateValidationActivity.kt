/*
 * Binds the presenter's live values to the validation screen: the checked and enabled states of
 * the two method choices, which sections show, the three address fields with their errors, and
 * error toasts. Each binding is an observer with this activity as its lifecycle owner. Views
 * therefore change only while the activity is active, and the last value is replayed when it
 * starts again. The only path back to the presenter is validateUrl, which runs when an address
 * field loses focus.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.certificate_validation

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.base.CsgActivity

/**
 * How the server certificate's revocation is checked, and the OCSP and CRL addresses it uses.
 */
class TlsCertificateValidationActivity : CsgActivity<TlsCertificateValidationParameters>() {

    /**
     * Narrows the base presenter by a cast, which holds because createPresenter returns this type.
     */
    override val presenter: TlsCertificateValidationPresenter
        get() = super.presenter as TlsCertificateValidationPresenter

    override fun createPresenter() = TlsCertificateValidationPresenter()

    override fun getToolbar(): Toolbar = requireViewById(R.id.csg_basic_toolbar)

    override fun setupToolbar() {
        getToolbar().apply {
            title = getString(R.string.tls_certificate_validation_title)
            setNavigationIcon(R.drawable.ic_csg_back)
            setNavigationOnClickListener { finish() }
        }
    }

    override fun getLayoutResId() = R.layout.activity_tls_certificate_validation

    override fun configure(params: TlsCertificateValidationParameters) = with(params) {
        checked(R.id.tls_validation_ocsp, ocspSelected)
        checked(R.id.tls_validation_ocsp_crl, crlSelected)
        checked(R.id.tls_validation_allow_failures, allowFailures)
        visible(R.id.tls_validation_method, optionalCheckVisible)
        visible(R.id.tls_validation_allow_failures, allowFailuresVisible)
        visible(R.id.tls_validation_ocsp_url, ocspCheckVisible)
        visible(R.id.tls_validation_crl_1_url, crl1Visible)
        visible(R.id.tls_validation_crl_2_url, crl2Visible)
        // One flag enables or disables both method choices together, so false greys out OCSP and
        // OCSP with CRL at once.
        optionalChecking.observe(this@TlsCertificateValidationActivity) { enabled ->
            listOf(R.id.tls_validation_ocsp, R.id.tls_validation_ocsp_crl).forEach { requireViewById<View>(it).isEnabled = enabled }
        }
        // The two CRL address fields share one enabled flag, separate from the OCSP address field.
        optionalOcspCrl.observe(this@TlsCertificateValidationActivity) { enabled ->
            listOf(R.id.tls_validation_crl_1_url, R.id.tls_validation_crl_2_url).forEach { requireViewById<View>(it).isEnabled = enabled }
        }
        url(R.id.tls_validation_ocsp_url, ocspUrl, ocspUrlError)
        url(R.id.tls_validation_crl_1_url, crl1Url, crl1UrlError)
        url(R.id.tls_validation_crl_2_url, crl2Url, crl2UrlError)
        // Errors arrive either as text or as a string resource id, which is resolved here; both
        // end as a long toast.
        errorMessage.observe(this@TlsCertificateValidationActivity) { toast(it) }
        errorMessageRes.observe(this@TlsCertificateValidationActivity) { toast(getString(it)) }
    }

    private fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    private fun checked(id: Int, value: LiveData<Boolean>) =
        value.observe(this) { requireViewById<CompoundButton>(id).isChecked = it }

    /**
     * GONE rather than INVISIBLE, so a hidden section leaves no empty space.
     */
    private fun visible(id: Int, value: LiveData<Boolean>) =
        value.observe(this) { requireViewById<View>(id).visibility = if (it) View.VISIBLE else View.GONE }

    /** Shows the stored address and its error; an address is checked when the user leaves its field. */
    private fun url(id: Int, value: LiveData<String>, error: LiveData<String>) {
        val field = requireViewById<EditText>(id)
        value.observe(this) { field.setText(it) }
        error.observe(this) { field.error = it }
        // Only the text reaches the presenter, not which of the three fields it came from.
        field.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) presenter.validateUrl(field.text.toString()) }
    }
}
