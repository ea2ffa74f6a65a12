/*
 * Color helpers. One applies an alpha fraction to a color. The others parse a color string,
 * falling back to a default given as a color int, a color resource or another color string when
 * the input is empty or unparseable.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class ColorUtil {

    public static int calcColorWithAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha, @ColorInt int color) {
        // Alpha is truncated, not rounded: 0.5 gives (int) 127.5 = 127. The color's own alpha is
        // discarded.
        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    @ColorInt
    public static int parseColor(String colorStr, @ColorInt int defaultColor) {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                // Color.parseColor throws for unknown formats. That is caught, printed, and the
                // default color is returned.
                return Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultColor;
            }
        }
        return defaultColor;
    }

    @ColorInt
    public static int parseColor(String colorStr, @ColorRes int defaultColorRes, @NonNull Context context) {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                return Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for empty input or a failed parse; the resource is resolved through
        // ContextCompat.
        return ContextCompat.getColor(context, defaultColorRes);
    }

    @ColorInt
    public static int parseColor(String colorStr, String defaultColor) {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                return Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fallback string is parsed outside any try, so an invalid defaultColor throws to the
        // caller.
        return Color.parseColor(defaultColor);
    }

}
