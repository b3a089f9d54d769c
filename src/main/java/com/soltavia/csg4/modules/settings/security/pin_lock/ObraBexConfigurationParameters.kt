/*
 * Live values for the kill code screen. The entry, step, error text and length-error flag start
 * empty or false, and the shake, haptic and close signals are one-shot events.
 */
package com.soltavia.csg4.modules.settings.security.pin_lock

import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.soltavia.csg4.modules.base.CsgParameters

class ObraBexConfigurationParameters : CsgParameters() {
    val pinCode = MutableLiveData("")
    val confirmMode = MutableLiveData(false)
    val biometricEnabled = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData("")
    val lengthErrorVisible = MutableLiveData(false)
    val lengthErrorAnimation = LiveEvent<Boolean>()
    val lengthErrorFeedback = LiveEvent<Boolean>()
    val closeEvent = LiveEvent<Unit>()
}
