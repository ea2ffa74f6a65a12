/*
 * A scrollable ruler whose centre marks the selected value, drawn horizontally or vertically from
 * styled attributes and moved by dragging or flinging. Every visible tick sits at the centre point
 * plus its index times the tick spacing plus mOffset, where mOffset stays between mMaxOffset and
 * 0. Touch moves and Scroller steps both feed changeValueAndMove. That method shifts mOffset,
 * derives mCurrentValue and tells the listener. When a gesture or fling ends, calcMoveEndPosition
 * snaps mOffset onto the nearest tick. With mIsOrderReverse the value is stored mirrored and
 * mirrored back for labels and the listener.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.ui.widget.chart.BaseCustomView;
import net.fenrezo.app.growup.R;

/**
 * Registers itself as its own OnTouchListener in initView, so all dragging is handled in onTouch.
 */
public class XLRuleView extends BaseCustomView<Float> implements View.OnTouchListener {
    /**
     * 绘制最小的校准线
     */
    public static final int CALIBRATION_DRAW_MIN = 0;
    /**
     * 绘制中等大小的校准线
     */
    public static final int CALIBRATION_DRAW_MIDDLE = 1;
    /**
     * 绘制最大的校准线(每十个刻度一条)
     */
    public static final int CALIBRATION_DRAW_BIG = 2;

    private boolean mIsOrientationHorizontal;// 是水平方向还是垂直方向

    private float mMaxValue;    // 最大值
    private float mMinValue;    // 最小值
    private float mCalibrationValue;// 刻度值
    private int mCalibrationLineCount;//刻度线数量
    /**
     * Zero or negative: the offset that brings the last tick to the centre. The move code clamps
     * mOffset between this value and 0.
     */
    private float mMaxOffset;// 最大偏移量

    private float mCalibrationDistance;// 刻度线间隔

    private boolean mIsOrderReverse;// 是否需要反转校准线：false: 从小到大, true: 从大到小
    private boolean mIsDrawLine;// 是否需要绘制辅助分割线
    private boolean mIsDrawOpposite;// 是否需要在互斥的一面也绘制刻度线
    private int mDrawCalibrationType;// 绘制到哪一级刻度线：0: 全部刻度, 1: 中等及最大刻度, 2: 仅最大刻度
    /**
     * Horizontal drawing treats 3 as ticks on the top edge with labels below, and any other value
     * as ticks on the bottom. Vertical drawing treats 0 as labels on the left, and any other value
     * as the right side.
     */
    private int mTextPosition;// 文字最基本的位置：0/2 用于垂直方向，1/3 用于水平方向
    private float mTextMargin;// 文字与trak的间距
    private int minVelocity; //Fling所需最小速率, 取自系统配置

    private int mCalibrationColor;// 刻度颜色
    private int mTextColor;// 字体颜色
    private float mTextSize;// 字体大小
    /**
     * Set to 0.6 of the text height. It serves as the label baseline offset below the ticks, and
     * half of it is used to centre vertical labels on their tick.
     */
    private float mTextBaseLineY;// 文字的baseline
    private float mMinStrokeWidth;//最小刻度的宽
    private float mMiddleStrokeWidth;//基准刻度的宽
    private float mBigStrokeWidth;//最大刻度的宽(每十个刻度一条)
    private float mMinCalibrationHeight;//最小刻度的长
    private float mMiddleCalibrationHeight;//基准刻度的长
    private float mBigCalibrationHeight;//最大刻度的长(每十个刻度一条)

    private float mCalibrationHeight;// 刻度高度
    private float mCalibrationWidth;// 刻度宽度


    private float mDrawX;// 绘制的X坐标
    private float mDrawY;// 绘制的Y坐标
    /**
     * Recomputed on every draw as half the width or height. The tick whose index times the spacing
     * cancels mOffset lands here and marks the current value.
     */
    private float mDrawCenterPoint;// 绘制中间x y的值 (中间偏移到第一行刻度线) 该值不变

