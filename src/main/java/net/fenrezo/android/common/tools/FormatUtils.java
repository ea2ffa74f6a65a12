package net.fenrezo.android.common.tools;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * Number and text formats for display, and the Base64 form of route parameters.
 */
public class FormatUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** value without trailing zeros: 2.50 gives "2.5", 3.0 gives "3". */
    public static String formatFloat(float value) {
        return formatFloat(value, 2);
    }

    public static String formatFloat(float value, int scale) {
        BigDecimal decimal = new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return decimal.compareTo(BigDecimal.ZERO) == 0 ? "0" : decimal.toPlainString();
    }

    public static String formatFloat(String value) {
        return formatFloat(ConvertUtil.toFloat(value));
    }

    /** value limited to min..max. */
    public static int validateRange(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float validateRange(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** A money amount with two decimals. */
    public static String formatMoney(String money) {
        return String.format("%.2f", ConvertUtil.toDouble(money));
    }

    public static boolean isWebUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
    }

    /** The URL-safe Base64 form of a route parameter value. */
    public static String base64Str(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** The value that base64Str encoded; a value that isn't Base64 comes back as it is. */
    public static String deBase64Str(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP | Base64.URL_SAFE), UTF8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
