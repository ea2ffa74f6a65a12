/*
 * A fixed public array of 24 emoji strings written as UTF-16 escapes; a single entry can span
 * several chars, so String length is not a count of emoji.
 */
package net.fenrezo.android.ui.emojicon.emoji;

/**
 * 表情面板中的表情（Unicode 字符）
 */
public class AllEmoji {
    public static final String[] DATA = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE21",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764\uFE0F", "\uD83C\uDF39"
    };
}
