/*
 * Turns a camel-case name into upper-case words joined by underscores, so "userName" becomes
 * "USER_NAME".
 */
package net.fenrezo.greendao;

public class DateBaseUtil {

    public static final char UNDERLINE = '_';

    static String camelToUnderline(String param) {
        // A null, empty or all-blank input gives an empty string.
        if (param == null || "".equals(param.trim())) {
            return "";
        }
        int len = param.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = param.charAt(i);
            if (Character.isUpperCase(c)) {
                sb.append(UNDERLINE);
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        // A leading capital also gets an underscore, so "UserId" becomes "_user_id" and then
        // "_USER_ID".
        return sb.toString().toUpperCase();
    }
}
