/*
 * Shared constants for the parent app: two family-invite web page addresses, an extra key for
 * passing a route URI, and a password-status value.
 */
package net.fenrezo.xuelejz.common.constant;

public class ParentConstant {

    public static final String URL_FAMILY_INVITE = "https://m.eduapp.example/apps/familyinvite";
    public static final String URL_FAMILY_INVITE_ADD_CHILD = "https://m.eduapp.example/apps/familyinvite/#/addChild/";

    public static final String ARG_ROUTE_URI = "ARG_ROUTE_URI";
    public static final int LOGIN_PASSWORD_QUALIFIED = 1;


}
