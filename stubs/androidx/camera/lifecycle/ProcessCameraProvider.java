package androidx.camera.lifecycle;

import androidx.camera.core.CameraX;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Stands for camera-lifecycle's ProcessCameraProvider. a is its lambda that completes the future of
 * the provider's CameraX once that is initialized; there is no camera stack here to wait for.
 */
public final class ProcessCameraProvider {

    public static void a(ProcessCameraProvider provider, CameraX cameraX, CallbackToFutureAdapter.Completer<Object> completer) {
        completer.set(cameraX);
    }
}
