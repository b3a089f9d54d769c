/*
 * Live values for the user certificate screen: an alert, the certificate's label and state icon,
 * whether select and clear are enabled, and requests to start an activity or show a permission
 * message.
 */
package com.soltavia.csg4.modules.settings.advanced.tls.user_certificate

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.components.alert_message.CsgAlertMessage
import com.soltavia.csg4.modules.base.CsgParameters

class UserCertificateParameters : CsgParameters() {
    val alert = MutableLiveData<CsgAlertMessage?>()
    val certificateLabel = MutableLiveData<String?>()
    val certificateStateIcon = MutableLiveData<Int>()
    val clearEnabled = MutableLiveData<Boolean>()
    val selectFileEnabled = MutableLiveData<Boolean>()
    val startActivityEvent = MutableLiveData<Pair<Intent, Int>>()
    val permissionDeniedMessage = MutableLiveData<Int>()
}
