package com.soltavia.csg4.modules.video_call

import androidx.lifecycle.MutableLiveData
import com.soltavia.csg4.modules.base.CsgParameters
import com.soltavia.csg4.modules.base.CsgPresenter

class FedVideoCallParameters : CsgParameters() {
    val overlayVisible = MutableLiveData(true)
}

/** Logic of the video call screen: for now only its overlay's inactivity helper. */
class FedVideoCallPresenter : CsgPresenter<FedVideoCallParameters>() {
    override val parameters = FedVideoCallParameters()
    val inactivityAnimationHelper = InactivityAnimationHelper(parameters)
}
