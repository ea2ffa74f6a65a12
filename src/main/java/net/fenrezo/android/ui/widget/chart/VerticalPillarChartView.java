/*
 * Draws a grouped vertical bar chart over a calibrated grid, with each data group in an evenly
 * spaced slot, its label below and its bars centred on the slot. Binding data finds the largest
 * value, lets ChartCalibrationHelper turn it into the scale top, and restarts a grow animation.
 * The timer task moves mLimitPercent from 0 towards 1 and requests redraws, and each draw caps
 * every bar's height fraction at that value, so all bars rise together until each stops at its own
 * height.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartCalibrationHelper;

public class VerticalPillarChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Draws the grid and gives the scale top and the left label width, top padding and bottom
     * label sizes that the bar area is carved from.
     */
    ChartCalibrationHelper mCalibrationHelper;

    /**
     * 柱子高度动画的上限百分比
     */
    private float mLimitPercent;

    private float mMaxValue;

    private int mPillarWidth;

    private int mPillarEachMargin;

    private RectF mPillarRect;


    @ColorInt
    private int mTextColor;
    private int mTextSize;

    private ValueTimerTask mAnimTimerTask;
    private int mPillarCorner;


    public VerticalPillarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalPillarChartView);
        mPillarCorner = a.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_pillar_corner, 0);
        mTextColor = a.getColor(R.styleable.VerticalPillarChartView_vpc_textColor, Color.parseColor("#757575"));
        mTextSize = a.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_textSize, DisplayUtil.sp2px(12.5f));
        mPillarWidth = a.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_pillar_width, DisplayUtil.dip2px(10));
        mPillarEachMargin = a.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_pillar_each_margin, DisplayUtil.dip2px(4));

        int calibrationCount = a.getInteger(R.styleable.VerticalPillarChartView_vpc_calibration_count, 6);
        int calibrationColor = a.getColor(R.styleable.VerticalPillarChartView_vpc_calibration_color, Color.parseColor("#dedede"));
        int suggestCalibrationDelta = a.getInteger(R.styleable.VerticalPillarChartView_vpc_suggest_calibration_delta, 10);
        int calibrationHeight = a.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_calibration_height, DisplayUtil.dip2px(1));
        int calibrationTextSize = a.getDimensionPixelSize(R.styleable.VerticalPillarChartView_vpc_calibration_text_size, DisplayUtil.sp2px(12));

        a.recycle();

        mPillarRect = new RectF(0, 0, 0, 0);
        mCalibrationHelper = new ChartCalibrationHelper();
        mCalibrationHelper.initDrawParams(mPaint, mTextColor, calibrationColor, calibrationHeight, calibrationTextSize, mTextSize);
        mCalibrationHelper.setCalibrationCount(calibrationCount);
        // Seeds a scale before any data arrives; with the defaults the helper is given 10 * (6 -
        // 1) = 50.
        mCalibrationHelper.refreshSplitRangeList(suggestCalibrationDelta * (calibrationCount - 1));
        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();
        // Starts at 1 so bars drawn without the animation appear at full height.
        mLimitPercent = 1;

        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                // Clamped to 0..1 so the height cap never goes negative or past full height;
                // postInvalidate may be called from any thread.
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
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1);
    }


    @Override
    public void doBindDataAction() {
        // Largest value across all groups; the helper turns it into the scale top that mMaxValue
        // then holds.
        mMaxValue = 0;
        for (ArrayChartDataModel chartData : mDataList) {
            for (ArrayChartDataModel.ChartModel standardData : chartData.getList()) {
                if (standardData.getValue() > mMaxValue) {
                    mMaxValue = standardData.getValue();
                }

            }
        }
        mCalibrationHelper.refreshSplitRangeList(mMaxValue);
        mMaxValue = mCalibrationHelper.getCalibrationMaxValue();
        startAnimation();
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Reset so the next frame shows every bar at zero height before the timer raises the cap.
        mLimitPercent = 0;
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        mCalibrationHelper.drawSplit(canvas, mRealWidth, mRealHeight);
        drawPillars(canvas);
    }

    @Override
    public int getSuggestHeight(int width) {
        return DisplayUtil.dip2px(180);
    }

    private void drawPillars(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // The width is cut into size + 1 parts with group centres on parts 1..n; 600 px and 3
        // groups give 150, centres 150, 300 and 450, and 150 px of margin on each side.
        int splitAreaWidth = mRealWidth - mCalibrationHelper.getLeftTextContainerWidth();
        int bottomTextHeight = mCalibrationHelper.getBottomTextHeight();
        int splitAreaHeight = mRealHeight - mCalibrationHelper.getCalibrationTopPadding() - mCalibrationHelper.getBottomTextContainerHeight();
        float areaEachWidth = splitAreaWidth * 1f / (mDataList.size() + 1);

        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);

        canvas.translate(mCalibrationHelper.getLeftTextContainerWidth(), mCalibrationHelper.getCalibrationTopPadding());

        // In the translated coordinates this puts the label baseline half a bottom-label height
        // above the real bottom edge.
        int textY = mRealHeight - mCalibrationHelper.getCalibrationTopPadding() - bottomTextHeight / 2;
        // i 在循环体内自增，中心点位于第 i 个等分处
        for (int i = 0; i < mDataList.size(); ) {
            List<ArrayChartDataModel.ChartModel> eachData = mDataList.get(i).getList();
            int pillarCount = eachData.size();
            String lineText = mDataList.get(i).getText();
            // The pre-increment both advances the loop and puts group 0 one part in, at
            // areaEachWidth * 1.
            float currentHorizontalCenterX = areaEachWidth * (++i);

            mPaint.setColor(mTextColor);
            canvas.drawText(lineText, currentHorizontalCenterX, textY, mPaint);
            // Total width is n bars plus n - 1 gaps, halved with integer division: 3 bars of 10
            // with gaps of 4 give 38 / 2 = 19, so bars start 19 px left of the centre.
            float startX = currentHorizontalCenterX - (mPillarWidth * pillarCount + mPillarEachMargin * (pillarCount - 1)) / 2;

            for (int j = 0; j < pillarCount; j++) {
                float pillarX = startX + (mPillarWidth + mPillarEachMargin) * j;
                mPaint.setColor(eachData.get(j).getColor());
                // Fraction of the area height; value 30 over max 60 in a 200 px area gives 0.5 and
                // a top at 100, but with the cap at 0.2 the top is at 160.
                float heightPercent = eachData.get(j).getValue() / mMaxValue;
                if (heightPercent > mLimitPercent) {
                    //正常动画效果
                    heightPercent = mLimitPercent;
                }

                mPillarRect.set(pillarX, splitAreaHeight * (1 - heightPercent), pillarX + mPillarWidth, splitAreaHeight);
                canvas.drawRoundRect(mPillarRect, mPillarCorner, mPillarCorner, mPaint);
            }
        }

    }


}
