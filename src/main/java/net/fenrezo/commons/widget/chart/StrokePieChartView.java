/*
 * Draws an animated ring or pie chart whose slice angles are worked out at bind time and stored on
 * each model with setTempValue. doBindDataAction converts values into sweep angles. When two or
 * more values are non-zero, it reserves a 1° gap after each of them, then starts a timer
 * configured from 0 to 360 with a step of 6, whose values drive mLimitAngle. Each draw paints the
 * optional clock background, rotates the canvas so angles start at the top, and lays out slices
 * and gaps clockwise until mLimitAngle is reached.
 */
package net.fenrezo.commons.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.commons.widget.chart.util.ChartHelper;

/**
 * 类别：带有填充或者空心的饼状图
 */
public class StrokePieChartView extends BaseCustomView<List<BaseChartDataModel>> {
    /*cons*/
    private static final int DEFAULT_PIE_SPLIT_ANGLE = 1;  //默认分割角度间隔
    private static final int DP_1 = DisplayUtil.dip2px(1);
    private static final int DP_8 = DisplayUtil.dip2px(8);

    /*基本属性*/
    private int mClockColor; //时钟颜色
    private int mSplitColor; //split的颜色
    private boolean mIsPieStroke;  //饼图用笔画，还是填充
    private int mStokeWidth; //笔画的大小
    private boolean mIsDrawBackground; //是否绘制背景

    /*私有变量*/
    private RectF mCircleRect; //圆的矩阵
    private int mCenterX; //圆心的X
    private int mCenterY; //圆心的Y
    /**
     * Animation progress in whole degrees, from 0 to 360; slices are cut off where they pass it.
     */
    private int mLimitAngle;  //限制的角度
    /**
     * 360 minus one split angle per non-zero item, when two or more items are non-zero.
     */
    private int mTotalAngle;  //总的角度限制(分割导致角度减小)

    private ValueTimerTask mAnimTimerTask;

    public StrokePieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doBindDataAction() {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        //总角度限制为360度
        mTotalAngle = 360;
        //计算总值
        int totalValue = 0;
        // Only non-zero items count, because each of them gets its own trailing gap; zero items
        // neither take a gap nor get drawn.
        int validNumber = mDataList.size();
        for (BaseChartDataModel baseChartDataModel : mDataList) {
            totalValue += baseChartDataModel.getValue();
            //数值为0的不计入有效个数
            if (baseChartDataModel.getValue() == 0) {
                validNumber--;
            }
        }
        //如果有两个以及以上的数值大于0，那么角度需要减去分割角度
        if (validNumber > 1) {
            // Example: values 30, 10, 0 and 60 give 3 non-zero items, so mTotalAngle is 357 and
            // the sweeps are 107.1, 35.7, 0 and 214.2.
            mTotalAngle = mTotalAngle - DEFAULT_PIE_SPLIT_ANGLE * validNumber;
        }
        //计算每项的角度
        if (totalValue != 0) {
            // sumAngle keeps the fractional running total. The rounded difference from
            // mTotalAngle is added to item 0.
            float sumAngle = 0;
            for (BaseChartDataModel model : mDataList) {
                float rate = model.getValue() / totalValue;
                float sweepAngle = rate * mTotalAngle;  //计算角度
                sumAngle += sweepAngle;
                model.setTempValue(sweepAngle);
            }
            //误差角度
            if (sumAngle != mTotalAngle) {
                //误差加到第一个
                mDataList.get(0).addTempValueShift(Math.round(mTotalAngle - sumAngle));
            }

            // Starting only when totalValue is non-zero means an all-zero dataset sets no sweeps
            // and starts no animation.
            startAnimation();
        }
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Resetting to 0 hides every slice until the timer advances.
        mLimitAngle = 0;
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        //画时钟
        drawClock(canvas);
        //画饼状图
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
        //定时器
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                // Truncating to int and clamping to [0, 360] keeps the limit a whole angle within
                // one turn.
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
     * 画饼
     *
     * @param canvas
     */
    private void drawPie(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        //圆与边界的间距
        int radius = DP_8 * 2 + mStokeWidth / 2;
        //重绘区域
        ChartHelper.refreshRect(mCircleRect, mRealWidth, mRealHeight, radius);

        //设置样式
        if (mIsPieStroke) {
            // The radius passed to refreshRect includes half the stroke width, the part of a
            // stroke that lies outside its arc.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStokeWidth);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }

        //不画背景时圆心也需要计算
        mCenterX = mRealWidth / 2;
        mCenterY = mRealHeight / 2;
        // Rotating by -90 puts angle 0 at the top, so slices start at twelve o'clock and run
        // clockwise.
        canvas.rotate(-90, mCenterX, mCenterY);

        int startAngle = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            // Zero-value items are skipped, matching their exclusion from validNumber, so they get
            // no split either.
            if (mDataList.get(i).getValue() == 0) {
                continue;
            }
            float sweepAngle = mDataList.get(i).getTempValue();
            mPaint.setColor(mDataList.get(i).getColor());
            //超出角度限制则截断
            if (startAngle + sweepAngle >= mLimitAngle) {
                // Example: with mLimitAngle 120 and sweeps 107.1 and 35.7, the first slice is
                // drawn whole and a gap follows at 107. The second slice is then cut to 12, so it
                // ends at 120 and drawing stops.
                sweepAngle = mLimitAngle - startAngle;
            }
            // useCenter is the opposite of the stroke flag: fill mode draws wedges joined to the
            // centre, and stroke mode draws bare arcs.
            canvas.drawArc(mCircleRect, startAngle, sweepAngle, !mIsPieStroke, mPaint);

            //修改角度
            startAngle += sweepAngle;
            if (startAngle >= mLimitAngle) {
                return;
            }
            // mTotalAngle is below 360 only when gaps were reserved, so a single non-zero item
            // forms an unbroken circle.
            if (mTotalAngle < 360) {
                mPaint.setColor(mSplitColor);
                //画分割弧
                canvas.drawArc(mCircleRect, startAngle, DEFAULT_PIE_SPLIT_ANGLE, !mIsPieStroke, mPaint);
                startAngle += DEFAULT_PIE_SPLIT_ANGLE;
            }
        }
    }

    /**
     * 画时钟
     *
     * @param canvas
     */
    private void drawClock(Canvas canvas) {
        if (!mIsDrawBackground) {
            return;
        }
        mCenterX = mRealWidth / 2;
        mCenterY = mRealHeight / 2;
        // The clock is drawn before the pie in doDrawAction, so the slices paint over it.
        mPaint.setColor(mClockColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DP_1);

        ChartHelper.drawClock(canvas, mPaint, DP_1, mCenterX, mCenterY, DP_8, DP_8);
    }

    @Override
    public int getSuggestHeight() {
        return DisplayUtil.dip2px(180);
    }
}
