package androidx.camera.core;

/** Stands for camera-core's CameraX, the camera stack a ProcessCameraProvider initializes. */
public final class CameraX {
}
