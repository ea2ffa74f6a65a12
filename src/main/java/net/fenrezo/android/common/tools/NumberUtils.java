package net.fenrezo.android.common.tools;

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
            if (digit == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                builder.append(DIGITS[0]);
                zero = false;
            }
            if (!(digit == 1 && unit == 1 && i == 0)) {
                builder.append(DIGITS[digit]);
            }
            builder.append(unit < UNITS.length ? UNITS[unit] : "");
        }
        return builder.toString();
    }
}
