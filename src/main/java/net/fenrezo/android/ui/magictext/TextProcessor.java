/*
 * Turns plain text into HTML for display. Newlines become <br/>, plain and full-width spaces
 * become &nbsp;, and a '<' becomes &lt; unless the text after it looks like a tag. decorateText
 * walks the text once and tracks two things: whether it is inside a quoted attribute value, and
 * whether it is inside a recognised tag. In either case it copies characters unchanged. isHtml
 * decides whether a '<' opens a tag, calling isHasCloseTag for opening tags. For example "a
 * b\n<b>x</b>" becomes "a&nbsp;b<br/><b>x</b>".
 */
package net.fenrezo.android.ui.magictext;

/**
 * 处理Text文本
 */
public class TextProcessor {

    public static String decorateText(String text) {
        // 输出时使用原始字符，替换后的文本只用于判断
        final String original = text;
        // Double quotes are folded into single quotes so the quote tests below handle both kinds,
        // while the characters actually appended still come from original.
        text = text.replace("\"", "'");
        final int tlength = text.length();
        StringBuilder sb = new StringBuilder(tlength + 50);
        char at;
        char prev;
        // pconvert stays true from a '<' that isHtml accepts until the next '>' outside quotes, so
        // spaces and newlines inside a tag are kept as they are.
        boolean pconvert = false;
        // quod counts attribute-value quotes, and an odd value means inside a value. A quote opens
        // a value only when it follows '=' or '=' plus one space, as in href='x' or href= 'x'. Any
        // quote closes one.
        int quod = 0;
        int i = 0;
        while (i < tlength) {
            at = text.charAt(i);
            if (at == '\n') {
                if (quod % 2 == 0 && !pconvert) {
                    sb.append("<br/>");
                } else {
                    sb.append(at);
                }
            } else if (isSpace(at)) {
                if (quod % 2 == 0 && !pconvert) {
                    sb.append("&nbsp;");
                } else {
                    sb.append(at);
                }
            } else {
                if (at == '\'') {
                    if (quod % 2 == 0) {
                        if (i > 0) {
                            prev = text.charAt(i - 1);
                            if (prev == '=') {
                                quod++;
                            } else if (isSpace(prev)) {
                                if (i > 1 && text.charAt(i - 2) == '=') {
                                    quod++;
                                }
                            }
                        }
                    } else {
                        quod++;
                    }
                }
                boolean showchar = true;
                // Only a '<' outside quoted values with at least one character after it is tested,
                // and the rest of the text after it goes to isHtml.
                if (at == '<' && quod % 2 == 0 && i < tlength - 1) {
                    pconvert = isHtml(text.substring(i + 1));
                    if (!pconvert) {
                        sb.append("&lt;");
                        showchar = false;
                    }
                }
                if (at == '>' && quod % 2 == 0) {
                    pconvert = false;
                }
                if (showchar) {
                    sb.append(original.charAt(i));
                }
            }
            i++;
        }
        return sb.toString();
    }

    public static boolean isSpace(char c) {
        return (c == ' ' || c == '　');
    }

    /**
     * Examines the text that follows a '<', whose first character must be an ASCII letter or '/'.
     * Another '<', or a quote not after '=' or '= ', gives false. A quote after '=' or '= ', a
     * "/>", or a '>' ending a closing tag gives true. For an opening tag, '>' gives true only if
     * the rest contains "</" plus everything before the '>' plus ">". So "b>x</b>" passes but
     * "b>x" does not.
     */
    public static boolean isHtml(String text) {
        char at;
        char prev;
        int i = 0;
        int len = text.length();
        boolean is_close = false;
        while (i < len) {
            at = text.charAt(i);
            switch (i) {
                case 0:
                    if (at == '/') {
                        is_close = true;
                        break;
                    }
                    if (at < 'A' || (at > 'Z' && at < 'a') || at > 'z') {
                        return false;
                    }
                    break;
                default:
                    if (at == '<') {
                        return false;
                    }
                    if (at == '\'') {
                        if (i > 0) {
                            prev = text.charAt(i - 1);
                            if (prev == '=') {
                                return true;
                            }
                            if (isSpace(prev) && i > 1 && text.charAt(i - 2) == '=') {
                                return true;
                            }
                        }
                        return false;
                    }
                    if (at == '>') {
                        if (is_close) {
                            return true;
                        }
                        return isHasCloseTag(text.substring(0, i), text.substring(i + 1));
                    }
                    if (at == '/' && i < len - 1 && text.charAt(i + 1) == '>') {
                        return true;
                    }
                    break;
            }
            i++;
        }
        return false;
    }

    public static boolean isHasCloseTag(String tag, String text) {
        return text.contains(String.format("</%s>", tag));
    }

}
