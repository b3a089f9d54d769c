package com.soltavia.csg4.modules.pbx

import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.soltavia.csg4.modules.base.CsgParameters
import com.soltavia.csg4.modules.pbx.extensions.PbxExtension

class PbxContactParameters : CsgParameters() {
    val extensions = MutableLiveData<List<PbxExtension>>()
    /** The extension whose options are to be offered. */
    val optionsEvent = LiveEvent<PbxExtension>()
    /** The extension to be called. */
    val callEvent = LiveEvent<PbxExtension>()
}
