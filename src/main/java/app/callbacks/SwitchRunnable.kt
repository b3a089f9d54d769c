/*
 * Runs one of three state switches chosen by the action code, applying the boolean flag to a
 * target cast to a camera control, a media codec or a video call activity.
 */
package app.callbacks

import android.media.MediaCodec
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.CameraControl
import app.camera.CameraControlTask
import com.soltavia.csg4.modules.video_call.FedVideoCallActivity

// action 0: camera control activity, 1: codec release, other: video call overlay
class SwitchRunnable (val target: Any?, val flag:Boolean, val action: Int) : Runnable {

    /**
     * Builds a codec-release runnable: the codec becomes the target and action is fixed at 1.
     */
    constructor(flag: Boolean, codec: MediaCodec?) : this(codec, flag, 1)

    override fun run() {
        when(action) {
            0 -> {
                val control = target as Camera2CameraControl
                // Nothing happens when the flag already equals the stored state, so repeated runs
                // with the same flag have no effect.
                if (control.a != flag) {
                    control.a = flag
                    if (flag) {
                        if (control.b) {
                            val controlImpl = control.c
                            controlImpl.c.execute(CameraControlTask(controlImpl, 1))
                            control.b = false
                        }
                    } else {
                        // On deactivation a pending completer is failed with
                        // OperationCanceledException and cleared, so it is not completed again.
                        val completer = control.g
                        if (completer != null) {
                            completer.setException(CameraControl.OperationCanceledException("The camera control has became inactive."))
                            control.g = null
                        }
                    }
                }
            }
            1 -> {
                val codec = target as MediaCodec?
                if (flag && codec != null) codec.release()
            }
            else -> {
                val activity = target as FedVideoCallActivity
                val helper = activity.presenter.inactivityAnimationHelper
                helper.overlayHidden = flag
                // Any running inactivity job is cancelled, and the overlay's visibility becomes
                // the inverse of overlayHidden.
                val job = helper.inactivityJob
                if (job != null) job.cancel()
                helper.viewState.overlayVisible.value = !helper.overlayHidden
            }
        }
    }
}
