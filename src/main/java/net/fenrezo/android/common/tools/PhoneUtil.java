/*
 * Checks text with regular expressions for mobile numbers and e-mail addresses, and names a
 * number's carrier from its first three digits. Surrounding spaces are trimmed before every check.
 */
package net.fenrezo.android.common.tools;

import java.util.regex.Pattern;

/**
 * Mobile numbers and e-mail addresses.
 */
public class PhoneUtil {
    private static final Pattern MOBILE_NON_STRICT = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** Eleven digits starting with 1. */
    public static boolean isMobileNumNonStrict(String number) {
        return number != null && MOBILE_NON_STRICT.matcher(number.trim()).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** The carrier of a mainland mobile number by its prefix, or "未知". */
    public static String getMobileOperatorName(String number) {
        if (!isMobileNumNonStrict(number)) {
            return "未知";
        }
        String prefix = number.trim().substring(0, 3);
        // Each carrier's list is one string searched with contains. The prefix is three digits and
        // the entries are separated by spaces, so it can only match a whole listed prefix. An
        // unlisted prefix falls through to 未知.
        if ("134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198".contains(prefix)) {
            return "中国移动";
        }
        if ("130 131 132 145 155 156 166 167 171 175 176 185 186 196".contains(prefix)) {
            return "中国联通";
        }
        if ("133 149 153 173 174 177 180 181 189 190 191 193 199".contains(prefix)) {
            return "中国电信";
        }
        return "未知";
    }
}
