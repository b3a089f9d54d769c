/*
 * State of the reset password dialog. MutableLiveData fields hold a value that is replayed to a
 * new observer; LiveEvent fields deliver each value once, for actions such as showing a dialog or
 * a toast or starting an activity. loading starts false.
 */
package com.soltavia.csg4.modules.reset_pass

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.soltavia.csg4.modules.base.CsgParameters

class CsgResetPasswordParameters : CsgParameters() {
    val privateServerChecked = MutableLiveData<Boolean>()
    val privateServerFieldVisible = MutableLiveData<Boolean>()
    val apiUrl = MutableLiveData<String>()
    val email = MutableLiveData<String>()
    val loading = MutableLiveData(false)
    val message = MutableLiveData<String>()
    val resetSuccess = LiveEvent<Unit>()
    val dialog = LiveEvent<AlertDialog>()
    val reportToSupport = LiveEvent<Unit>()
    val privateServerError = MutableLiveData<String>()
    val emailError = MutableLiveData<String>()
    /** A string resource to show for a moment. */
    val errorMessage = LiveEvent<Int>()
    /**
     * A null request code means a plain startActivity.
     */
    val startActivityEvent = LiveEvent<Pair<Intent, Int?>>()
}