    private IRuleListener mRuleListener;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;

    private float mCurrentValue;//当前值
    /**
     * For example, with spacing 10px and current value 50 (min 0, step 1), this is -500, so tick
     * 50 is drawn exactly at the centre.
     */
    private float mOffset;//偏移量 (移动)
    private float mMaxTextWidth;//value中最长text的长度
    /**
     * Set to the previous coordinate minus the new one. A finger moving left or up makes it
     * positive, which lowers mOffset and raises the value.
     */
    private float mMoveDistance;// 移动距离
    private float mTouchX;// 上一次触摸的X坐标
    private float mTouchY;// 上一次触摸的Y坐标

    public XLRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doBindDataAction() {
        // The bound data value is checked against min and max by FormatUtils.validateRange before
        // use.
        mCurrentValue = FormatUtils.validateRange(mDataList, mMinValue, mMaxValue);
        // Stored mirrored. For example, with min 0, max 100 and data 30, this stores 70; tick 70
        // then sits at the centre, labelled 100 - 70 = 30.
        if (mIsOrderReverse) {
            mCurrentValue = mMaxValue - mCurrentValue + mMinValue;
        }
        // Line count, mMaxOffset and mOffset are recomputed here, because setMaxValue and
        // setMinValue only store the new bounds.
        prepareDrawParam();

        invalidate();

        notifyValueChange();
    }

    public void setMaxValue(float maxValue) {
        this.mMaxValue = maxValue;
        // Label width is measured from the max value alone, so a new max needs a new width for the
        // vertical text column.
        refreshTextMaxWidth(mMaxValue, mTextSize);
    }

    public void setMinValue(float minValue) {
        this.mMinValue = minValue;
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (mIsOrientationHorizontal) {
            drawHorizontalSplitLine(canvas);
            drawHorizontal(canvas);
        } else {
            drawVerticalSplitLine(canvas);
            drawVertical(canvas);
        }
    }

    private void drawHorizontalSplitLine(Canvas canvas) {
        if (!mIsDrawLine) {
            return;
        }

        mPaint.setStrokeWidth(mMinStrokeWidth);
        mPaint.setColor(mCalibrationColor);

        // With opposite ticks the line moves in by the big tick height, so ticks can straddle it.
        // Position 1 mirrors it to the bottom edge.
        float lineY = 0;
        if (mIsDrawOpposite) {
            lineY = mBigCalibrationHeight;
        }
        if (mTextPosition == 1) {
            lineY = mRealHeight - lineY;
        }

        // Clipped to the span from tick 0 to the last tick, so the line does not extend past
        // either end of the ruler.
        Pair<Float, Float> pair = calcStartAndEnd(mRealWidth);
        canvas.drawLine(pair.first, lineY, pair.second, lineY, mPaint);
    }

    private void drawHorizontal(Canvas canvas) {
        mDrawCenterPoint = mRealWidth / 2;
        for (int i = 0; i < mCalibrationLineCount; i++) {
            // Tick i's x position, for example: centre 200, spacing 10, offset -500, i = 52 gives
            // 200 + 520 - 500 = 220.
            mDrawX = mDrawCenterPoint + i * mCalibrationDistance + mOffset;
            if (mDrawX < 0 ||
                    mDrawX > mRealWidth) {
                continue;//超出可见范围不绘制
            }

            refreshDrawCalibrationParam(i);

            float singleCalibrationHeight = mCalibrationHeight;
            // Matches the doubled tick length in drawHorizontalCalibration, so labels clear ticks
            // that are drawn on both sides.
            if (mIsDrawOpposite) {//一边绘制两个
                singleCalibrationHeight *= 2;
            }

            mPaint.setColor(mCalibrationColor);
            mPaint.setStrokeWidth(mCalibrationWidth);
            drawHorizontalCalibration(canvas, i);//绘制刻度线

            if (isMaxCalibration(i)) {//绘制text
                mPaint.setColor(mTextColor);
                mPaint.setTextSize(mTextSize);

                if (mTextPosition == 3) {
                    // Label baseline sits below the tick's far end plus the margin. In the other
                    // case the label sits above bottom-edge ticks.
                    mDrawY = mTextBaseLineY + singleCalibrationHeight + mTextMargin;// 刻度线高度 + 文字与线的间距
                } else {
                    mDrawY = mRealHeight - singleCalibrationHeight - mTextMargin;
                }
                canvas.drawText(getValueText(i), mDrawX, mDrawY, mPaint);
            }
        }
    }

