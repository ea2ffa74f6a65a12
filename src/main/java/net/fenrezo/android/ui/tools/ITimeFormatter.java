/*
 * Converts a millisecond count into display text; MinuteSecondFormatter is the only implementation
 * here.
 */
package net.fenrezo.android.ui.tools;

import java.util.Locale;

/**
 * 把毫秒数格式化为显示的时间
 */
public interface ITimeFormatter {
    String format(long millis);

    /**
     * 分:秒，如 65000 毫秒为 "01:05"
     */
    class MinuteSecondFormatter implements ITimeFormatter {
        @Override
        public String format(long millis) {
            // Negative input becomes 0, and minutes never roll over into hours: 3,725,000 ms is
            // 3725 s, printed as "62:05".
            long seconds = Math.max(0, millis) / 1000;
            return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
        }
    }
}
