package net.fenrezo.android.common.tools;

import java.util.regex.Pattern;
import java.util.regex.Matcher;
import android.text.style.StyleSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.RelativeSizeSpan;
import android.text.Spanned;
import android.text.SpannableString;
import android.graphics.Typeface;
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

    /** A money value: "¥" and two decimals, or zeroText when it is 0 or less. */
    public static String formatWithMoney(float value, String zeroText) {
        return value <= 0 ? zeroText : "¥" + String.format("%.2f", value);
    }

    public static String formatWithMoney(float value) {
        return formatWithMoney(value, "¥0.00");
    }

    public static String formatWithMoney(String value) {
        return formatWithMoney(ConvertUtil.toFloat(value));
    }

    /** "¥" and the value with scale decimals. */
    public static String formatWithMoney(String value, int scale) {
        return "¥" + new BigDecimal(Double.toString(ConvertUtil.toDouble(value))).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The value with a "%" after it (once). */
    public static String endWithPercent(String value) {
        String text = value == null ? "0" : value;
        return text.endsWith("%") ? text : text + "%";
    }

    /** "" for a missing, "null" or "0" value; the value otherwise. */
    public static String clearNullAndZero(String value) {
        return value == null || "null".equals(value) || "0".equals(value) ? "" : value;
    }

    /** The text as HTML with its numbers bold, and bigger at level 2 and above (for Html.fromHtml). */
    public static String strongerNumber(String text, int level) {
        String number = level >= 2 ? "<b><big>$0</big></b>" : "<b>$0</b>";
        return TextUtils.isEmpty(text) ? text : TextUtils.htmlEncode(text).replaceAll("(?<!&#)(?<!\\d)\\d+(\\.\\d+)?", number);
    }

    /** The text without white space. */
    public static String filterBlank(String text) {
        return text == null ? null : text.replaceAll("\\s", "");
    }

    /** A count with its sign: "+3" above 0, else "0". */
    public static String decorateNumberPrefix(int count) {
        return count > 0 ? "+" + count : "0";
    }

    /** The text struck through from start to end. */
    public static CharSequence drawLineOnText(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int from = Math.max(0, Math.min(start, spannable.length()));
        int to = Math.max(from, Math.min(end + 1, spannable.length()));
        spannable.setSpan(new StrikethroughSpan(), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
