/*
 * Live values for the automatic download screen: the list of attachment kinds, and closeEvent, a
 * one-shot event rather than a held value.
 */
package com.soltavia.csg4.modules.settings.preferences.automatic_download

import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.soltavia.csg4.modules.base.CsgParameters

class AutomaticDownloadParameters : CsgParameters() {
    val items = MutableLiveData<List<AutomaticDownloadItem>>()
    val closeEvent = LiveEvent<Unit>()
}
