/*
 * Draws an animated line chart with several series. Each entry in the bound list is one group,
 * meaning one x position with a bottom label, and each model inside a group is one series' value,
 * matched by position. Binding builds a stroke path and a translucent fill path per series, passes
 * the largest value to ChartCalibrationHelper to get the axis maximum, and starts a timer that
 * moves mLimitPercent from 0 to 1. Each draw lays out the grid, the bottom labels, the paths
 * clipped to the revealed width, and then the tag for the selected group, which reads the y
 * positions that drawLine just stored in each model. Touches only change the selected group index
 * and trigger a redraw.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartCalibrationHelper;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

public class LineChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Offset of the tag shadow in both x and y.
     */
    public static final int DP_1 = DisplayUtil.dip2px(1.0F);
    /**
     * Stroke width of the series lines; the fills use FILL style, so this width does not change
     * them.
     */
    public static final int DATA_LINE_WIDTH = DisplayUtil.dip2px(1.4D);
    //点外圈白色环的宽度
    public static final int POINT_ALPHA_WIDTH = DisplayUtil.dip2px(2.0F);
    //垂直参考线宽度
    public static final int VERTICAL_LINE_STROKE_WIDTH = DisplayUtil.dip2px(1.0F);
    //浮动tag左右的间距
    public static final int FLOAT_TAG_HORIZONTAL_MARGIN = DisplayUtil.dip2px(2.0F);
    //浮动tag的高度
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(20.0F);
    //浮动tag左右的间距
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(12.0F);
    //浮动tag的圆角
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(10.0F);
    //浮动白色背景
    public static final int WHITE_ALPHA = Color.parseColor("#88ffffff");
    /**
     * Shadow color under the floating tags.
     */
    public static final int BLACK_ALPHA = Color.parseColor("#33000000");
    /**
     * Divisor for point heights: the helper's calibrated maximum, not the raw largest value. With
     * the default attributes it is calibrated from 10 * (6 - 1) = 50 before any data is bound.
     */
    private float mMaxValue;
    private ValueTimerTask mAnimTimerTask;
    @ColorInt
    private int mTextColor;
    private int mTextSize;
    /**
     * Reveal progress from 0 to 1, set by the timer; drawLine clips the paths to this fraction of
     * the content width.
     */
    private float mLimitPercent;
    private ChartCalibrationHelper mCalibrationHelper;

    //属性
    private int mPointRadius;//点的半径

    /**
     * One path per series, indexed by model position within a group; the fill path list and both
     * color lists use the same index.
     */
    private List<Path> mStrokePathList;
    private List<Path> mAlphaPathList;
    private List<Integer> mStrokePathColorList;
    private List<Integer> mAlphaPathColorList;
    private float mChartContentWidth;//内容宽度
    /**
     * Horizontal distance between neighbouring groups, set in doDrawAction; it stays 0 until the
     * first draw.
     */
    private float mGroupWidth;
    private int mSelectGroupIndex = -1;//-1 表示未选中
    private RectF mFloatTagRect;
    /**
     * Index of the last group and the inclusive upper bound for every group loop and for the
     * selection.
     */
    private int mDataMaxIndex = 0;
    /**
     * Cleared by showDefaultTag, so the default pick happens only once.
     */
    private boolean mDefaultShowTag;//默认显示最高的tag
    /**
     * Alpha from 0 to 255, applied to each series color to get its fill color.
     */
    private int mFillAlpha;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void doBindDataAction() {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        mMaxValue = 0;
        //数量 1 需要补足 2
        if (mDataList.size() == 1) {
            // A single group is padded to two by inserting a copy of its models at the front with
            // an empty label. Each series then spans the full width as a flat line instead of a
            // single point.
            List<ArrayChartDataModel.ChartModel> list = mDataList.get(0).getList();
            List<ArrayChartDataModel.ChartModel> arrayChartModelList = new ArrayList<>(list.size());
            for (ArrayChartDataModel.ChartModel chartModel : list) {
                arrayChartModelList.add(new ArrayChartDataModel.ChartModel(chartModel.getColor(), chartModel.getValue()));
            }
            ArrayChartDataModel arrayChartDataModel = new ArrayChartDataModel("", arrayChartModelList);
            mDataList.add(0, arrayChartDataModel);
        }
        mDataMaxIndex = mDataList.size() - 1;
        // Series count and colors come from group 0. No group may hold more models than group 0,
        // because drawLine looks up paths by model position.
        List<ArrayChartDataModel.ChartModel> chartModelList = mDataList.get(0).getList();
        //必须都是相同条目
        int listSize = chartModelList.size();
        mStrokePathColorList = new ArrayList<>(listSize);
        mAlphaPathColorList = new ArrayList<>(listSize);
        mStrokePathList = new ArrayList<>(listSize);
        mAlphaPathList = new ArrayList<>(listSize);
        for (int i = 0; i < listSize; i++) {
            int color = chartModelList.get(i).getColor();
            mStrokePathColorList.add(color);
            mAlphaPathColorList.add(UIUtils.calcColorWithAlpha(color, mFillAlpha));
            mStrokePathList.add(new Path());
            mAlphaPathList.add(new Path());
        }
        // The maximum is taken over every value of every group and series.
        for (ArrayChartDataModel arrayChartModel : mDataList) {
            List<ArrayChartDataModel.ChartModel> list = arrayChartModel.getList();
            for (ArrayChartDataModel.ChartModel chartModel : list) {
                if (chartModel.getValue() > mMaxValue) {
                    mMaxValue = chartModel.getValue();
                }
            }
        }
        // The helper rounds the raw maximum to its scale, and that calibrated value becomes the
        // divisor in drawLine.
        mCalibrationHelper.refreshSplitRangeList(mMaxValue);
        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();
        startAnimation();
    }

    /**
     * Picks the group with the largest first-series value. The >= lets a later group win a tie:
     * values 5, 8, 8 select index 2.
     */
    private void showDefaultTag() {
        if (!mDefaultShowTag) {
            return;
        }
        float value = -1;
        for (int i = 0; i <= mDataMaxIndex; i++) {
            ArrayChartDataModel arrayChartDataModel = mDataList.get(i);
            ArrayChartDataModel.ChartModel chartModel = arrayChartDataModel.getList().get(0);
            float cMax = chartModel.getValue();
            if (cMax >= value) {
                mSelectGroupIndex = i;
                value = cMax;
            }
        }
        mDefaultShowTag = false;
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Progress is reset so the reveal runs again from the left edge. The timer's step of 0.02
        // from 0 to 1, set in initView, gives about 50 updates.
        mLimitPercent = 0;
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // The grid is narrowed by the point radius so the last point's circle fits at the right
        // edge.
        mCalibrationHelper.drawSplit(canvas, mRealWidth - mPointRadius, mRealHeight);
        mChartContentWidth = mRealWidth - mCalibrationHelper.getLeftTextContainerWidth() - mPointRadius;
        int max = Math.max(mDataMaxIndex, 1);
        // Example: width 1000, left text 100, radius 18 give a content width of 882; five groups
        // give a max index of 4 and a group width of 220.5. Using max(…, 1) avoids dividing by
        // zero.
        mGroupWidth = mChartContentWidth * 1.0f / max;

        // drawLine must run before drawSelectTag, because drawLine stores each model's screen y in
        // tempValue and the tag reads it.
        drawBottomText(canvas);
        drawLine(canvas);
        drawSelectTag(canvas);
    }

    /**
     * Draws the vertical guide, the point rings and the value tags for mSelectGroupIndex. When the
     * default is enabled, it first picks the default group.
     */
    private void drawSelectTag(Canvas canvas) {
        if (mDefaultShowTag) {
            showDefaultTag();
        }
        if (mSelectGroupIndex < 0) {
            return;
        }
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // Guards against an index left over from data that had more groups.
        if (mSelectGroupIndex > mDataMaxIndex) {
            return;
        }
        List<ArrayChartDataModel.ChartModel> list = mDataList.get(mSelectGroupIndex).getList();
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        // Starts at the bottom; the smallest tempValue is the topmost point, where the guide line
        // begins.
        float spotMinY = mRealHeight;
        int maxWideTextWidth = mCalibrationHelper.getMaxWideTextWidth();
        //垂直线的x坐标
        float lineX = mCalibrationHelper.getLeftTextContainerWidth() + mSelectGroupIndex * mGroupWidth;
        //矩形的左坐标以及数字
        float rectLeft;
        // Tags for the first group go right of the line and all others go left. Tag width is the
        // widest calibration text plus padding on both sides.
        if (mSelectGroupIndex == 0) {
            rectLeft = lineX + mPointRadius + FLOAT_TAG_HORIZONTAL_MARGIN;
        } else {
            rectLeft = lineX - mPointRadius - FLOAT_TAG_HORIZONTAL_MARGIN - maxWideTextWidth - FLOAT_TAG_LEFT_RIGHT_PADDING * 2;
        }

        for (int i = 0; i < list.size(); i++) {
            ArrayChartDataModel.ChartModel chartModel = list.get(i);
            float tempValue = chartModel.getTempValue();
            if (tempValue < spotMinY) {
                spotMinY = tempValue;
            }
        }

        mPaint.setStyle(Paint.Style.FILL);
        //画刻度点参考线
        mPaint.setStrokeWidth(VERTICAL_LINE_STROKE_WIDTH);
        mPaint.setColor(WHITE_ALPHA);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mCalibrationHelper.getCalibrationTextSize());
        // The guide runs from the topmost point down to the plot baseline, above the bottom
        // labels.
        canvas.drawLine(lineX, spotMinY, lineX, mRealHeight - mCalibrationHelper.getBottomTextContainerHeight(), mPaint);

        //画刻度点、浮动框框及数字值
        for (int i = 0; i < list.size(); i++) {
            ArrayChartDataModel.ChartModel chartModel = list.get(i);
            mPaint.setColor(WHITE_ALPHA);
            // A white translucent disc under a smaller colored disc leaves a ring
            // POINT_ALPHA_WIDTH wide.
            canvas.drawCircle(lineX, chartModel.getTempValue(), mPointRadius, mPaint);
            mPaint.setColor(chartModel.getColor());
            canvas.drawCircle(lineX, chartModel.getTempValue(), mPointRadius - POINT_ALPHA_WIDTH, mPaint);

            mPaint.setColor(chartModel.getColor());
            // The shadow is cleared right after the rounded rectangle, so the text and the next
            // circles draw without it.
            mPaint.setShadowLayer(5f, DP_1, DP_1, BLACK_ALPHA);
            mFloatTagRect.set(rectLeft, chartModel.getTempValue() - FLOAT_TAG_HEIGHT / 2, rectLeft + maxWideTextWidth + FLOAT_TAG_LEFT_RIGHT_PADDING * 2, chartModel.getTempValue() + FLOAT_TAG_HEIGHT / 2);
            canvas.drawRoundRect(mFloatTagRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);
            mPaint.clearShadowLayer();

            mPaint.setColor(0xFFFFFFFF);
            // The text is centered inside the tag, and its baseline is lowered by half the bottom
            // text height so it sits roughly level with the point.
            canvas.drawText(FormatUtils.formatFloat(chartModel.getValue()), rectLeft + FLOAT_TAG_LEFT_RIGHT_PADDING + maxWideTextWidth / 2, chartModel.getTempValue() + mCalibrationHelper.getBottomTextHeight() / 2, mPaint);
        }


    }


    @Override
    public int getSuggestHeight(int width) {
        // Fixed at 180dp whatever the width.
        return DisplayUtil.dip2px(180.0F);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        mTextColor = typedArray.getColor(R.styleable.LineChartView_lc_textColor, Color.parseColor("#757575"));
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.LineChartView_lc_textSize, DisplayUtil.sp2px(12.5f));
        mPointRadius = typedArray.getDimensionPixelSize(R.styleable.LineChartView_lc_point_radius, DisplayUtil.dip2px(6.0F));
        int calibrationCount = typedArray.getInteger(R.styleable.LineChartView_lc_calibration_count, 6);
        int calibrationColor = typedArray.getColor(R.styleable.LineChartView_lc_calibration_color, Color.parseColor("#dedede"));
        int suggestCalibrationDelta = typedArray.getInteger(R.styleable.LineChartView_lc_suggest_calibration_delta, 10);
        int calibrationHeight = typedArray.getDimensionPixelSize(R.styleable.LineChartView_lc_calibration_height, DisplayUtil.dip2px(1.0F));
        int calibrationTextSize = typedArray.getDimensionPixelSize(R.styleable.LineChartView_lc_calibration_text_size, DisplayUtil.sp2px(12.0F));
        mDefaultShowTag = typedArray.getBoolean(R.styleable.LineChartView_lc_defaultShowTag, true);
        // The fill alpha is read as a plain integer and clamped to 0–255 below.
        mFillAlpha = typedArray.getInt(R.styleable.LineChartView_lc_fillAlpha, 80);

        typedArray.recycle();
        // A software layer lets the shadow layer set on the paint in drawSelectTag render on
        // shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mFloatTagRect = new RectF(0, 0, 0, 0);

        mFillAlpha = FormatUtils.validateRange(mFillAlpha, 0, 255);

        mLimitPercent = 0;
        mCalibrationHelper = new ChartCalibrationHelper();
        mCalibrationHelper.initDrawParams(mPaint, mTextColor, calibrationColor, calibrationHeight, calibrationTextSize, mTextSize);
        // Top padding of half a tag height keeps a tag centered on the highest point inside the
        // view.
        mCalibrationHelper.setTopPadding(FLOAT_TAG_HEIGHT / 2);
        mCalibrationHelper.setLeftMargin(mPointRadius);
        mCalibrationHelper.setCalibrationCount(calibrationCount);
        // Gives the empty chart an axis: delta × (count − 1), 50 with the defaults.
        mCalibrationHelper.refreshSplitRangeList(suggestCalibrationDelta * (calibrationCount - 1));
        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                // Timer values are clamped so the clip width never leaves 0–1 of the content
                // width.
                mLimitPercent = value;
                if (mLimitPercent < 0) {
                    mLimitPercent = 0;
                }
                if (mLimitPercent > 1) {
                    mLimitPercent = 1;
                }
                postInvalidate();
            }
        };
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0f);
        mAnimTimerTask.setStopValue(1f);
        //点击事件坐标处理
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                refreshSelectedIndex(x);
                // Returning false leaves the event to the view's normal touch handling.
                return false;
            }
        });

    }

    /**
     * Snaps x to the nearest group. Example: group width 220.5, left text 100, touch at 450 gives
     * 350, index 1 and remainder 129.5; since 129.5 is above half of 220.5, the index becomes 2.
     */
    private void refreshSelectedIndex(float x) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        float groupWidth = mGroupWidth;
        x -= mCalibrationHelper.getLeftTextContainerWidth();
        int selectGroupIndex = (int) (x / groupWidth);
        float v = x % groupWidth;
        selectGroupIndex = v > groupWidth / 2f ? selectGroupIndex + 1 : selectGroupIndex;
        // The cast truncates toward zero, so touches left of the content fall to 0, and touches
        // past the end clamp to the last group.
        selectGroupIndex = FormatUtils.validateRange(selectGroupIndex, 0, mDataMaxIndex);
        // Redraws only when the selection actually changes.
        if (selectGroupIndex != mSelectGroupIndex) {
            mSelectGroupIndex = selectGroupIndex;
            invalidate();
        }
    }

    /**
     * Labels are centered under each group's x position, measured from the left edge of the
     * content.
     */
    private void drawBottomText(Canvas canvas) {
        canvas.save();
        canvas.translate(mCalibrationHelper.getLeftTextContainerWidth(), 0);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize);
        for (int i = 0; i <= mDataMaxIndex; i++) {
            float x = mGroupWidth * i;
            String text = mDataList.get(i).getText();
            // The last label is right-aligned so it ends at the content's right edge. That
            // alignment stays on the shared paint until drawSelectTag sets CENTER again.
            if (i == mDataMaxIndex) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            }
            canvas.drawText(text, x, mRealHeight - mCalibrationHelper.getBottomTextHeight() / 2, mPaint);
        }
        canvas.restore();
    }

    private void drawLine(Canvas canvas) {
        //清空数据
        clearPath();
        canvas.save();
        canvas.translate(mCalibrationHelper.getLeftTextContainerWidth(), mCalibrationHelper.getCalibrationTopPadding());
        // Height of the plot area in translated coordinates; y = baseLineY means a value of 0.
        float baseLineY = mRealHeight - mCalibrationHelper.getCalibrationTopPadding() - mCalibrationHelper.getBottomTextContainerHeight();
        float limitWidth = mChartContentWidth * mLimitPercent;
        //计算数据路径
        for (int i = 0; i <= mDataMaxIndex; i++) {
            ArrayChartDataModel arrayChartDataModel = mDataList.get(i);
            List<ArrayChartDataModel.ChartModel> chartModelList = arrayChartDataModel.getList();
            if (CommonUtil.isEmpty(chartModelList)) {
                continue;
            }
            for (int j = 0; j < chartModelList.size(); j++) {
                Path path = mStrokePathList.get(j);
                Path alphaPath = mAlphaPathList.get(j);
                if (path == null) {
                    continue;
                }
                ArrayChartDataModel.ChartModel chartModel = chartModelList.get(j);
                float value = chartModel.getValue();
                float ratio = value / mMaxValue;
                // Example: baseline 400, max 50, value 20 give a ratio of 0.4 and a y of 240.
                float y = baseLineY * (1 - ratio);
                // Stored in view coordinates by adding back the top translation, for drawSelectTag
                // to read.
                chartModel.setTempValue(y + mCalibrationHelper.getCalibrationTopPadding());
                if (i == 0) {
                    // The fill starts at the baseline, rises to the first point, and then follows
                    // the same points as the stroke.
                    alphaPath.moveTo(0, baseLineY);
                    alphaPath.lineTo(0, y);
                    path.moveTo(0, y);
                } else {
                    float x = mGroupWidth * i;
                    alphaPath.lineTo(x, y);
                    path.lineTo(x, y);
                }

            }
        }

        //半透明
        closeAlphaPath(baseLineY);
        //画线的宽度
        mPaint.setStrokeWidth(DATA_LINE_WIDTH);
        // The clip grows with mLimitPercent, revealing the lines from left to right.
        canvas.clipRect(0, 0, limitWidth, mRealHeight);
        //画线
        for (int i = 0; i < mStrokePathList.size(); i++) {
            // Each fill is drawn before its stroke, so the line stays on top of the translucent
            // area.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mAlphaPathColorList.get(i));
            canvas.drawPath(mAlphaPathList.get(i), mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mStrokePathColorList.get(i));
            canvas.drawPath(mStrokePathList.get(i), mPaint);
        }
        canvas.restore();
    }

    /**
     * Closes each fill along the baseline. The right end reaches mRealWidth, beyond the last
     * point, but the clip in drawLine never exceeds the content width, so that extra part stays
     * hidden.
     */
    private void closeAlphaPath(float baseLineY) {
        for (int i = 0; i < mAlphaPathList.size(); i++) {
            mAlphaPathList.get(i).lineTo(mRealWidth, baseLineY);
            mAlphaPathList.get(i).lineTo(0, baseLineY);
        }
    }

    private void clearPath() {
        // Empties both path lists so the next drawLine starts new contours.
        ChartHelper.clearPath(mStrokePathList);
        ChartHelper.clearPath(mAlphaPathList);
    }


}
