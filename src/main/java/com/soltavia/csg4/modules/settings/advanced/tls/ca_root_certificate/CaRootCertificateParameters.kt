/*
 * Live values for the CA root certificate screen: an alert, a status line with its icon, import
 * flags, and requests to show messages or dialogs or to open other activities.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.ca_root_certificate

import android.app.Dialog
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.components.alert_message.CsgAlertMessage
import com.soltavia.csg4.modules.base.CsgParameters

class CaRootCertificateParameters : CsgParameters() {
    val alertMessage = MutableLiveData<CsgAlertMessage?>()
    val statusText = MutableLiveData<String?>()
    val statusIcon = MutableLiveData<Int>()
    val imported = MutableLiveData<Boolean>()
    val notImported = MutableLiveData<Boolean>()
    /**
     * The Int is the request code that the result comes back with.
     */
    val startActivityForResult = MutableLiveData<Pair<Intent, Int>>()
    val permissionDeniedMessage = MutableLiveData<Int>()
    val dialog = MutableLiveData<Dialog>()
}
