/*
 * Runs one camera recording session into mOutputPath and reports every outcome to the
 * VideoRecorderInterface. The constructor registers as a SurfaceHolder callback and opens the
 * preview at once if the surface is already valid; otherwise surfaceCreated opens it.
 * startRecording, usually reached through toggleRecording, reopens the camera if needed,
 * configures an MPEG-4/H.264/AAC MediaRecorder on it and sets mRecording. stopRecording releases
 * only the MediaRecorder and leaves the camera open until releaseAllResources. mUsed makes the
 * object single-use: a started attempt sets it, and only a camera that fails to open clears it
 * again.
 */
package net.fenrezo.android.media.video.recorder;

import android.content.res.Configuration;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.IOException;

import net.fenrezo.android.media.video.camera.CameraWrapper;
import net.fenrezo.android.media.video.preview.IOrientationProvider;

/**
 * Records one video with sound into the given file: the camera preview shows on the surface, and
 * toggleRecording starts and then stops the recording. The result goes to the
 * VideoRecorderInterface.
 */
public class VideoRecorder implements SurfaceHolder.Callback {

    private final VideoRecorderInterface mRecorderInterface;
    private final String mOutputPath;
    private final CameraWrapper mCameraWrapper;
    private final SurfaceHolder mSurfaceHolder;
    /**
     * May stay null; getOrientationHint then uses the camera's rotation correction unchanged.
     */
    private IOrientationProvider mOrientationProvider;
    private MediaRecorder mMediaRecorder;
    private boolean mRecording;
    private boolean mUsed;
    /**
     * Set as soon as openCamera returns and cleared only by releaseAllResources, which uses it to
     * decide whether to stop and release the camera.
     */
    private boolean mCameraOpen;

    public VideoRecorder(VideoRecorderInterface recorderInterface, String outputPath,
                         CameraWrapper cameraWrapper, SurfaceHolder surfaceHolder) {
        mRecorderInterface = recorderInterface;
        mOutputPath = outputPath;
        mCameraWrapper = cameraWrapper;
        mSurfaceHolder = surfaceHolder;
        surfaceHolder.addCallback(this);
        // A surface that already exists sends no surfaceCreated to a newly added callback, so the
        // preview has to be started here.
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            startPreview();
        }
    }

    public void setOrientationProvider(IOrientationProvider orientationProvider) {
        mOrientationProvider = orientationProvider;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void toggleRecording() throws AlreadyUsedException {
        if (mRecording) {
            stopRecording(null);
        } else {
            startRecording();
        }
    }

    public void startRecording() throws AlreadyUsedException {
        if (mUsed) {
            throw new AlreadyUsedException();
        }
        // Set before any work, so a start that throws leaves the recorder spent and a second call
        // raises AlreadyUsedException.
        mUsed = true;
        try {
            if (!mCameraOpen) {
                startPreview();
                // startPreview has already reported the failure through onRecordingFailed;
                // clearing mUsed lets a later call try again.
                if (!mCameraOpen) {
                    mUsed = false;
                    return;
                }
            }
            // MediaRecorder requires this order: camera and sources, then output format, then
            // encoders and sizes, then output file, prepare and start.
            mCameraWrapper.prepareCameraForRecording();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCameraWrapper.getCamera());
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            // Without a 480p profile on the device, the video size and bit rate are left at the
            // recorder's defaults.
            if (profile != null) {
                mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            }
            mMediaRecorder.setOrientationHint(getOrientationHint());
            mMediaRecorder.setOutputFile(mOutputPath);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // A failed start also releases the camera and unregisters the surface callback, so
            // this object can no longer preview.
            releaseAllResources();
            mRecorderInterface.onRecordingFailed("无法开始录像: " + e.getMessage());
            return;
        }
        mRecording = true;
        mRecorderInterface.onRecordingStarted();
    }

    /**
     * Ends the recording; a message tells why it was cut short, and then the video is dropped.
     */
    public void stopRecording(String message) {
        if (!mRecording) {
            return;
        }
        // Cleared before stop so that a stop that throws still leaves the recorder marked as not
        // recording.
        mRecording = false;
        boolean saved;
        try {
            mMediaRecorder.stop();
            // A non-null message means the caller cut the recording short, so it is reported as
            // failed with that message even when stop succeeds.
            saved = message == null;
        } catch (RuntimeException e) {
            saved = false;
            message = "录像太短";
        }
        releaseRecorder();
        if (saved) {
            mRecorderInterface.onRecordingSuccess();
        } else {
            mRecorderInterface.onRecordingFailed(message);
        }
    }

    /**
     * In landscape the correction is turned back by 90 degrees: a correction of 90 gives (90 +
     * 270) % 360 = 0, and 0 gives 270. In portrait, or with no provider, the correction is
     * returned as is.
     */
    private int getOrientationHint() {
        int correction = mCameraWrapper.getRotationCorrection();
        if (mOrientationProvider != null
                && mOrientationProvider.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            return (correction + 270) % 360;
        }
        return correction;
    }

    private void startPreview() {
        try {
            mCameraWrapper.openCamera();
            // The flag is set before startPreview, so a camera that opens but fails to preview is
            // still released by releaseAllResources.
            mCameraOpen = true;
            mCameraWrapper.startPreview(mSurfaceHolder);
        } catch (IOException | RuntimeException e) {
            mRecorderInterface.onRecordingFailed("无法打开相机");
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public void releaseAllResources() {
        releaseRecorder();
        if (mCameraOpen) {
            mCameraWrapper.stopPreview();
            mCameraWrapper.releaseCamera();
            mCameraOpen = false;
        }
        // Unregistering stops a later surfaceCreated from reopening the camera.
        mSurfaceHolder.removeCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens the preview only for a recorder that has not yet been used and whose camera is
        // closed.
        if (!mCameraOpen && !mUsed) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
