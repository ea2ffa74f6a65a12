/*
 * Turns plain text into HTML by escaping newlines, spaces and stray '<' that sit outside tags and
 * quoted attribute values. decorateText walks the text once, tracking quote parity and whether it
 * is inside a tag. At each '<' it asks isHtml whether a real tag starts there, and isHtml may ask
 * isHasCloseTag for a matching closing tag. Double quotes count as single quotes while scanning,
 * but output characters come from the unchanged input.
 */
package net.fenrezo.commons.widget.hybirdText;

public class TextProcessor {
    /**
     * 把文本转成html：标签和引号之外的换行、空格、左尖括号做转义（识别时双引号按单引号处理，输出保留原字符）
     */
    public static String decorateText(String text) {
        String original = text;
        // The replacement keeps the length unchanged, so index i points to the same character in
        // text and original.
        text = text.replace("\"", "'");
        // An odd count means the scan is inside a quoted attribute value.
        int singleQuoteCount = 0; //引号计数，从0开始
        boolean isInHtml = false; //是否在Html标签里面
        StringBuilder result = new StringBuilder(text.length() + 50);

        int len = text.length();
        for (int i = 0; i < len; i++) {
            char word = text.charAt(i);
            //处理换行符
            if (word == '\n') {
                // Outside quotes and tags a newline becomes <br/>; inside a tag or a quoted value
                // it is kept as is.
                if (singleQuoteCount % 2 == 0 && !isInHtml) {
                    result.append("<br/>");
                } else {
                    result.append(word);
                }
                continue;
            }

            //处理空格
            if (isSpace(word)) {
                if (singleQuoteCount % 2 == 0 && !isInHtml) {
                    result.append("&nbsp;");
                } else {
                    result.append(word);
                }
                continue;
            }

            if (word == '\'') {
                //偶数个引号遇到引号
                if (singleQuoteCount % 2 == 0) {
                    //判断是否在单引号属性里
                    if (i > 0) {
                        char preWord = text.charAt(i - 1);
                        // Only a quote right after '=' or '= ' opens a value, so "it's" in plain
                        // text leaves the count even. In a='b c' the first quote opens (count 1),
                        // the space is kept, and the second quote closes it (count 2).
                        if (preWord == '=') {
                            singleQuoteCount++;
                        } else if (isSpace(preWord) && i > 1) {
                            if (text.charAt(i - 2) == '=') {
                                singleQuoteCount++;
                            }
                        }
                    }
                } else {
                    singleQuoteCount++;
                }
            }

            boolean canAppend = true;
            //引号之外，遇到左尖括号，只可能是html标签开头或者表达式
            if (word == '<' && singleQuoteCount % 2 == 0 && i < len - 1) {
                isInHtml = isHtml(text.substring(i + 1));
                if (!isInHtml) {
                    // For "1<2" the '<' is escaped, because isHtml("2") fails on the non-letter
                    // first character.
                    result.append("&lt;");
                    canAppend = false;
                }
            }
            //引号之外，遇到右尖括号，则是html标签结束
            if (word == '>' && singleQuoteCount % 2 == 0) {
                // Any '>' outside quotes ends the tag state, even when no tag was open.
                isInHtml = false;
            }

            if (canAppend) {
                result.append(original.charAt(i));
            }
        }
        return result.toString();
    }

    public static boolean isSpace(char w) {
        // Matches the ASCII space and the full-width ideographic space (U+3000).
        return w == ' ' || w == '　';
    }

    /**
     * 判断字符串是否是标签的开始：一个标签，多个标签，无标签
     */
    public static boolean isHtml(String containTagText) {
        boolean result = false;
        int len = containTagText.length();
        boolean lookUpNext = true;
        for (int i = 0; i < len; i++) {
            char w = containTagText.charAt(i);
            //第一个字符
            if (i == 0) {
                // A leading '/' marks a closing tag, which needs no later closing tag; an empty
                // string or a non-letter start returns false.
                if (w == '/') {
                    lookUpNext = false;
                } else if ((w < 'A' || w > 'Z') && (w < 'a' || w > 'z')) {
                    break;
                }
                continue;
            }

            //左尖括号说明不是html开头
            if (w == '<') {
                break;
            }

            //遇到单引号包含关系
            if (w == '\'') {
                if (i > 0) {
                    char preWord = containTagText.charAt(i - 1);
                    //前一个字符是等号（可隔一个空格），说明是属性值的左引号
                    if (preWord == '=' || (isSpace(preWord) && i > 1 && containTagText.charAt(i - 2) == '=')) {
                        result = true;
                    }
                }

                break;
            }

            //遇到右尖括号，开始标签需要在后面找到闭合标签
            if (w == '>') {
                // For "b>x</b>" the '>' at index 1 leads to isHasCloseTag("x</b>"), which returns
                // true. For "br>text" nothing closes it, so the '<' gets escaped.
                result = lookUpNext ? isHasCloseTag(containTagText.substring(i + 1)) : true;
                break;
            }

            // A "/>" reached before any '>' marks a self-closing tag.
            if (w == '/' && i < len - 1) {
                if (containTagText.charAt(i + 1) == '>') {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 判断在下一个右尖括号之前，第一个左尖括号是否是闭合标签"</"的开头
     */
    public static boolean isHasCloseTag(String containTagText) {
        int len = containTagText.length();
        for (int i = 0; i < len; i++) {
            char w = containTagText.charAt(i);
            // Returns true only when the first '<' found before any '>' is followed by '/'. For
            // "a>b</b>" the '>' comes first, so the result is false.
            if (w == '>') {
                break;
            }
            if (w == '<' && i < len - 1) {
                w = containTagText.charAt(++i);
                if (w == '/') {
                    return true;
                }
                break;
            }
        }

        return false;
    }
}
