package net.fenrezo.android.common.security;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes a JSON text for the web pages' user agent: URL-safe Base64 of its UTF-8 bytes.
 */
public class Encoding {

    public static String postJsonEncode(String json) {
        if (json == null) {
            return "";
        }
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
