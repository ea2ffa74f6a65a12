/*
 * Holds shared constants (package names, web page addresses, status codes) and a helper that plays
 * a video from a link carrying a Base64-encoded value.
 */
package net.fenrezo.xuelejz.common.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import net.fenrezo.android.media.video.XLVideoActivity;

public class ConstantHelper {

    public static final String FENREZO_ED_PACKAGE_NAME = "net.fenrezo.xueleed";

    public static final String FENREZO_TS_PACKAGE_NAME = "net.fenrezo.xuelets";

    public static final String service_protocol = "http://help.vendor.example/protocol/service_protocol.html";
    public static final String privacy_protocol = "http://help.vendor.example/protocol/privacy_protocol.html";
    public static final String share = "http://m.vendor.example/appcard-jt.html";
    public static final String upload_head = "http://avatar.vendor.example/";

    public static final String STATUS_LEAVE = "0";
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_UN_INIT = "2";
    public static final int LOGIN_PWD_VALIDATE = 1;

    /**
     * Reads the url query parameter of the given link and decodes it as URL-safe Base64 without
     * padding. It then passes the decoded string to the player, with configPlayer's flag set to
     * true.
     */
    public static void videoPreview(Context context, String id) {
        Uri parse = Uri.parse(id);
        String query = parse.getQueryParameter("url");
        byte[] decode = Base64.decode(query, Base64.NO_PADDING | Base64.URL_SAFE);
        // new String(byte[]) decodes with the platform's default charset.
        id = new String(decode);
        XLVideoActivity.configPlayer(context, true)
                .play(id);
    }


}
