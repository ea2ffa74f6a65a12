/*
 * Inserts an XLLatex attribute carrying a given value into an HTML snippet.
 */
package net.fenrezo.android.handwrite.util;

public class LaTeXHelper {
    public static final String XL_LATEX_TAG = "XLLatex";

    public static String generateTag(String value, String html) {
        // For <img src="a">, src is at index 5, so the attribute goes in at 4, before the space;
        // src at index 0, or absent, returns an empty string.
        int lastIndex = html.indexOf("src");
        return (lastIndex > 0) ? new StringBuilder(html)
                .insert(lastIndex - 1,
                        new StringBuilder()
                                .append(" ")
                                .append(XL_LATEX_TAG)
                                .append("=")
                                .append("\"")
                                .append(value)
                                .append("\" ")).toString()
                : "";
    }
}
