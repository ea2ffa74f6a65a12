/*
 * Shared string constants for the user module: two protocol help page addresses and several string
 * keys whose values equal their own names.
 */
package net.fenrezo.xuelets.app.user.constant;

public class UserConstantHelper {

    public static final String privacy_protocol = "http://help.example/protocol/privacy_protocol.html";
    public static final String service_protocol = "http://help.example/protocol/service_protocol.html";

    public static final String ACTION_LOGOUT = "ACTION_LOGOUT";

    public static final String ACTION_CHAT_CLEAR = "ACTION_CHAT_CLEAR";
    public static final String ACTION_START_CHAT = "ACTION_START_CHAT";

    public static final String DATABASE_EYE_PROTECT = "DATABASE_EYE_PROTECT";

}
