/*
 * Shows and edits the certificate revocation settings. At construction it reads the validation
 * method, the allow-failures flag and the OCSP and CRL URLs from private storage.
 * updateRevocationState then derives the screen's selection and visibility flags from the stored
 * revocation check. validateUrl checks a URL against a length limit and a format rule and reports
 * rejections through the error events, and clearCrlUrls empties both stored CRL URLs. Coroutines
 * run on the main dispatcher under a Job owned by the presenter.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.certificate_validation

import android.content.Context
import com.soltavia.csg4.CsgDispatchers
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.base.CsgPresenter
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.services.private_storage.PrivateStorageService
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.utils.CsgValidationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.coroutines.CoroutineContext

class TlsCertificateValidationPresenter :
    CsgPresenter<TlsCertificateValidationParameters>(),
    KoinComponent,
    CoroutineScope {

    private val csgDispatchers by inject<CsgDispatchers>()

    /**
     * csgDispatchers is declared first because this initializer reads it, and properties
     * initialize in declaration order.
     */
    override val coroutineContext: CoroutineContext = csgDispatchers.main + Job()

    private val context by inject<Context>()
    private val connectionService by inject<ConnectionService>()
    private val privateStorageService by inject<PrivateStorageService>()

    override val parameters = TlsCertificateValidationParameters()

    /**
     * valueOf throws IllegalArgumentException if the stored string is not one of the enum names.
     */
    private var validationMethod = TlsValidationMethod.valueOf(
        privateStorageService.storage().getString(PrivateKey.TLS_VALIDATION_METHOD)
    )

    private var allowConnectionValidationFails = privateStorageService.storage().getBoolean(
        PrivateKey.ALLOW_CONNECTION_VALIDATION_FAILS
    )

    /**
     * These URLs are cached once; later storage writes, including clearCrlUrls, do not update
     * them.
     */
    private var ocspUrl = privateStorageService.storage().getString(PrivateKey.OCSP_URL)
    private var crl1Url = privateStorageService.storage().getString(PrivateKey.CRL_1_URL)
    private var crl2Url = privateStorageService.storage().getString(PrivateKey.CRL_2_URL)

    private val maxUrlLength = context.resources.getInteger(R.integer.max_url_length)

    /**
     * The init block comes after the cached fields, so updateRevocationState sees them already
     * initialized.
     */
    init {
        updateRevocationState()
    }


    /**
     * Returns true when the URL is rejected and false when it passes. The length limit is checked
     * first, so an overlong URL gets the formatted length message and never reaches the format
     * check.
     */
    fun validateUrl(url: String): Boolean {
        if (url.length > maxUrlLength) {
            val label = context.getString(R.string.url)

            val message = context.getString(
                R.string.value_must_have_fewer_characters,
                label
            )

            parameters.errorMessage.postValue(message)
            return true
        }

        if (!CsgValidationUtils.isValidUrlOrEmpty(url)) {
            parameters.errorMessageRes.postValue(R.string.invalid_url)
            return true
        }

        return false
    }

    fun clearCrlUrls() {
        privateStorageService.storage().putString(PrivateKey.CRL_1_URL, "")
        privateStorageService.storage().putString(PrivateKey.CRL_2_URL, "")
    }

    fun updateRevocationState() {
        val savedVal = privateStorageService.storage().get(PrivateKey.CERTIFICATE_REVOCATION_CHECK)

        val revocationCheck = ApiCertificateStatusChecking.fromValue(savedVal)

        // A status that maps to no method (null) keeps the method read at construction; this local
        // shadows that field.
        val validationMethod = revocationCheck.toFedTlsValidationMethod() ?: this.validationMethod

        val optionalEnabled = revocationCheck == ApiCertificateStatusChecking.OPTIONAL

        // This uses the stored method, not the one just derived.
        val optionalEnabledWithCrl =
            optionalEnabled && this.validationMethod == TlsValidationMethod.OCSP_CRL

        // For example, DISABLED yields true, while OPTIONAL yields the stored allow-failures flag.
        val allowFails = when (revocationCheck) {
            ApiCertificateStatusChecking.OCSP_ONLY, ApiCertificateStatusChecking.OCSP_CRL -> false
            ApiCertificateStatusChecking.DISABLED -> true
            ApiCertificateStatusChecking.OPTIONAL -> allowConnectionValidationFails
        }

        parameters.ocspSelected.postValue(validationMethod == TlsValidationMethod.OCSP)
        parameters.optionalChecking.postValue(optionalEnabled)
        parameters.crlSelected.postValue(validationMethod == TlsValidationMethod.OCSP_CRL)
        // Every visibility flag follows optionalEnabled, so these controls show only for the
        // OPTIONAL status.
        parameters.optionalCheckVisible.postValue(optionalEnabled)
        parameters.allowFailures.postValue(allowFails)
        parameters.ocspCheckVisible.postValue(optionalEnabled)
        parameters.allowFailuresVisible.postValue(optionalEnabled)
        parameters.ocspUrl.postValue(ocspUrl)
        parameters.optionalOcspCrl.postValue(optionalEnabledWithCrl)
        parameters.crl1Url.postValue(crl1Url)
        parameters.crl2Url.postValue(crl2Url)
        parameters.crl1Visible.postValue(optionalEnabled)
        parameters.crl2Visible.postValue(optionalEnabled)
    }
}
