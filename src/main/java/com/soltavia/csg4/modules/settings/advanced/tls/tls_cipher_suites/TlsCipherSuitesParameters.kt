/*
 * Live values for the cipher suites screen: the available ciphers with their selection, an alert
 * to show, and whether confirming is enabled.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.tls_cipher_suites

import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.components.alert_message.CsgAlertMessage
import com.soltavia.csg4.modules.base.CsgParameters
import com.soltavia.csg4.vphone.TlsAvailableCipher

class TlsCipherSuitesParameters : CsgParameters() {
    val ciphers = MutableLiveData<List<TlsAvailableCipher>>()
    val alert = MutableLiveData<CsgAlertMessage>()
    val confirmButtonEnabled = MutableLiveData<Boolean>()
}
