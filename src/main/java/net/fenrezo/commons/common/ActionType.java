/*
 * Shared string keys for actions and commands, such as refreshing, opening HTML in a WebView,
 * recording, showing an alert and deleting audio.
 */
package net.fenrezo.commons.common;

public class ActionType {
    // 刷新页面
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    // 用android webview 打开html
    public static final String ACTION_OPEN_HTML = "ACTION_OPEN_HTML";

    //录音 开 关
    public static final String CMD_START_RECORD = "CMD_START_RECORD";
    public static final String CMD_SHOW_ALERT = "CMD_SHOW_ALERT";
    //删除音频
    public static final String CMD_DELETE_AUDIO = "CMD_DELETE_AUDIO";
}
