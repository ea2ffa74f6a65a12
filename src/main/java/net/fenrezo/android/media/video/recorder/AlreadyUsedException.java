package net.fenrezo.android.media.video.recorder;

/**
 * A VideoRecorder records one video only; asking it to record again throws this. Make a new
 * recorder instead.
 */
public class AlreadyUsedException extends RuntimeException {

    public AlreadyUsedException() {
        super("This recorder has already recorded a video");
    }
}
