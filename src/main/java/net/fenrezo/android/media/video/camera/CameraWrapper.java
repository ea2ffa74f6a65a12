/*
 * Pairs a NativeCamera with a display rotation read once at construction, so a later screen turn
 * is not seen. Calls go openCamera, startPreview with a surface, prepareCameraForRecording before
 * a recorder takes the camera, and releaseCamera at the end. All methods but getRotationCorrection
 * forward to the NativeCamera, so those after openCamera need it opened first.
 */
package net.fenrezo.android.media.video.camera;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera, shows its preview turned to the display's rotation, and hands it to the
 * MediaRecorder while a video is recorded.
 */
public class CameraWrapper {

    private final NativeCamera mNativeCamera;
    private final int mDisplayRotation;

    public CameraWrapper(NativeCamera nativeCamera, int displayRotation) {
        mNativeCamera = nativeCamera;
        mDisplayRotation = displayRotation;
    }

    public void openCamera() {
        mNativeCamera.openNativeCamera();
    }

    public Camera getCamera() {
        return mNativeCamera.getNativeCamera();
    }

    /**
     * Degrees the back camera's picture is turned clockwise against the display.
     */
    public int getRotationCorrection() {
        int displayDegrees;
        switch (mDisplayRotation) {
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                displayDegrees = 0;
                break;
        }
        // Adding 360 before the modulo keeps the result in 0..359: ROTATION_0 gives 90,
        // ROTATION_90 gives 0, ROTATION_180 gives 270, ROTATION_270 gives 180; any other value
        // counts as 0.
        return (90 - displayDegrees + 360) % 360;
    }

    public void startPreview(SurfaceHolder holder) throws IOException {
        // Orientation and surface are both set before startPreview, since the camera shows no
        // picture without a preview display.
        mNativeCamera.setDisplayOrientation(getRotationCorrection());
        mNativeCamera.setPreviewDisplay(holder);
        mNativeCamera.startPreview();
    }

    public void stopPreview() {
        mNativeCamera.stopPreview();
    }

    /**
     * Unlocking lets MediaRecorder use the camera; it has to happen before the recorder is given
     * the camera.
     */
    public void prepareCameraForRecording() {
        mNativeCamera.unlock();
    }

    public void releaseCamera() {
        mNativeCamera.release();
    }
}
