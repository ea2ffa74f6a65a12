/*
 * Draws a radar chart from a list of data models: concentric scale circles, one ray and one label
 * group per item, and a gradient-filled polygon linking each item's value along its ray.
 * doBindDataAction prepares shared state that doDrawAction reads on every draw: the per-item angle
 * list, split label text, cached text widths and the mask shader. Drawing therefore depends on a
 * bind having run first. With zero items, bind leaves the angles untouched and draw returns early
 * because mDataSize is 0. drawTotalText places each label group, choosing a top, bottom, left or
 * right layout from the item's clock angle.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.chart.model.RadarChartDataModel;

/**
 * 雷达图:多层刻度圆圈,射线,文字及渐变色遮罩
 */
public class RadarChartView extends BaseCustomView<List<RadarChartDataModel>> {

    private int mCalibrationCount;
    private int mCalibrationColor;
    private int mTextColor;
    private int mTextLightColor; //描述颜色

    private int mCircleMargin;  //外圆圈距离View边的距离
    private int mCalibrationExceedLength;    //刻度超出
    private int mMaskStartColor;
    private int mMaskEndColor;

    private Paint mTextPaint; //字体画笔
    private Paint mMaskPaint; //渐变遮罩画笔


    private RectF mRectF = new RectF();
    private Path mMaskPath = new Path();
    /**
     * Holds one canvas angle in degrees per item, in data order. It is filled at bind and indexed
     * alongside mDataList when drawing.
     */
    private List<Float> mAngleList = new ArrayList<>(); //各项指标角度集知
    private int mDataSize;

    /**
     * Canvas angles run clockwise from 3 o'clock because y grows downward, so -90 points straight
     * up.
     */
    private static final int ZERO_CLOCK_ANGLE = -90; //0点的角度(时钟角度)
    /**
     * Vertical gap between the name line and the description line, 1.2 times the text size.
     */
    private float mTextMiddleDoubleLineShift;   //文字双行时,偏移量

    private static final int MAX_LINE_LENGTH = 8;   //字体最大长度,超过则续行

    /**
     * Keyed by string content. It is cleared at each bind and refilled for each name, overflow
     * part and description.
     */
    private HashMap<String, Float> mTextWidthMap = new HashMap<>(); //缓存字体的长度

    public RadarChartView(Context context) {
        super(context);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadarChartView);
        mCalibrationCount = ta.getInt(R.styleable.RadarChartView_rcv_calibration_count, 4);   //刻度盘的分隔层级数量
        mCalibrationColor = ta.getColor(R.styleable.RadarChartView_rcv_calibration_strokeColor, 0x70FFFFFF);  //刻度盘的画笔颜色
        int calibrationStrokeWidth = ta.getDimensionPixelSize(R.styleable.RadarChartView_rcv_calibration_strokeWidth, DisplayUtil.dip2px(0.5f)); //刻度盘的画笔宽度
        mTextColor = ta.getColor(R.styleable.RadarChartView_rcv_text_color, 0xAAFFFFFF);     //字体颜色
        mCircleMargin = ta.getDimensionPixelSize(R.styleable.RadarChartView_rcv_circle_margin, 0);
        mCalibrationExceedLength = ta.getDimensionPixelSize(R.styleable.RadarChartView_rcv_calibration_exceedLength, DisplayUtil.dip2px(14));    //射线超出刻度盘的长度
        mMaskStartColor = ta.getColor(R.styleable.RadarChartView_rcv_mask_start_color, 0xDD4CE8FF);//遮罩起始色
        mMaskEndColor = ta.getColor(R.styleable.RadarChartView_rcv_mask_end_color, 0xDD59F8A4);//遮罩终点色

        int textSize = ta.getDimensionPixelSize(R.styleable.RadarChartView_rcv_tex_size, DisplayUtil.sp2px(11));   //字体大小
        ta.recycle();

        mPaint.setStrokeWidth(calibrationStrokeWidth);
        mPaint.setColor(mCalibrationColor);
        mPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(textSize);

