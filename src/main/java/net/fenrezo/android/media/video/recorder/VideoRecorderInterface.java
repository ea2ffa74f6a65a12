package net.fenrezo.android.media.video.recorder;

/**
 * The screen a VideoRecorder reports to.
 */
public interface VideoRecorderInterface {

    void onRecordingStarted();

    void onRecordingSuccess();

    void onRecordingFailed(String message);
}
