/*
 * Share type codes for the share screen: IN and OUT each hide one entry group, and HOMEWORK adds a
 * URL flag. The string codes are carried as the space post share type.
 */
package net.fenrezo.android.common.share;

public class XLShareConstant {
    public static final int SHARE_TYPE_ALL = 0;
    public static final int SHARE_TYPE_HOT_NEWS = 2;
    public static final int SHARE_TYPE_HOMEWORK = 3;

    public static final int SHARE_TYPE_IN = -1;
    public static final int SHARE_TYPE_OUT = -2;

    public static final String SPACE_POST_SHARE_TYPE_SPACE = "1";
    public static final String SPACE_POST_SHARE_TYPE_HTML = "2";
    public static final String SPACE_POST_SHARE_TYPE_CHALLENGE = "3";
    public static final String SPACE_POST_SHARE_TYPE_ACTION_CHALLENGE = "4";
}
