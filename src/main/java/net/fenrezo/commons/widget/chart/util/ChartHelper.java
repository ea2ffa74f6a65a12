/*
 * Static helpers for the chart widgets: tick values for the value axis, a point-in-circle test,
 * clock ticks, fitting a centred square, clearing paths and measuring the widest value label.
 */
package net.fenrezo.commons.widget.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;

public class ChartHelper {
    /**
     * Returns the largest power of ten that is not above the number, or 1 for anything below 10;
     * 345 gives 100 and 86 gives 10.
     */
    public static int refreshNumber(double number) {
        int right = 1;
        while (number >= 10) {
            number /= 10;
            right *= 10;
        }
        return right;
    }

    //判断一个点是不是在圆的区域
    public static boolean contains(PointF center, float radius, float x, float y) {
        float left = (center.x - radius);
        float top = (center.y - radius);
        float right = (center.x + radius);
        float bottom = (center.y + radius);
        float dx = x - center.x;
        float dy = y - center.y;
        // A zero or negative radius fails the left<right and top<bottom checks; points on the edge
        // count as inside.
        return left < right && top < bottom && dx * dx + dy * dy <= radius * radius;
    }

    //生成刻度值，注意这里是基于坐标轴都是从0开始
    public static List<Integer> getChartRange(int count, double maxValue) {
        boolean finish = false;
        //每一份的值
        double perValue = maxValue / (count - 1);
        int realPerValue = 0;
        int max = refreshNumber(perValue);
        // Tries half multiples of the magnitude (0, 0.5 ... 9.5) and takes the first one at or
        // above the step; if none is, the magnitude grows tenfold and the scan repeats. maxValue
        // 430 with count 6 gives a step of 86, a tick of 90 and ticks 0, 90 ... 450. A step of 98
        // is above 95, so the next pass picks 100. A maxValue of 0 gives all zeros.
        while (!finish) {
            for (float i = 0; i < 10; i += 0.5) {
                realPerValue = (int) (max * i);
                if (perValue <= realPerValue) {
                    finish = true;
                    break;
                }
            }
            max *= 10;
        }
        List<Integer> splitRangeList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            splitRangeList.add(i * realPerValue);
        }
        return splitRangeList;
    }


    public static void drawClock(Canvas canvas, Paint paint, int padding, int centerX, int centerY, int height, int width) {
        canvas.drawCircle(centerX, centerY, Math.min(centerX, centerY) - padding, paint);
        canvas.save();
        int delta = 0;
        // When the view is taller than wide, delta moves the tick start down by the extra height
        // so ticks keep their place relative to the circle's top.
        if (centerY > centerX) {
            delta = centerY - centerX;
        }

        // 60 ticks at 6 degrees each make a full turn, and restore undoes the rotation that builds
        // up.
        for (int i = 0; i < 60; i++) {
            canvas.drawLine(centerX, delta + height, centerX, delta + height + width,
                    paint);
            canvas.rotate(6f, centerX, centerY);
        }
        canvas.restore();
    }


    /**
     * 刷新矩形
     *
     * @param rectF     矩形
     * @param allWidth  最大长度
     * @param allHeight 最大高度
     */
    public static void refreshRect(RectF rectF, int allWidth, int allHeight, int padding) {
        // Centres a square whose side is the shorter dimension less twice the padding; 400 by 300
        // with padding 10 gives a shift of 60 and the rect (60, 10, 340, 290).
        if (allWidth >= allHeight) {
            int shift = (allWidth - allHeight) / 2;
            shift += padding;
            rectF.set(shift, padding, allWidth - shift, allHeight - padding);
        } else {
            int shift = (allHeight - allWidth) / 2;
            shift += padding;
            rectF.set(padding, shift, allWidth - padding, allHeight - shift);
        }
    }

    /**
     * 清空Path
     *
     * @param paths path集合
     */
    public static void clearPath(List<Path> paths) {
        if (!CommonUtil.isEmpty(paths)) {
            for (Path path : paths) {
                path.reset();
            }
        }
    }

    /**
     * 获取最长数值文字的宽度（像素）
     */
    public static float getMaxValueWidthInPX(List<ArrayChartDataModel> data, float calibrationMaxValue, Paint paint, int textSize) {
        if (CommonUtil.isEmpty(data)) {
            return 0;
        }
        paint.setTextSize(textSize);
        // Starting from the axis maximum means the result is never narrower than that label.
        // Strings are compared by length, and only the winner is measured.
        String maxString = FormatUtils.formatFloat(calibrationMaxValue);
        for (ArrayChartDataModel arrayChartDataModel : data) {
            if (!CommonUtil.isEmpty(arrayChartDataModel.getList())) {
                for (ArrayChartDataModel.ChartModel chartModel : arrayChartDataModel.getList()) {
                    String temp = FormatUtils.formatFloat(chartModel.getValue());
                    if (temp.length() > maxString.length()) {
                        maxString = temp;
                    }
                }
            }
        }
        return paint.measureText(maxString);
    }
}
