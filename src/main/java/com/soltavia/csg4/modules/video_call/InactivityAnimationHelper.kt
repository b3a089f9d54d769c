package com.soltavia.csg4.modules.video_call

import app.callbacks.SwitchRunnable
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Whether the video call's overlay is hidden, and the job that hides it after a while without
 * touches; [viewState] shows the overlay or not.
 */
class InactivityAnimationHelper(val viewState: FedVideoCallParameters) {
    var overlayHidden = false
    var inactivityJob: Job? = null

    private val scope = MainScope()

    /** Shows [activity]'s overlay, and hides it again after [INACTIVITY_MILLIS] without a touch. */
    fun onUserInteraction(activity: FedVideoCallActivity) {
        SwitchRunnable(activity, false, 2).run()
        inactivityJob = scope.launch {
            delay(INACTIVITY_MILLIS)
            SwitchRunnable(activity, true, 2).run()
        }
    }

    companion object {
        const val INACTIVITY_MILLIS = 5000L
    }
}
