/*
 * Draws a stroked ring or a filled pie split into slices by value, with an optional background
 * clock behind it. doBindDataAction turns each model's value into a sweep angle stored as its temp
 * value, reserving one degree per non-zero slice for split lines. It then starts a timer that
 * raises mLimitAngle from 0 toward 360. Each draw sets the centre in drawClock first; drawPie then
 * rotates to the top and draws slices only up to mLimitAngle, so the pie sweeps in clockwise.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * Description : 饼状图 或 环状图（由 spc_pieStroke 决定）
 * <p>
 * 可一次绑定一组数据源 (List<BaseChartDataModel>），默认等比切割成圆形
 * 动态绑定 去切割 对应的扇形
 */


public class StrokePieChartView extends BaseCustomView<List<BaseChartDataModel>> {

    private final static int DP_1 = DisplayUtil.dip2px(1);

    private int mClockColor; // 背景圆圈 颜色
    private int mSplitColor; // 分割 扇形/环 之间横线颜色
    private boolean mIsDrawBackground; // 是否画背景圆圈
    private boolean mIsPieStroke; // true 画圆环，否则画 饼形
    private int mStokeWidth; // 环宽度

    private final static int DEFAULT_PIE_SPLIT_ANGLE = 1; // 扇形分割线的宽度（以角度为单位）
    private final static int DP_8 = DisplayUtil.dip2px(8);
    private int mTotalAngle; //若是两个以上数据源绑定，至少要画一条分割线（移动仰角度单位），故这里需要改变下总角度
    private int mCenterX;
    private int mCenterY;
    private ValueTimerTask mAnimTimerTask;
    /**
     * How far the reveal has got, in degrees from the top, kept within 0–360 by the timer
     * callback; drawPie cuts the slice that crosses it.
     */
    private int mLimitAngle;
    private RectF mCircleRect;

    public StrokePieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doBindDataAction() {

        // An empty list leaves mTotalAngle and any stored angles as they were and starts no
        // animation.
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // 计算出总角度360
        mTotalAngle = 360;

        // Zero values get neither a slice nor a split line, so they are left out of the count.
        int dataCount = mDataList.size();
        int totalValue = 0;
        for (BaseChartDataModel chartDataModel : mDataList) {
            totalValue += chartDataModel.getValue();
            if (chartDataModel.getValue() == 0) {
                dataCount--;
            }
        }

        // 多于一条非0数据时，每条数据各占一条分割线，如 8 条则应该是 360-8 * 1度
        if (dataCount > 1) {
            // Example: 4 non-zero values leave 360 - 4 = 356 degrees for slices, plus four
            // 1-degree split lines. A single non-zero value keeps all 360 and gets no split line.
            mTotalAngle -= DEFAULT_PIE_SPLIT_ANGLE * dataCount;
        }
        // Returns before startAnimation; an all-zero list draws no slices, since drawPie skips
        // zero values as well.
        if (totalValue == 0) {
            //所有数据都为0,无需绘制
            return;
        }
        // 按实际数值画出 当前的应产生的角度，默认 没有 max value，那么最大值为 绑定数据最大值 (对偏小角度的内容，不进行 等比放大处理)
        // 计算坐标值
        float calcAngle = 0;
        for (BaseChartDataModel chartDataModel : mDataList) {
            float angle = (chartDataModel.getValue() / totalValue) * mTotalAngle;
            // calcAngle keeps the fractional running sum. The rounded shortfall from
            // mTotalAngle is added to the first item's temp value.
            calcAngle += angle;
            chartDataModel.setTempValue(angle); // 设置临时数值存放
        }
        // The float difference is rounded, so a shortfall under half a degree adds nothing to the
        // first item.
        if (calcAngle != mTotalAngle) {
            // 有精度误差，需要补齐
            mDataList.get(0).addTempValueShift(Math.round(mTotalAngle - calcAngle));
        }

        startAnimation();
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Restarting from 0 hides every slice until the first timer tick.
        mLimitAngle = 0;
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        // 先画背景圆圈，再画扇形
        drawClock(canvas);
        drawPie(canvas);
    }