    private void drawHorizontalCalibration(Canvas canvas, int position) {
        if (!canDrawCalibration(position)) {
            return;//是否需要绘制刻度
        }

        float singleCalibrationHeight = mCalibrationHeight;//单边校准线高度（与画笔分界）
        float leaveHeight = 0;
        if (mIsDrawOpposite) {
            singleCalibrationHeight = 2 * mCalibrationHeight;//单边校准线高度
            // Centres each tick on the split line at the big tick height. For example, big 15 and
            // tick 7 run from 8 to 22, centred on 15.
            leaveHeight = mBigCalibrationHeight - mCalibrationHeight;
        }

        if (mTextPosition == 3) {  // 根据文字位置，计算刻度线是在顶部还是在底部
            mDrawY = leaveHeight;
        } else {
            mDrawY = mRealHeight - leaveHeight;
        }
        // Ticks grow downward from the top edge for position 3 and upward from the bottom
        // otherwise.
        float linY = mTextPosition == 3 ? mDrawY + singleCalibrationHeight : mDrawY - singleCalibrationHeight;
        canvas.drawLine(mDrawX, mDrawY, mDrawX, linY, mPaint);//绘制刻度线
    }


    private void drawVerticalSplitLine(Canvas canvas) {
        if (!mIsDrawLine) {
            return;
        }

        mPaint.setStrokeWidth(mMinStrokeWidth);
        mPaint.setColor(mCalibrationColor);

        float lineX = 0;//左边线位置
        if (mIsDrawOpposite) {//绘制线即刻度
            lineX = mBigCalibrationHeight;
        }
        if (mTextPosition == 0) {
            // Leaves room for the widest label plus a margin on each side before the tick column
            // begins.
            lineX = mMaxTextWidth + 2 * mTextMargin + lineX;
        } else {//右边
            lineX = mRealWidth - mMaxTextWidth - 2 * mTextMargin - lineX;
        }

        Pair<Float, Float> pair = calcStartAndEnd(mRealHeight);
        canvas.drawLine(lineX, pair.first, lineX, pair.second, mPaint);//绘制分割线
    }

    private void drawVertical(Canvas canvas) {
        mDrawCenterPoint = mRealHeight / 2;
        float textX = 0;
        if (mTextPosition == 0) {
            // Labels on the left are right-aligned at this x, so they end one margin before the
            // tick column. On the right they are left-aligned after it.
            textX = mTextMargin + mMaxTextWidth;// 左侧文字离左边距的距离
            mPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);
            textX = mRealWidth - mTextMargin - mMaxTextWidth;// 右侧文字的位置
        }

