/*
 * Small string helpers for truncation, trimming, splitting, concatenation and parsing, plus a
 * clipboard copy that reports its outcome through ToastUtil. Several helpers return null, false or
 * the input instead of throwing on null or empty input.
 */
package net.fenrezo.android.common.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Size;
import android.text.TextUtils;

public class StringUtil {
    public static final String CLIPBOARD_KEY = "fenrezo_clipboard_key";

    public static String ellipsizeName(String name) {
        //最长显示6位
        return ellipsize(name, 6);
    }

    /**
     * Keeps the first maxCount characters and appends three dots, so abcdefgh with 6 gives
     * abcdef...; null or short input is returned unchanged.
     */
    public static String ellipsize(String str, int maxCount) {
        if (!TextUtils.isEmpty(str) && str.length() > maxCount) {
            return str.substring(0, maxCount) + "...";
        } else {
            return str;
        }
    }

    //去除头和尾的特定字符ch
    public static String trimStr(String str, char ch) {
        // str must not be null. Whitespace is trimmed again after each removal, so " - -a-b- "
        // with '-' gives a-b, and inner occurrences stay.
        String strTemp = str.trim();
        while (!strTemp.isEmpty() && strTemp.charAt(0) == ch) {
            strTemp = strTemp.substring(1).trim();
        }
        while (!strTemp.isEmpty() && strTemp.charAt(strTemp.length() - 1) == ch) {
            strTemp = strTemp.substring(0, strTemp.length() - 1).trim();
        }
        return strTemp;
    }

    public static int getLength(String str) {
        return str == null ? 0 : str.length();
    }

    public static void copy(Context context, String value) {
        copy(context, CLIPBOARD_KEY, value);
    }

    public static void copy(Context context, String key, String value) {
        try {
            // Any Throwable, such as from a null context or a missing service, shows the failure
            // toast instead of propagating.
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            //保存数据到剪贴板（并非剪贴到剪贴板），即set item
            ClipData clipData = ClipData.newPlainText(key, value);
            //设置数据到剪贴板，即presist item
            cmb.setPrimaryClip(clipData);
            ToastUtil.xToastGreen("复制成功");
        } catch (Throwable e) {
            ToastUtil.xToast("复制失败");
        }
    }

    public static String split(String source, String regex, @Size(min = 0) int index) {
        if (TextUtils.isEmpty(source) || index < 0) {
            return null;
        }
        try {
            // regex is a regular expression, and String.split drops trailing empty parts, so a,b,,
            // split on a comma has two parts and index 2 gives null; an invalid pattern also gives
            // null.
            String[] parts = source.split(regex);
            if (parts.length > index) {
                return parts[index];
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String concat(String s1, String s2) {
        return concat(s1, s2, "");
    }

    /**
     * Null parts become empty, so concat(null, b, -) gives -b.
     */
    public static String concat(String s1, String s2, String split) {
        if (s1 == null) {
            s1 = "";
        }
        if (s2 == null) {
            s2 = "";
        }
        return s1 + split + s2;
    }

    public static String charToString(int condition) {
        // The cast keeps the low 16 bits, so 65 gives A.
        return String.valueOf((char) condition);
    }

    public static boolean toBoolean(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str = str.trim();
        // Only 1 or true in any case, after trimming, counts as true.
        return str.equals("1") || str.equalsIgnoreCase("true");
    }

    //比较时不区分“•”与“·”，忽略大小写
    public static boolean compareIgnoreDot(String s1, String s2) {
        // Returns false when either side is null, even when both are.
        if (s1 == null || s2 == null) {
            return false;
        }
        try {
            return s1.replaceAll("•", "·").equalsIgnoreCase(s2.replaceAll("•", "·"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}