    @Override
    public void initView(Context context, AttributeSet attrs) {

        mCircleRect = new RectF(0, 0, 0, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokePieChartView);
        mClockColor = typedArray.getColor(R.styleable.StrokePieChartView_spc_clockColor, Color.parseColor("#dee0ec"));
        mSplitColor = typedArray.getColor(R.styleable.StrokePieChartView_spc_splitColor, Color.parseColor("#f6f7fe"));
        mIsDrawBackground = typedArray.getBoolean(R.styleable.StrokePieChartView_spc_drawBackground, true);
        mIsPieStroke = typedArray.getBoolean(R.styleable.StrokePieChartView_spc_pieStroke, true);
        mStokeWidth = typedArray.getDimensionPixelOffset(R.styleable.StrokePieChartView_spc_pieStrokeWidth, DisplayUtil.dip2px(12));
        typedArray.recycle();

        // The callback clamps the value to 0–360 and uses postInvalidate, which may be called from
        // any thread.
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                mLimitAngle = (int) value;
                if (mLimitAngle < 0) {
                    mLimitAngle = 0;
                }
                if (mLimitAngle > 360) {
                    mLimitAngle = 360;
                }
                postInvalidate();
            }
        };

        mAnimTimerTask.setStep(6f);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(360);
    }

    /**
     * 绘制 分割圆弧
     *
     * @param canvas
     */
    private void drawPie(Canvas canvas) {
        // 画 从0 角度开始画
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // Passed to refreshRect together with the real size; it grows with half the stroke width,
        // the part of a stroke that lies outside its path.
        int arcMaxR = 2 * DP_8 + mStokeWidth / 2;

        ChartHelper.refreshRect(mCircleRect, mRealWidth, mRealHeight, arcMaxR);
        // A ring is a stroked arc drawn without centre lines; a pie is a filled arc that uses the
        // centre (useCenter is !mIsPieStroke below).
        if (mIsPieStroke) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStokeWidth);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }
        canvas.rotate(-90, mCenterX, mCenterY); // 旋转后从顶部开始画
        int arcStart = 0;

        for (int i = 0, size = mDataList.size(); i < size; i++) {
            if (mDataList.get(i).getValue() == 0) {
                // 值为0，忽略
                continue;
            }

            float sweepAngle = mDataList.get(i).getTempValue();
            mPaint.setColor(mDataList.get(i).getColor());

            // Cuts the slice that crosses mLimitAngle. Example: limit 120, slices 90 and 180: the
            // first is drawn in full, a split takes arcStart to 91, the second is cut to 29
            // degrees, and the loop stops at 120.
            if (arcStart + sweepAngle >= mLimitAngle) {
                // 超过限制角度，减少要走的角度数
                sweepAngle = mLimitAngle - arcStart;
            }

            canvas.drawArc(mCircleRect, arcStart, sweepAngle, !mIsPieStroke, mPaint);

            // arcStart is an int, so this += drops each slice's fractional degrees.
            arcStart += sweepAngle;
            if (arcStart >= mLimitAngle) {
                // 超出最大角度
                break;
            }
            // Split lines appear only when mTotalAngle was reduced, meaning more than one non-zero
            // value. One follows every slice, the last included, so slices plus splits fill about
            // 360 degrees.
            if (mTotalAngle < 360) {
                mPaint.setColor(mSplitColor);
                canvas.drawArc(mCircleRect, arcStart, DEFAULT_PIE_SPLIT_ANGLE, !mIsPieStroke, mPaint);
                arcStart += DEFAULT_PIE_SPLIT_ANGLE;
            }
        }
    }

    /**
     * 绘制 背景 圆圈
     *
     * @param canvas
     */
    private void drawClock(Canvas canvas) {
        // 中心点也用于扇形的旋转，不画背景时同样需要
        // The centre follows the current size.
        mCenterX = mRealWidth / 2;
        mCenterY = mRealHeight / 2;
        if (!mIsDrawBackground) {
            return;
        }

        mPaint.setColor(mClockColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DP_1);
        ChartHelper.drawClock(canvas, mPaint, DP_1, mCenterX, mCenterY, DP_8, DP_8);
    }

    @Override
    public int getSuggestHeight(int viewWidth) {
        // Fixed at 180 dp whatever width is offered.
        return DisplayUtil.dip2px(180f);
    }
}
