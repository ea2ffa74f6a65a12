package net.fenrezo.android.common.model;

/**
 * The user as the JS bridge hands it to web pages.
 */
public class JS_UserInfo {
    public String userId;
    public String userName;
    public String userIconUrl;
}
