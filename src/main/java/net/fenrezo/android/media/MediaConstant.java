/*
 * Shared media constants: a recording error result code, two string keys and a spoken-recording
 * time cap.
 */
package net.fenrezo.android.media;

public class MediaConstant {

    public static final int MEDIA_RECORD_RESULT_ERROR = -3301;

    public static final String ARG_VIDEO_PATH = "ARG_VIDEO_PATH";

    public static final String KEY_USE_SYSTEM_VIDEO_RECORD = "KEY_USE_SYSTEM_VIDEO_RECORD";

    public static final int SPOKEN_MAX_RECORD_TIME = 39000;

}
