/*
 * Numeric helpers: ceiling division, squared distance between two points, an integer percentage
 * clamped to 0..100, a random int in an inclusive range, and two divisions, one in plain double
 * arithmetic and one through BigDecimal with a chosen scale and half-up rounding.
 */
package net.fenrezo.android.common.tools;

import android.support.annotation.Size;

import java.math.BigDecimal;

public class MathUtils {

    /**
     * 作用: 向上取整除
     *
     * @param dividend 被除数 const
     * @param divisor  除数
     * @return 商
     */
    public static int getGreedyDivision(long dividend, long divisor) {
        // A zero divisor returns the dividend cast to int instead of dividing.
        if (divisor == 0) {
            return (int) dividend;
        }
        // Multiplying by 1d forces floating division before ceil; 7 and 2 give 3.5, then 4.
        return (int) Math.ceil(dividend * 1d / divisor);
    }

    public static float getDistanceSquare(float ox, float oy, float x, float y) {
        float valX = Math.abs(x - ox);
        float valY = Math.abs(y - oy);
        return valX * valX + valY * valY;
    }

    @Size(min = 0L, max = 100L)
    public static int percent(int nom, int denom) {
        // A zero denominator reports 0 percent; other results are clamped, so 150 of 100 gives 100
        // and a negative ratio gives 0.
        if (denom == 0) {
            return 0;
        }

        int result = (int) ConvertUtil.toFloatWithPoint(nom * 100F / denom, 0);
        return Math.max(Math.min(result, 100), 0);
    }

    public static int random(int min, int max) {
        // Math.random() lies in [0,1), so both ends are included: for min 3 and max 5 the added
        // part spans 0..2, giving 3, 4 or 5.
        return min + (int) (Math.random() * (max - min + 1));
    }

    public static double divide(int a, int b) {
        return a * 1D / b;
    }

    /**
     * 提供精确的除法运算。当发生除不尽的情况下，由scale参数指定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Double.toString builds each BigDecimal from the double's shortest decimal
        // form, so 0.1 stays exactly 0.1; div(10, 3, 2) gives 3.33, and a zero divisor makes
        // BigDecimal.divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


}