        for (int position = 0; position < mCalibrationLineCount; position++) {
            mDrawY = mDrawCenterPoint + mOffset + position * mCalibrationDistance;
            if (mDrawY < 0 ||
                    mDrawY > mRealHeight) {
                continue;//超出可见范围不绘制
            }

            refreshDrawCalibrationParam(position);

            mPaint.setColor(mCalibrationColor);
            mPaint.setStrokeWidth(mCalibrationWidth);
            drawVerticalCalibration(canvas, position);//绘制刻度线

            if (isMaxCalibration(position)) {//绘制text
                mPaint.setColor(mTextColor);
                mPaint.setTextSize(mTextSize);
                // Lowers the baseline by 0.3 of the text height, so the label sits roughly centred
                // on its horizontal tick.
                canvas.drawText(getValueText(position), textX, mDrawY + mTextBaseLineY * 0.5F, mPaint);
            }
        }
    }

    private void drawVerticalCalibration(Canvas canvas, int position) {
        if (!canDrawCalibration(position)) {
            return;
        }

        float singleCalibrationHeight = mCalibrationHeight;//单边校准线高度（与画笔分界）
        float leaveHeight = 0;
        if (mIsDrawOpposite) {
            singleCalibrationHeight = 2 * mCalibrationHeight;//单边校准线高度（与画笔分界）
            leaveHeight = mBigCalibrationHeight - mCalibrationHeight;
        }
        if (mTextPosition == 0) {  // 如果是垂直方向的，根据文字位置，计算刻度线是在左侧还是在右侧
            // Same centring on the split line as the horizontal case, offset past the label
            // column.
            mDrawX = 2 * mTextMargin + mMaxTextWidth + leaveHeight;
        } else {
            mDrawX = mRealWidth - mMaxTextWidth - 2 * mTextMargin - leaveHeight;
        }

        float linX = mTextPosition == 0 ? mDrawX + singleCalibrationHeight : mDrawX - singleCalibrationHeight;
        canvas.drawLine(mDrawX, mDrawY, linX, mDrawY, mPaint);
    }


    public void setRuleListener(IRuleListener ruleListener) {
        this.mRuleListener = ruleListener;
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XLRuleView);
        mIsOrientationHorizontal = ta.getBoolean(R.styleable.XLRuleView_xlv_isOrientationHorizontal, false);

        mCalibrationValue = ta.getFloat(R.styleable.XLRuleView_xlv_calibrationValue, 1);
        mMinValue = ta.getFloat(R.styleable.XLRuleView_xlv_minValue, 0);
        mMaxValue = ta.getFloat(R.styleable.XLRuleView_xlv_maxValue, 100);
        // Without an explicit default, the start value is the midpoint, for example 50 for the
        // range 0 to 100.
        mCurrentValue = ta.getFloat(R.styleable.XLRuleView_xlv_defaultValue, mMinValue + (mMaxValue - mMinValue) / 2);

        mIsDrawLine = ta.getBoolean(R.styleable.XLRuleView_xlv_draw_line, false);
        mIsDrawOpposite = ta.getBoolean(R.styleable.XLRuleView_xlv_draw_opposite, false);
        // Defaults to 3 (top ticks) when horizontal and 0 (left labels) when vertical.
        mTextPosition = ta.getInt(R.styleable.XLRuleView_xlv_textPosition, mIsOrientationHorizontal ? 3 : 0);// 垂直方向默认在左侧
        mDrawCalibrationType = ta.getInt(R.styleable.XLRuleView_xlv_draw_minCalibration, CALIBRATION_DRAW_MIN);

        mTextColor = ta.getColor(R.styleable.XLRuleView_xlv_textColor, Color.parseColor("#bbffffff"));
        mTextSize = ta.getDimensionPixelSize(R.styleable.XLRuleView_xlv_textSize, DisplayUtil.sp2px(12));
        mTextMargin = ta.getDimensionPixelSize(R.styleable.XLRuleView_xlv_textMargin, DisplayUtil.dip2px(8));
        mCalibrationColor = ta.getColor(R.styleable.XLRuleView_xlv_calibrationColor, Color.parseColor("#88ffffff"));
        mMinStrokeWidth = ta.getDimension(R.styleable.XLRuleView_xlv_calibrationMinStrokeWidth, DisplayUtil.dip2px(0.7F));
        mMiddleStrokeWidth = ta.getDimension(R.styleable.XLRuleView_xlv_calibrationMiddleStrokeWidth, DisplayUtil.dip2px(0.7F));
        mBigStrokeWidth = ta.getDimension(R.styleable.XLRuleView_xlv_calibrationBigStrokeWidth, DisplayUtil.dip2px(1));
        mMinCalibrationHeight = ta.getDimension(R.styleable.XLRuleView_xlv_calibrationMinHeight, DisplayUtil.dip2px(7));
        mMiddleCalibrationHeight = ta.getDimension(R.styleable.XLRuleView_xlv_calibrationMiddleHeight, DisplayUtil.dip2px(11));
        mBigCalibrationHeight = ta.getDimension(R.styleable.XLRuleView_xlv_calibrationBigHeight, DisplayUtil.dip2px(15));
        mCalibrationDistance = ta.getDimension(R.styleable.XLRuleView_xlv_calibrationDistance, DisplayUtil.dip2px(10));

        mIsOrderReverse = ta.getBoolean(R.styleable.XLRuleView_xlv_orderReverse, false);

        ta.recycle();


        // Attribute reading finishes before this, so the default value is checked against the
        // final min and max before being mirrored.
        mCurrentValue = FormatUtils.validateRange(mCurrentValue, mMinValue, mMaxValue);
        if (mIsOrderReverse) {
            mCurrentValue = mMaxValue - mCurrentValue + mMinValue;
        }

        // Swaps a text position meant for the other orientation: 0 or 2 become 1 when horizontal,
        // 1 or 3 become 0 when vertical.
        verifyRulePosition();//校正与方向不符的文字位置

        refreshTextMaxWidth(mMaxValue, mTextSize);

        // Computed once here, so a later change to mTextSize would not update it.
        mTextBaseLineY = getTextHeight(mTextSize) * 0.6F;
        mPaint.setTextAlign(Paint.Align.CENTER);


        //设置offset
        prepareDrawParam();

        mScroller = new Scroller(context);
        // In pixels per second, matching the units requested from the VelocityTracker in
        // calcFlingEndPosition.
        minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        setOnTouchListener(this);

    }

    private void refreshTextMaxWidth(float text, float textSize) {
        mPaint.setTextSize(textSize);
        mMaxTextWidth = mPaint.measureText(FormatUtils.formatFloat(text));
    }

    private float getTextHeight(float textSize) {
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Full line height from ascent to descent, independent of which characters are drawn.
        return fontMetrics.descent - fontMetrics.ascent;
    }

    private void prepareDrawParam() {
        // Truncates: min 0, max 100, step 1 gives 101 ticks, while max 10.5 with step 1 gives 11,
        // and the extra half step gets no tick.
        mCalibrationLineCount = (int) ((mMaxValue - mMinValue) / mCalibrationValue) + 1;//刻度线总数目
        // For example, 101 ticks at 10px spacing give -1000.
        mMaxOffset = -(mCalibrationLineCount - 1) * mCalibrationDistance;//最大偏移量
        refreshOffset();
    }

    /**
     * Returns the lazily obtained VelocityTracker. onTouch obtains a fresh one on the next
     * gesture.
     */
    public void release() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

    }

    @Override
    public int getSuggestHeight(int maxXWidth) {
        // Ignores the given width and asks for 40% of the screen height when horizontal, 70% when
        // vertical.
        return (int) (DisplayUtil.getScreenHeight() * (mIsOrientationHorizontal ? 0.4F : 0.7F));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event is fed to the tracker so velocity is available when the finger lifts.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float moveX = event.getX();
        float moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMoveDistance = 0;
                mTouchX = moveX;
                mTouchY = moveY;
                // Touching down stops any running fling, so the finger takes over at once.
                mScroller.forceFinished(true);//允许立即取消滑动
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsOrientationHorizontal) {
                    // Only the axis of the ruler counts. Movement across it is ignored.
                    mMoveDistance = mTouchX - moveX;
                } else {
                    mMoveDistance = mTouchY - moveY;
                }
                changeValueAndMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap first, then fling. calcMoveEndPosition zeroes mTouchX and mTouchY, which
                // matches the fling starting at 0 so computeScroll can measure steps from there.
                calcMoveEndPosition();
                calcFlingEndPosition();
                // Returns without updating mTouchX and mTouchY, keeping them at 0 for the fling.
                return false;
        }
        // Keeps the last coordinate so each ACTION_MOVE applies only the change since the previous
        // event.
        mTouchX = moveX;
        mTouchY = moveY;
        return true;
    }

    /*
        移动距离 = 起点 - 终点
     */


    private void calcFlingEndPosition() {
        //计算速度，超过最小速率时开始惯性滑动
        mVelocityTracker.computeCurrentVelocity(1000);
        if (mIsOrientationHorizontal) {
            float xVelocity = mVelocityTracker.getXVelocity();//获取水平滑动速度
            if (Math.abs(xVelocity) > minVelocity) {
                // The fling starts at 0 with unlimited bounds. Clamping comes from
                // changeValueAndMove, which also stops the scroller at either end.
                mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
        } else {
            float yVelocity = mVelocityTracker.getYVelocity();
            if (Math.abs(yVelocity) > minVelocity) {
                mScroller.fling(0, 0, 0, (int) yVelocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
        }
    }

    private void calcMoveEndPosition() {
        // Applies the remaining movement, clamps to the ruler ends, then snaps to the nearest
        // tick.
        mOffset -= mMoveDistance;
        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
        } else if (mOffset >= 0) {
            mOffset = 0;
        }

        // Resets the touch origin to 0 so a following fling, which starts at 0, has a matching
        // origin.
        mTouchX = 0;
        mTouchY = 0;
        mMoveDistance = 0;

        refreshCurrentValue();
        // Runs after refreshCurrentValue, so the offset is rebuilt from the rounded value and
        // lands exactly on a tick.
        refreshOffset();
        notifyValueChange();
        invalidate();
    }

    private void changeValueAndMove() {
        // Unlike calcMoveEndPosition this does not snap, so the ruler follows the finger smoothly
        // while the value is still reported in whole steps.
        mOffset -= mMoveDistance;
        boolean isUpToBorder = false;//是否到达边界
        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
            isUpToBorder = true;
        } else if (mOffset >= 0) {
            mOffset = 0;
            isUpToBorder = true;
        }

        // Hitting either end stops any fling, so it does not keep pushing against the limit.
        if (isUpToBorder) {
            mScroller.forceFinished(true);
        }
        mMoveDistance = 0;
        refreshCurrentValue();
        notifyValueChange();
        invalidate();
    }

    private void verifyRulePosition() {
        if (mIsOrientationHorizontal) {
            if (mTextPosition == 0 || mTextPosition == 2) {
                mTextPosition = 1;
            }
        } else {
            if (mTextPosition == 1 || mTextPosition == 3) {
                mTextPosition = 0;
            }
        }
    }


    private void refreshOffset() {
        // Inverse of refreshCurrentValue: value 24, min 0, step 1 and spacing 10 give -240.
        mOffset = (mMinValue - mCurrentValue) / mCalibrationValue * mCalibrationDistance;
    }

    private void refreshCurrentValue() {
        // Rounds to the nearest tick. For example, offset -237 with spacing 10 gives round(23.7) =
        // 24, so value is min + 24 steps.
        mCurrentValue = mMinValue + Math.round(Math.abs(mOffset) * 1.0F / mCalibrationDistance) * mCalibrationValue;
    }

    private void notifyValueChange() {
        if (mRuleListener != null) {
            float currentValue = mCurrentValue;

            if (mIsOrderReverse) {
                // Undoes the mirroring applied on input, so the listener always gets the value
                // shown on the label at the centre.
                currentValue = mMaxValue - currentValue + mMinValue;
            }

            mRuleListener.onValueChange(currentValue);
        }
    }

    // 是否是10的倍数
    private boolean isMaxCalibration(int line) {
        // Works on the tick index, not the value. With min 3 and step 1, labels fall on 3, 13, 23
        // and so on.
        return line % 10 == 0;
    }

    // 是否是5的倍数
    private boolean isMiddleCalibration(int line) {
        return line % 5 == 0;
    }

    private String getValueText(int line) {
        float currentValue = mMinValue + line * mCalibrationValue;
        if (mIsOrderReverse) {
            // Reversed labels count down from max, so tick 0 shows max and the last tick shows
            // about min.
            currentValue = mMaxValue - line * mCalibrationValue;
        }
        return FormatUtils.formatFloat(currentValue);
    }

    // 是否需要绘制刻度
    private boolean canDrawCalibration(int line) {
        boolean canDraw;
        // Ticks at every tenth index always draw. Others depend on mDrawCalibrationType as set out
        // in the constants.
        if (isMaxCalibration(line)) {
            canDraw = true;
        } else if (isMiddleCalibration(line)) {
            canDraw = mDrawCalibrationType != CALIBRATION_DRAW_BIG;
        } else {
            canDraw = mDrawCalibrationType == CALIBRATION_DRAW_MIN;
        }
        return canDraw;
    }

    /**
     * Start is tick 0's position and end is the last tick's position, since the last tick sits at
     * centre + offset - mMaxOffset. Both are clamped to the visible area, and end is kept at least
     * at the centre.
     */
    private Pair<Float, Float> calcStartAndEnd(float totalPixels) {
        //计算两端端点坐标
        float start = totalPixels * 0.5F + mOffset;
        if (start < 0) {
            start = 0;
        }

        float end = totalPixels * 0.5F + Math.abs(mMaxOffset - mOffset);
        if (end > totalPixels) {
            end = totalPixels;
        } else if (end < totalPixels * 0.5F) {
            end = totalPixels * 0.5F;
        }
        return Pair.create(start, end);
    }


    private void refreshDrawCalibrationParam(int position) {
        // Tick size depends only on the index: every tenth is big, every fifth is middle, the rest
        // are small.
        if (isMaxCalibration(position)) {
            mCalibrationWidth = mBigStrokeWidth;
            mCalibrationHeight = mBigCalibrationHeight;
        } else if (isMiddleCalibration(position)) {
            mCalibrationWidth = mMiddleStrokeWidth;
            mCalibrationHeight = mMiddleCalibrationHeight;
        } else {
            mCalibrationWidth = mMinStrokeWidth;
            mCalibrationHeight = mMinCalibrationHeight;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Does nothing unless a fling is running. Each call follows a redraw, which the invalidate
        // in changeValueAndMove requests.
        if (!mScroller.computeScrollOffset()) {
            return;
        }

        if (mIsOrientationHorizontal) {
            // On the fling's last step the remaining distance is applied and the ruler snaps to a
            // tick.
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                mMoveDistance = mTouchX - mScroller.getCurrX();
                calcMoveEndPosition();
            } else {
                int currentX = mScroller.getCurrX();
                // Same sign rule as dragging: the scroller position moves with the velocity, so
                // the offset follows the fling direction.
                mMoveDistance = mTouchX - currentX;
                changeValueAndMove();
                mTouchX = currentX;
            }
        } else {
            if (mScroller.getCurrY() == mScroller.getFinalY()) {
                mMoveDistance = mTouchY - mScroller.getCurrY();
                calcMoveEndPosition();
            } else {
                int currentY = mScroller.getCurrY();
                mMoveDistance = mTouchY - currentY;
                changeValueAndMove();
                mTouchY = currentY;
            }
        }
    }

    public interface IRuleListener {
        void onValueChange(float value);
    }
}
