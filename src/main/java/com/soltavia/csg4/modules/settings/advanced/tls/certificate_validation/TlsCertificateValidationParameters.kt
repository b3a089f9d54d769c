/*
 * Holds the observable state of the TLS certificate validation screen, filled by its presenter.
 * MutableLiveData fields keep their latest value for new observers. LiveEvent fields carry one-off
 * errors that are delivered once rather than replayed.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.certificate_validation

import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.modules.base.CsgParameters
import com.hadilq.liveevent.LiveEvent

class TlsCertificateValidationParameters :
    CsgParameters() {

    // Certificate validation method
    val optionalChecking = MutableLiveData<Boolean>()
    /**
     * The presenter posts these selection and visibility flags together, and all of the visibility
     * flags follow whether checking is optional.
     */
    val ocspSelected = MutableLiveData<Boolean>()
    val optionalCheckVisible = MutableLiveData<Boolean>()
    val crlSelected = MutableLiveData<Boolean>()
    val ocspCheckVisible = MutableLiveData<Boolean>()
    val allowFailures = MutableLiveData<Boolean>()
    val allowFailuresVisible = MutableLiveData<Boolean>()

    // OCSP and CRL URLs
    val ocspUrl = MutableLiveData<String>()
    val ocspUrlError = LiveEvent<String>()
    val optionalOcspCrl = MutableLiveData<Boolean>()
    val crl1Url = MutableLiveData<String>()
    val crl2Url = MutableLiveData<String>()
    val crl1UrlError = LiveEvent<String>()
    val crl2UrlError = LiveEvent<String>()
    val crl1Visible = MutableLiveData<Boolean>()
    val crl2Visible = MutableLiveData<Boolean>()

    // A rejected URL: the message itself, or its string resource.
    val errorMessage = LiveEvent<String>()
    val errorMessageRes = LiveEvent<Int>()
}
