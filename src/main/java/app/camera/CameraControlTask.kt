package app.camera

import androidx.camera.camera2.internal.Camera2CameraControlImpl

/**
 * A job of [controlImpl] for its executor. Kind 1, the only one, updates its session config (the
 * library's own lambda of updateSessionConfigSynchronous).
 */
class CameraControlTask(val controlImpl: Camera2CameraControlImpl, val kind: Int) : Runnable {

    override fun run() = controlImpl.updateSessionConfigSynchronous()
}
