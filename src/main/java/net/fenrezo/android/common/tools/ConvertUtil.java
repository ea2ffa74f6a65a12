package net.fenrezo.android.common.tools;

import java.math.BigDecimal;

/**
 * Texts from the server or from intents to numbers, with a default for what doesn't parse.
 */
public class ConvertUtil {

    public static int toInt(String text) {
        return toInt(text, 0);
    }

    public static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Like toInt, but also takes the decimal forms ("2.0") in which the server sends some counts. */
    public static int toIntForServer(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return (int) toDouble(text);
        }
    }

    public static long toLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return (long) toDouble(text);
        }
    }

    public static float toFloat(String text) {
        return (float) toDouble(text);
    }

    public static double toDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** value rounded half up to two decimals. */
    public static float toFloatWithPoint(float value) {
        return toFloatWithPoint(value, 2);
    }

    public static float toFloatWithPoint(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /** A count for display: up to 9999 as it is, above that in 万 with one decimal ("1.2万"). */
    public static String toMillionCount(String count) {
        return toMillionCount(toInt(count));
    }

    public static String toMillionCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        float tenThousands = toFloatWithPoint(count / 10000f, 1);
        String text = tenThousands == (int) tenThousands ? String.valueOf((int) tenThousands) : String.valueOf(tenThousands);
        return text + "万";
    }

    public static boolean isChinese(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    && block != Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    && block != Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                return false;
            }
        }
        return true;
    }

    /** "1" becomes "0"; anything else becomes "1". */
    public static String reverseOneAndZero(String flag) {
        return "1".equals(flag) ? "0" : "1";
    }
}
