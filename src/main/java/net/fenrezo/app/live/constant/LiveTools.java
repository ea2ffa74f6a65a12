package net.fenrezo.app.live.constant;

/**
 * A camera is chosen by one key that joins its device number and channel id.
 */
public class LiveTools {
    private static final String SEPARATOR = "#";

    public static String castDeviceAndChannel(String deviceNum, String channelId) {
        return deviceNum + SEPARATOR + channelId;
    }

    /**
     * The device number and channel id of a key; a key that is no such pair gives another length
     * than two.
     */
    public static String[] getDeviceAndChannel(String key) {
        if (key == null) {
            return new String[0];
        }
        return key.split(SEPARATOR, -1);
    }
}
