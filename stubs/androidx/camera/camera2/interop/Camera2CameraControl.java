package androidx.camera.camera2.interop;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Stands for camera2's Camera2CameraControl, under its shrunk field names: a whether it is active,
 * b whether a session config update waits, c the camera control it updates, g the completer of its
 * pending operation.
 */
public final class Camera2CameraControl {
    public boolean a;
    public boolean b;
    public final Camera2CameraControlImpl c;
    public CallbackToFutureAdapter.Completer<Void> g;

    public Camera2CameraControl(Camera2CameraControlImpl c) {
        this.c = c;
    }
}
