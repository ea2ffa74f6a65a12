/*
 * Converts plain text that may contain HTML into HTML-ready text. Outside tags and quoted
 * attribute values, newlines become "<br/>", half- and full-width spaces become "&nbsp;", and a
 * '<' that does not begin a recognizable tag becomes "&lt;". decorateText guards empty input and
 * returns the raw string after reporting if conversion throws. decorateTextImpl makes one pass,
 * tracking a tag flag and a quote-parity counter, and calls isHtml on the rest of the text after
 * each unquoted '<'. isHtml in turn uses isHasCloseTag to require a matching closing tag for plain
 * opening tags.
 */
package net.fenrezo.android.common.text;

import android.text.TextUtils;

import net.fenrezo.android.core.http.XLErrorReporter;

/**
 * HTML标签转化处理
 */

public class TextProcessor {
    // 转化空格符、分行符
    public static String decorateText(String str) {
        // Null and empty input both yield "" rather than null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return decorateTextImpl(str);
        } catch (Exception ex) {
            // Any exception is reported with the input attached, and the input is returned
            // unchanged, so callers always get text back.
            XLErrorReporter.get().handle(new Exception(str + " decorateText失败", ex));
            return str;
        }
    }

    private static String decorateTextImpl(String str) {
        // 解析时双引号按单引号处理, 输出仍取原字符
        final String text = str.replace("\"", "'");
        final int len = text.length();
        // The extra 50 gives room for "<br/>" and "&nbsp;", which are longer than the characters
        // they replace.
        final StringBuilder ret = new StringBuilder(len + 50);
        // isInTag stays true from a '<' accepted by isHtml until the next unquoted '>'. An odd
        // quoteCount means the scan is inside a quoted value. Either one suppresses the newline
        // and space conversions.
        boolean isInTag = false;
        int quoteCount = 0;
        for (int i = 0; i < len; i++) {
            final char c = text.charAt(i);
            // 如果是分行符
            if (c == '\n') {
                if ((quoteCount % 2) == 0 && !isInTag) {
                    ret.append("<br/>");
                } else {
                    ret.append(c);
                }
                continue;
            }
            // 如果是空格符
            if (isSpace(c)) {
                if ((quoteCount % 2) == 0 && !isInTag) {
                    ret.append("&nbsp;");
                } else {
                    ret.append(c);
                }
                continue;
            }
            // 记录输出 以及进入\退出标签
            boolean isOK = true;

            // 统计引号
            if (c == '\'') {
                // An opening quote counts only right after '=' or after '=' plus one space: in "a=
                // 'b'" the quote at index 3 counts. A closing quote always counts, so an
                // apostrophe in prose such as "it's" keeps the parity even.
                if (quoteCount % 2 == 0) {
                    if (i > 0) {
                        final char pre = text.charAt(i - 1);
                        if (pre == '=') {
                            quoteCount++;
                        } else if (isSpace(pre) && i > 1) {
                            if (text.charAt(i - 2) == '=') {
                                quoteCount++;
                            }
                        }
                    }
                } else {
                    quoteCount++;
                }
            }

            // 转化 左尖括号
            if (c == '<' && quoteCount % 2 == 0 && i < len - 1) {
                // If the rest of the text is not a tag, "&lt;" replaces the raw "<" because isOK
                // stops it being appended below.
                isOK = isHtml(text.substring(i + 1));
                if (!isOK) {
                    ret.append("&lt;");
                }
                // A '<' that is the last character never reaches this block, so it is copied raw
                // and isInTag is left as it was.
                isInTag = isOK;
            }
            // 右尖括号 退出标签
            if (c == '>' && (quoteCount % 2 == 0)) {
                // Only an unquoted '>' ends a tag, so in title='a>b' the inner '>' keeps isInTag
                // set.
                isInTag = false;
            }
            // 放行
            if (isOK) {
                // Reads from str, not text, so a double quote is output as itself. The indexes
                // match because the replace swapped one character for one.
                ret.append(str.charAt(i));
            }
        }
        return ret.toString();
    }

    // 是否属于 Html标签
    public static boolean isHtml(String str) {
        // Receives the text right after a '<'. The first character must be a letter or '/'. The
        // scan then returns at the first quote, '>' or "/>" it meets, and returns false if it
        // reaches the end without one.
        int len = str.length();
        boolean isTagStart = true;
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            if (i == 0) {
                if (c == '/') {
                    isTagStart = false;
                } else if (c < 'A' || (c > 'Z' && c < 'a') || c > 'z') {
                    // 非法
                    return false;
                }
            } else {
                // 任意位置的左尖括号都认定为非标签
                if (c == '<') {
                    return false;
                }
                // 遇到引号 利用前一字符判断是否合法
                if (c == '\'') {
                    // 不以等号、空格为前缀的引号都认为是非法
                    if (i > 0) {
                        // A quote decides at once. After '=' or '= ' the text counts as a tag,
                        // otherwise it does not. For example, "a href='x'>" returns true at the
                        // quote without looking for a '>'.
                        final char pre = str.charAt(i - 1);
                        if (pre == '=') {
                            // 等号之后的引号视为属性值
                            return true;
                        } else if (isSpace(pre) && i > 1) {
                            return str.charAt(i - 2) == '=';
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                // 遇到 右尖括号
                if (c == '>') {
                    // Everything before '>' is used as the tag name. "b>x</b>" passes, but "b
                    // class=c>x</b>" looks for "</b class=c>" and fails.
                    if (isTagStart) {
                        return isHasCloseTag(str.substring(0, i), str.substring(i + 1));
                    }
                    // 结束标签
                    return true;
                }
                // 自关闭标签
                if (c == '/') {
                    // A self-closing form such as "br/>" is accepted without needing any closing
                    // tag.
                    if (i < len - 1 && str.charAt(i + 1) == '>') {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    //    判断当中是否有含有闭合标签
    public static boolean isHasCloseTag(String tagName, String str) {
        // A plain substring search anywhere in the rest of the text, with no check of nesting or
        // order.
        return str.contains(String.format("</%s>", tagName));
    }

    // 空格符包括 全角
    public static boolean isSpace(char c) {
        // Only the ASCII space and the full-width space match; tabs and other whitespace are not
        // converted.
        return c == ' ' || c == '　';
    }
}
