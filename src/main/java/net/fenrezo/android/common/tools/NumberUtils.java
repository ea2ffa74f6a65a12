/*
 * Writes integers in Chinese numerals, rounds up to a multiple of ten, and sums decimals.
 * numberToChinese walks the decimal digits from the left and names each non-zero digit with the
 * unit of its place. The other methods are separate one-step helpers.
 */
package net.fenrezo.android.common.tools;

import java.math.BigDecimal;
import java.util.List;

/**
 * Numbers written in Chinese.
 */
public class NumberUtils {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千", "万"};

    /** 1 gives "一", 12 "十二", 20 "二十", 105 "一百零五". */
    public static String numberToChinese(int number) {
        if (number == 0) {
            return DIGITS[0];
        }
        if (number < 0) {
            return "负" + numberToChinese(-number);
        }
        String text = String.valueOf(number);
        StringBuilder builder = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < text.length(); i++) {
            int digit = text.charAt(i) - '0';
            int unit = text.length() - 1 - i;
            // A run of zeros is written once as 零, and only before the next non-zero digit. So
            // 1005 gives 一千零五, while trailing zeros, as in 20, write nothing.
            if (digit == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                builder.append(DIGITS[0]);
                zero = false;
            }
            // A leading 1 in the tens place is dropped, so 12 gives 十二 rather than 一十二. In 112 the
            // 1 is not leading, so it gives 一百一十二.
            if (!(digit == 1 && unit == 1 && i == 0)) {
                builder.append(DIGITS[digit]);
            }
            builder.append(unit < UNITS.length ? UNITS[unit] : "");
        }
        return builder.toString();
    }

    /** numberToChinese, which already writes 10 to 19 as "十", "十一" ... */
    public static String numberToChineseIgnoreOneTen(Integer number) {
        return numberToChinese(number == null ? 0 : number);
    }

    /** The smallest multiple of ten that is at least value (at least 10). */
    public static int getNextBiggerTen(int value) {
        // Adding 9 before the integer division rounds up: 23 gives 30 and 30 stays 30. Any value
        // up to 10, including 0 and negatives, gives 10.
        return Math.max(10, (value + 9) / 10 * 10);
    }

    /** The sum of the values with scale decimals, as text. */
    public static String addAll(List<BigDecimal> values, int scale) {
        BigDecimal sum = BigDecimal.ZERO;
        if (values != null) {
            for (BigDecimal value : values) {
                if (value != null) {
                    sum = sum.add(value);
                }
            }
        }
        // A null list or null entries count as zero. The sum is rounded half up to scale decimals,
        // so 1.005 with scale 2 gives "1.01", and toPlainString writes it without an exponent.
        return sum.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
