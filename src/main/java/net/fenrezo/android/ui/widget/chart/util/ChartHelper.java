/*
 * Static geometry and layout helpers shared by the chart views. They cover hit testing around a
 * point, choosing rounded axis ticks, squaring a drawing rect, drawing clock ticks, measuring
 * label widths and heights, and turning model values into angles for ring and pie charts. The
 * angle methods write their results into each model through setTempValue, so callers read angles
 * back from the models rather than from a return value.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;

public class ChartHelper {
    public static final int CHART_VERTICAL_POS_TOP = 0;
    public static final int CHART_VERTICAL_POS_BOTTOM = 1;
    public static final int CHART_VERTICAL_POS_MIDDLE_LEFT = 2;
    public static final int CHART_VERTICAL_POS_MIDDLE_RIGHT = 3;

    /**
     * 返回该点是否在查找点的范围内
     */
    public static boolean contains(PointF position, float threshold, float x, float y) {
        float left = position.x - threshold;
        float top = position.y - threshold;
        float right = position.x + threshold;
        float bottom = position.y + threshold;

        // A negative threshold makes the box empty, so nothing matches. Left and top bounds are
        // inclusive, while right and bottom are exclusive.
        if (left < right && top < bottom) {
            return x >= left && x < right && y >= top && y < bottom;
        }
        return false;
    }

    /**
     * 根据最大值，生成分段数据，其中分 splitCount份， splitCount至少为2份，因为0算一份
     * 例如21，分为5份则区间是abcdef:0：a,则b的值为(e-a)/(splitCount-1),依此类推
     * 如果都是0，则都是1，此次max为10
     */
    public static List<Integer> getChartRange(int splitCount, double max) {
        // Zero counts as a tick, so splitCount ticks make splitCount−1 intervals, and there is
        // never fewer than one interval.
        int splitSize = splitCount - 1;//0算一份
        if (splitSize < 1) {
            splitSize = 1;
        }
        //求出分段
        max = max / splitSize;
        //防止都是0的情况
        if (max == 0) {
            // All-zero data would give a step of 0. Forcing 1 gives a step of 1 instead, so six
            // ticks become 0 to 5.
            max = 1;
        }
        //求出位数
        int temp = refreshNumber(max);
        boolean isFill = false;
        float tempFloat = 0;
        int number = 0;
        // Tries half-multiples of the power of ten in increasing order and stops at the first
        // integer step that is at least the needed step. If none below ten times the power works,
        // the power grows tenfold and the search restarts. For example, 21 over 5 ticks needs 5.25
        // per step; half-steps of 1 truncate to whole numbers, so the step is 6 and the ticks are
        // 0, 6, 12, 18, 24.
        while (!isFill) {
            while (tempFloat < 10) {
                //将每次扩大10倍的数填入，然后至少余数为.5
                number = (int) (temp * tempFloat);
                tempFloat += 0.5;
                if (max <= number) {
                    isFill = true;
                    break;
                }
            }
            if (!isFill) {
                tempFloat = 0;
                temp *= 10;
            }
        }
        // Ticks are consecutive multiples of the step starting at zero, so the last one equals
        // (splitCount−1) × step and is never below the input max.
        List<Integer> result = new ArrayList<>(splitCount);
        for (int i = 0; i < splitCount; i++) {
            result.add(i * number);
        }
        return result;
    }

    /**
     * 绘制时钟/表盘，其中分割刻度线从下往上走，如果该值大于宽度，则需偏移(只有高度大于宽度的时候，从下往上绘制才存在偏移)
     */
    public static void drawClock(Canvas canvas, Paint paint, int padding, int baseX, int baseY, int startY, int height) {
        // The radius is the smaller of the centre's x and y coordinates, minus the padding.
        float radius = Math.min(baseX, baseY) - padding;
        //先绘制一个圆，用于标定
        canvas.drawCircle(baseX, baseY, radius, paint);
        //绘制刻度线,分为60份
        canvas.save();
        // When baseY exceeds baseX, tick positions given for a square area are pushed down by the
        // difference, so they follow the circle's top.
        int offsetY = (baseY > baseX) ? baseY - baseX : 0;
        // Sixty ticks rotated 6 degrees apart make one full turn about the centre, and restore
        // undoes the accumulated rotation.
        for (int i = 0; i < 60; i++) {
            canvas.drawLine(baseX, startY + offsetY, baseX, startY + offsetY + height, paint);
            canvas.rotate(6, baseX, baseY);
        }
        canvas.restore();
    }

    /**
     * 刷新矩形区域（使长方体区域变为正方体区域）
     */
    public static void refreshRect(RectF rectF, int width, int height, int sum) {
        // Centres a square whose side is the smaller dimension minus 2 × sum. For example, 200 by
        // 100 with sum 10 gives left 60, right 140, top 10 and bottom 90.
        if (width >= height) {
            //需要向中间收缩
            int left = (width - height) / 2 + sum;
            int right = width - left;
            rectF.set(left, sum, right, height - sum);
        } else {
            //需要向中间收缩
            int top = (height - width) / 2 + sum;
            int bottom = height - top;
            rectF.set(sum, top, width - sum, bottom);
        }
    }

    public static void clearPath(List<Path> pathList) {
        if (CommonUtil.isEmpty(pathList)) {
            return;
        }
        for (Path path : pathList) {
            path.reset();
        }
    }

    public static float getMaxValueWidthInPX(List<ArrayChartDataModel> dataList, float lineStandardValue, Paint paint, int calibrationSize) {
        if (CommonUtil.isEmpty(dataList)) {
            return 0;
        }
        //刻度大小，取标准值与折线值中格式化后最长的数字进行测量
        paint.setTextSize(calibrationSize);
        // Starts from the formatted standard value, so only values formatted longer than it are
        // measured instead.
        String value = FormatUtils.formatFloat(lineStandardValue);
        for (ArrayChartDataModel model : dataList) {
            if (CommonUtil.isEmpty(model.getList())) {
                continue;
            }
            // Resets to the length of the longest value found so far, so across all models only a
            // strictly longer formatted value replaces it.
            float maxValue = value.length();
            for (ArrayChartDataModel.ChartModel chartModel : model.getList()) {
                String tempValue = FormatUtils.formatFloat(chartModel.getValue());
                if (tempValue.length() > maxValue) {
                    maxValue = tempValue.length();
                    value = tempValue;
                }
            }
        }
        // Measures at the calibration size set above, and the paint keeps that size afterwards.
        return paint.measureText(value);
    }

    /**
     * 求出每一份占多少度
     *
     * @param dataList      数据
     * @param betweenDegree 每个颜色块之间的间隔
     */
    public static void calcAngle(List<BaseChartDataModel> dataList, float betweenDegree) {
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }
        float angle = 360;
        int dataSize = dataList.size();
        float count = 0;
        float allAngle = 0;
        for (BaseChartDataModel model : dataList) {
            // Zero-valued items are not counted toward the number of gaps, so no separator is
            // reserved for them.
            if (model.getValue() == 0) {
                dataSize--;
            } else {
                count += model.getValue();
            }
        }
        // When the total is zero, the method returns and every model's temp value is left
        // untouched.
        if (count == 0) {
            return;
        }
        if (dataSize > 1) {
            // Gaps are reserved only when at least two nonzero items remain. For example, three
            // nonzero items with 2-degree gaps share 354 degrees.
            angle = 360 - dataSize * betweenDegree;
        }
        for (BaseChartDataModel model : dataList) {
            // Every item gets its proportional share of the available angle, and zero-valued items
            // get 0.
            float value = model.getValue() / count * angle;
            allAngle += value;
            model.setTempValue(value);
        }
        // Float rounding can leave the sum slightly off, so the difference is passed to the first
        // item's addTempValueShift.
        if (allAngle != angle) {
            float shiftAngle = angle - allAngle;
            dataList.get(0).addTempValueShift(shiftAngle);
        }

    }

    /**
     * 求和
     */
    public static float sumData(List<BaseChartDataModel> dataList) {
        if (CommonUtil.isEmpty(dataList)) {
            return 0;
        }
        float count = 0;
        for (BaseChartDataModel model : dataList) {
            count += model.getValue();
        }
        return count;
    }

    public static void drawTextCenter(Canvas canvas, String text, int cx, int cy, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Subtracting half of top plus bottom centres the span from top to bottom on cy. Top is
        // negative, so this moves the baseline down.
        canvas.drawText(text, cx, (int) (cy - fontMetrics.top / 2 - fontMetrics.bottom / 2), paint);
    }

    public static float measureTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Measures the height from the top metric down to the descent.
        return fontMetrics.descent - fontMetrics.top;
    }

    /**
     * 由于圆一般都是基于某个值占总值的比例展示角的度数,所以，刷新各项所占角度
     *
     * @param dataList 数据
     * @param count    总值
     * @return 最大角度（全是0的情况下为360）
     */
    public static float calcSingleAngle(List<BaseChartDataModel> dataList, float count) {
        // Stores each item's share of 360 in its model independently of the others and returns the
        // largest share. For example, values 1 and 3 with count 4 give 90 and 270, and the method
        // returns 270.
        if (CommonUtil.isEmpty(dataList) || count == 0) {
            return 0;
        }
        float max = 0;
        for (BaseChartDataModel model : dataList) {
            float angle = model.getValue() / count * 360;
            model.setTempValue(angle);
            if (angle > max) {
                max = angle;
            }
        }
        if (max == 0) {
            max = 360;
        }
        return max;
    }

    /**
     * 获取角度相对于基准角的垂直方向位置，
     * 用于判断文字显示及箭头显示
     *
     * @param angle     当前角度
     * @param baseAngle 基准角
     */
    public static int getAngleVerticalPos(float angle, int baseAngle) {
        // A relative angle of exactly 90 or 270 counts as middle right or middle left, and
        // anything strictly between them counts as bottom. Everything else, including negatives
        // and values above 270, counts as top; angle 10 with base 90 gives −80, so top.
        float tempAngle = angle - baseAngle;
        if (tempAngle == 90) {
            return CHART_VERTICAL_POS_MIDDLE_RIGHT;
        }
        if (tempAngle == 270) {
            return CHART_VERTICAL_POS_MIDDLE_LEFT;
        }
        if (tempAngle > 90 && tempAngle < 270) {
            return CHART_VERTICAL_POS_BOTTOM;
        }
        return CHART_VERTICAL_POS_TOP;
    }


    /**
     * 获取该数的位数
     */
    public static int refreshNumber(double max) {
        // Returns the largest power of ten not above max for values of 10 or more, so 52.5 gives
        // 10. Any value below 10, including fractions, gives 1.
        int temp = 1;
        while (max >= 10) {
            temp *= 10;
            max /= 10;
        }
        return temp;
    }
}
