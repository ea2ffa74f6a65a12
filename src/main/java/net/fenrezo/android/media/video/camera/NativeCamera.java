/*
 * Holds at most one Camera, opened by openNativeCamera and dropped by release. The methods from
 * setDisplayOrientation to lock call straight through to it, so they need the camera opened and
 * not yet released.
 */
package net.fenrezo.android.media.video.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The device's back camera through android.hardware.Camera.
 */
public class NativeCamera {

    private Camera mCamera;

    public void openNativeCamera() {
        // Camera.open() with no id opens the first back-facing camera and returns null when there
        // is none, which becomes an exception here.
        mCamera = Camera.open();
        if (mCamera == null) {
            throw new RuntimeException("No back camera");
        }
    }

    public Camera getNativeCamera() {
        return mCamera;
    }

    public void setDisplayOrientation(int degrees) {
        mCamera.setDisplayOrientation(degrees);
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        mCamera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        mCamera.startPreview();
    }

    public void stopPreview() {
        mCamera.stopPreview();
    }

    public void unlock() {
        mCamera.unlock();
    }

    public void lock() {
        mCamera.lock();
    }

    /**
     * Nulling the field makes a second release do nothing.
     */
    public void release() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
