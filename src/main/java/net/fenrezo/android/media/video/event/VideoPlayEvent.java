/*
 * Holds a playback event code, such as one of the EVENT_ constants, in a public mutable field.
 */
package net.fenrezo.android.media.video.event;

public class VideoPlayEvent {
    public static final int EVENT_START = 1;
    public static final int EVENT_PAUSE = 2;
    public static final int EVENT_RESUME = 3;
    public static final int EVENT_COMPLETION = 4;

    public int mVideoEvent;

    public VideoPlayEvent(int videoEvent) {
        mVideoEvent = videoEvent;
    }
}
