/*
 * Observable state of the sign-in screen: the MutableLiveData fields keep their latest value for
 * any observer that attaches later, while each LiveEvent value is delivered once.
 */
package com.soltavia.csg4.modules.sign_in

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.soltavia.csg4.modules.base.CsgParameters

class CsgSignInParameters : CsgParameters() {
    /** Whether the username typed so far has the form of one. */
    var usernameValid = false
    val confirmedUsername = MutableLiveData<String>()
    val dialog = LiveEvent<AlertDialog>()
    val privateServerFieldVisible = MutableLiveData<Boolean>()
    val privateServerError = MutableLiveData<String?>()
    val privateServerUrl = MutableLiveData<String>()
    val startActivityEvent = LiveEvent<Pair<Intent, Int?>>()
    /**
     * Starts false, so an observer has a value before any sign-in is sent.
     */
    val loading = MutableLiveData(false)
    val message = MutableLiveData<String>()
    val registrationComplete = LiveEvent<Unit>()
}
