/*
 * Turns chart values into labels: whole numbers below ten thousand, one decimal in units of 万 at
 * ten thousand and above.
 */
package net.fenrezo.android.ui.widget.chart;

import java.util.Locale;

/**
 * 图表中数值的显示格式
 */
public interface ChartValueFormatter {
    String format(float value);

    /**
     * 整数显示；一万及以上以"万"为单位保留一位小数，如 12345 显示为 "1.2万"
     */
    class MillionFormatter implements ChartValueFormatter {
        @Override
        public String format(float value) {
            // abs lets negative values scale too: -25000 shows as "-2.5万".
            if (Math.abs(value) >= 10000) {
                return String.format(Locale.CHINA, "%.1f万", value / 10000f);
            }
            return String.valueOf(Math.round(value));
        }
    }
}