        mTextLightColor = 0xFF41FF9D;
        mTextMiddleDoubleLineShift = 1.2f * textSize;   //双行文字,竖线偏移

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void doBindDataAction() {
        mDataSize = mDataList.size();
        // Returning here keeps any angles from an earlier bind, but draw stops on mDataSize
        // anyway.
        if (mDataSize == 0) {
            return;
        }

        mAngleList.clear();
        mTextWidthMap.clear();
        // 6 items get 60 degrees each, giving -90, -30, 30, 90, 150 and 210.
        float unitAngle = 360f / mDataSize;    //每一项的分配角度
        for (int i = 0; i < mDataSize; i++) {
            float angle = ZERO_CLOCK_ANGLE + i * unitAngle;
            mAngleList.add(angle);
            RadarChartDataModel dataModel = mDataList.get(i);
            //实现:文字长度超过一定值,新起一行
            String text = dataModel.getText();
            // Names longer than MAX_LINE_LENGTH are cut in the model itself: an 11-character name
            // keeps its first 8 characters, and the last 3 move to tempText, which drawTotalText
            // prints on the description line before the description. A second bind of the same
            // models finds the name already at 8 characters and does not split it again.
            if (text != null && text.length() > MAX_LINE_LENGTH) {
                String remainText = text.substring(MAX_LINE_LENGTH);
                dataModel.setText(text.substring(0, MAX_LINE_LENGTH));
                dataModel.setTempText(remainText);    //没有描述，temp字段将失去应有的意义
            }

            //初始化文字长度
            measureAndCacheTextWidth(dataModel.getText());
            measureAndCacheTextWidth(dataModel.getTempText());
            measureAndCacheTextWidth(dataModel.getDescription());
        }

        //刷新绑定遮罩的线性渐变器
        LinearGradient linearGradient = new LinearGradient(mCircleMargin, mCircleMargin, mCircleMargin, mRealHeight - mCircleMargin, mMaskStartColor, mMaskEndColor, Shader.TileMode.CLAMP);
        // The gradient runs top to bottom over the inset area, using the height known at bind
        // time, so only a later bind rebuilds it.
        mMaskPaint.setShader(linearGradient);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (mDataSize <= 0) {
            return;
        }
        // The chart area is the view inset by mCircleMargin on every side. The radius is half its
        // shorter side, so the circles fit both dimensions.
        mRectF.set(mCircleMargin, mCircleMargin, mRealWidth - mCircleMargin, mRealHeight - mCircleMargin);

        float centerX = mRectF.centerX();   //中心点
        float centerY = mRectF.centerY();

        float minBound = Math.min(mRectF.width(), mRectF.height());
        float radius = minBound / 2.0f; //控制可视区域半径

        //画多个圆形的刻度盘
        float circleUnitValue = (radius - mCalibrationExceedLength) / mCalibrationCount; //分隔符
        // The circles divide radius minus the exceed length into equal steps: radius 100, exceed
        // 14 and 4 levels give circles at 21.5, 43, 64.5 and 86. Rays drawn to the full radius
        // therefore pass the outer circle by the exceed length.
        for (int i = 0; i < mCalibrationCount; i++) {
            canvas.drawCircle(centerX, centerY, (i + 1) * circleUnitValue, mPaint);
        }
        // Label anchors sit just beyond the ray tips, pushed out by 5 percent of the margin.
        float textShiftValue = radius + mCircleMargin * 0.05f;

        float x0 = mRectF.centerX();
        float y0 = mRectF.centerY();

        //重置数据
        mMaskPath.reset();

        for (int i = 0; i < mAngleList.size(); i++) {   //画射线及数据点
            float angle = mAngleList.get(i);
            RadarChartDataModel data = mDataList.get(i);

            // Converted to radians for Math.cos and Math.sin; angle 0 gives a point to the right
            // of center, and -90 a point above it.
            double radian = (angle * Math.PI) / 180; //总角度转换为弧度

            //从圆心画射线到圆上
            canvas.drawLine(x0, y0, (float) (x0 + radius * Math.cos(radian)), (float) (y0 + radius * Math.sin(radian)), mPaint);


            //画文字
            drawTotalText(canvas, (float) (x0 + textShiftValue * Math.cos(radian)), (float) (y0 + textShiftValue * Math.sin(radian)), data.getText(), data.getDescription(), data.getTempText(), (int) angle);

            //画数据点
            float ratio = data.getValue() / data.getMaxValue();
            // Values above the maximum are capped at the outer circle. Otherwise the point lies at
            // ratio times the outer circle radius, so a value of 30 with a max of 60 lands halfway
            // to it.
            if (ratio > 1) {
                ratio = 1;
            }
            float linkX = (float) (x0 + (radius - mCalibrationExceedLength) * ratio * Math.cos(radian));
            float linkY = (float) (y0 + (radius - mCalibrationExceedLength) * ratio * Math.sin(radian));

            // The first point starts the polygon and each later point extends it; close then joins
            // the last point back to the first.
            if (i == 0) {
                mMaskPath.moveTo(linkX, linkY);
            } else {
                mMaskPath.lineTo(linkX, linkY);
            }
        }
        mMaskPath.close();

        // The polygon is filled after the circles, rays and labels, so it covers them where they
        // overlap.
        canvas.drawPath(mMaskPath, mMaskPaint);
    }


