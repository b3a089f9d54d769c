package androidx.camera.camera2.internal;

import java.util.concurrent.Executor;

/**
 * Stands for camera2's Camera2CameraControlImpl: c is the executor its jobs run on; a session
 * config update goes to its control update callback, as it goes to the camera.
 */
public final class Camera2CameraControlImpl {
    public final Executor c;
    private final Runnable controlUpdateCallback;

    public Camera2CameraControlImpl(Executor c, Runnable controlUpdateCallback) {
        this.c = c;
        this.controlUpdateCallback = controlUpdateCallback;
    }

    public void updateSessionConfigSynchronous() {
        controlUpdateCallback.run();
    }
}
