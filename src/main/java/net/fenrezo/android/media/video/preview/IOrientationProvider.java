package net.fenrezo.android.media.video.preview;

/**
 * Tells the recorder how the device is held, as a Configuration.ORIENTATION_* value.
 */
public interface IOrientationProvider {

    int getScreenOrientation();
}
