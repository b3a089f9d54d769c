/*
 * Live values for the troubleshooting screen: one-shot message, log and activity-start events, the
 * last with an optional request code. It also holds whether the FAQ and account deletion entries
 * show; account deletion starts shown.
 */
package com.soltavia.csg4.modules.settings.troubleshooting

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.soltavia.csg4.modules.base.CsgParameters

class TroubleshootingParameters : CsgParameters() {
    val messageEvent = LiveEvent<String>()
    val startActivityEvent = LiveEvent<Pair<Intent, Int?>>()
    val logEvent = LiveEvent<String>()
    val faqVisible = MutableLiveData<Boolean>()
    val accountDeletionVisible = MutableLiveData(true)
}
