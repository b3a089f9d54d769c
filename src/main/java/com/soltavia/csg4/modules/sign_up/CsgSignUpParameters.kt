/*
 * Observable state of the sign-up screen: LiveData for the field, errors, loading and message, and
 * one-shot LiveEvents to check the credentials or report success.
 */
package com.soltavia.csg4.modules.sign_up

import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.soltavia.csg4.modules.base.CsgParameters

class CsgSignUpParameters : CsgParameters() {
    val privateServerFieldVisible = MutableLiveData<Boolean>()
    val privateServerError = MutableLiveData<String?>()
    val privateServerUrl = MutableLiveData<String>()
    val usernameError = MutableLiveData<String?>()
    val checkCredentialsEvent = LiveEvent<Unit>()
    val loading = MutableLiveData(false)
    val message = MutableLiveData<String>()
    val signedUp = LiveEvent<Unit>()
}
