/*
 * Live values for the wipe data screen: two toggles that start off, and one-shot log and warning
 * events.
 */
package com.soltavia.csg4.modules.settings.security.wipe_data

import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.soltavia.csg4.modules.base.CsgParameters

class WipeDataSettingsParameters : CsgParameters() {
    val logEvent = LiveEvent<String>()
    val wipeCalls = MutableLiveData(false)
    val wipeMessages = MutableLiveData(false)
    val warningText = LiveEvent<String>()
}
