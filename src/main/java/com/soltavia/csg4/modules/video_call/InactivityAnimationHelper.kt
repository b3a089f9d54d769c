package com.soltavia.csg4.modules.video_call

import kotlinx.coroutines.Job

/**
 * Whether the video call's overlay is hidden, and the job that hides it after a while without
 * touches; [viewState] shows the overlay or not.
 */
class InactivityAnimationHelper(val viewState: FedVideoCallParameters) {
    var overlayHidden = false
    var inactivityJob: Job? = null
}
