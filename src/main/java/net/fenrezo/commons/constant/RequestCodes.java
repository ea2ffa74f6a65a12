/*
 * Request codes passed when opening another screen for a result, so that the returning result can
 * be matched to its request. Each value is a distinct hex int, and OPEN_RECORD_AUDIO_FOR_DT shares
 * its doc text with OPEN_RECORD_AUDIO but has its own code.
 */
package net.fenrezo.commons.constant;

public class RequestCodes {

    /**
     * 跳转选择图片
     */
    public final static int OPEN_IMAGE_SELECT = 0x12;
    /**
     * 跳转选择资源
     */
    public final static int OPEN_SELECT_RESOURCE = 0x05;
    /**
     * 跳转选择录音
     */
    public final static int OPEN_SELECT_AUDIO = 0x16;
    /**
     * 跳转录音
     */
    public final static int OPEN_RECORD_AUDIO = 0x17;
    /**
     * 跳转录音
     */
    public final static int OPEN_RECORD_AUDIO_FOR_DT = 0x34;
    /**
     * 跳转选择视频
     */
    public final static int OPEN_VIDEO_SELECT = 0x18;
    /**
     * 上传
     */
    public final static int OPEN_UPLOAD = 0x1A;


}
