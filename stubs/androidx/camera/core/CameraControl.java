package androidx.camera.core;

/** Stands for camera-core's CameraControl: only the exception that fails its pending operations. */
public interface CameraControl {

    final class OperationCanceledException extends Exception {
        public OperationCanceledException(String message) {
            super(message);
        }
    }
}