    /**
     * Empty or null text measures as 0 and is not cached. Other text is measured at the text
     * paint's current size and stored.
     */
    private float measureAndCacheTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        float width = mTextPaint.measureText(text);
        mTextWidthMap.put(text, width);
        return width;
    }

    /**
     * Falls back to measuring on a cache miss, so text first seen at draw time is still measured
     * once.
     */
    private float getTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        if (mTextWidthMap.containsKey(text)) {
            return mTextWidthMap.get(text);
        } else {
            return measureAndCacheTextWidth(text);
        }
    }


    /**
     * 画文字
     *
     * @param canvas
     * @param x
     * @param y
     * @param text
     * @param angle  绘制角度,0点为-90
     */
    private void drawTotalText(Canvas canvas, float x, float y, String text, String description, String tempText, int angle) {

        // Starts at the anchor y. The top and bottom cases shift it, and after the name line is
        // drawn it moves down one line gap for the description line.
        float staticTextY = y;    //文字Y固定坐标

        // angle is the truncated canvas angle, so adding 90 gives 0 at 12 o'clock, growing
        // clockwise. For 6 items this gives 0, 60, 120, 180, 240 and 300, which land top, right,
        // right, bottom, left, left.
        angle += 90; //换算为从0点顺时针计算的角度

        float rawTextWidth = getTextWidth(text);
        float descTotalWidth = getTextWidth(description);

        // The description line holds the overflow text followed by the description, so its width
        // is the sum of both.
        if (!TextUtils.isEmpty(tempText)) {
            descTotalWidth += getTextWidth(tempText);
        }


        float staticTextX = 0;  //模拟传递的引用值
        float staticDescX = 0;  //描述文字X坐标位置

        // Top and bottom labels are centered on the anchor. The top case lifts the name one line
        // gap, so the description line sits on the anchor.
        if (isInTop(angle)) { //顶部
            staticTextY -= mTextMiddleDoubleLineShift;
            staticTextX = x - rawTextWidth / 2.0f;
            staticDescX = x - descTotalWidth / 2.0f;

        } else if (isInBottom(angle)) { //底部
            staticTextY += mTextMiddleDoubleLineShift * 0.8f; //下面文字离中心高一点
            staticTextX = x - rawTextWidth / 2.0f;
            staticDescX = x - descTotalWidth / 2.0f;

        } else if (angle > 190) {    //图表左边
            float descOffsetAll = (rawTextWidth - descTotalWidth) / 2.0f;  //描述字体左边偏移

            float overflowValue = 0; //溢出值
            //保证rawText全部出现在图表中,左对齐
            staticTextX = x - rawTextWidth;
            if (staticTextX < 0) {
                overflowValue = 0 - staticTextX;
                staticTextX = 0;

            }

            staticDescX = Math.max(x + overflowValue - descTotalWidth - descOffsetAll, 0);

        } else { //图表右边

            // Right side, clock angles 10 to below 170: the name starts at the anchor and is
            // pulled left only when it would pass the view's right edge. The description is
            // centered under it, then also kept inside the right edge.
            float descOffsetAll = (rawTextWidth - descTotalWidth) / 2.0f;  //描述字体左边偏移

            //如果越界,那么把描述字体往图表里面移动
            staticTextX = Math.min(x, getWidth() - rawTextWidth);

            staticDescX = staticTextX + descOffsetAll;
            staticDescX = Math.min(staticDescX, getWidth() - descTotalWidth);
        }


        // Reset on each call because the description step leaves the paint in the light color.
        mTextPaint.setColor(mTextColor);
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, staticTextX, staticTextY, mTextPaint);
            staticTextY += mTextMiddleDoubleLineShift;  //文字开行,描述位置-1
        }

        if (!TextUtils.isEmpty(tempText)) {
            canvas.drawText(tempText, staticDescX, staticTextY, mTextPaint);

            // The description follows the overflow text on the same line.
            staticDescX += getTextWidth(tempText);
        }

        if (!TextUtils.isEmpty(description)) {
            mTextPaint.setColor(mTextLightColor);
            canvas.drawText(description, staticDescX, staticTextY, mTextPaint);
        }
    }


    /**
     * In clock degrees with 0 at 12 o'clock, this is the 20-degree band around 6 o'clock.
     */
    private boolean isInBottom(int angle) {
        return angle >= 170 && angle <= 190;
    }

    /**
     * Wraps around 0 to cover the 20-degree band around 12 o'clock.
     */
    private boolean isInTop(int angle) {
        return angle >= 350 || angle < 10;
    }
}
