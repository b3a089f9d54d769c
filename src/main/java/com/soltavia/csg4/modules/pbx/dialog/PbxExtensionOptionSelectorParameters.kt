/*
 * State of the extension option sheet: the chosen option, whether its buttons accept taps (true at
 * first), and a one-time dismiss event.
 */
package com.soltavia.csg4.modules.pbx.dialog

import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.soltavia.csg4.modules.base.CsgParameters

class PbxExtensionOptionSelectorParameters : CsgParameters() {
    val optionSelected = MutableLiveData<PbxExtensionOption>()
    val buttonsEnabled = MutableLiveData(true)
    val dismissEvent = LiveEvent<Unit>()
}
