/*
 * Draws a ruler, horizontal or vertical, with ticks in three sizes and a label on every tenth
 * tick, and lets the user drag or fling it to pick a value that snaps to the nearest tick. Two
 * linked pieces of state drive it: mOffset, the pixel shift of tick 0 from the view centre, and
 * mCurrentValue; refreshOffset turns the value into an offset and refreshCurrentValue does the
 * reverse. onTouch moves the offset through changeValueAndMove, snaps it in calcMoveEndPosition on
 * release, then starts a Scroller fling that computeScroll feeds back through the same two
 * methods. When reverse order is on, the stored value is mirrored within the range and mirrored
 * back before it reaches the listener.
 */
package net.fenrezo.commons.widget.rule;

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

import net.fenrezo.commons.R;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.chart.BaseCustomView;

/**
 * The view registers itself as its own touch listener in initView; the bound Float data is clamped
 * to the range and becomes the current value.
 */
public class XLRuleView extends BaseCustomView<Float> implements View.OnTouchListener {
    /*构造器相关*/
    private boolean mIsOrientationHorizontal;

    /*中心线*/
    private boolean mIsDrawLine;
    /**
     * When true, each tick is drawn at twice its height and centred on a line
     * mBigCalibrationHeight from the edge, so ticks stick out on both sides of the split line.
     */
    private boolean mIsDrawOpposite;

    //绘制刻度的类型（0全部绘制，1只绘制中、大刻度，2只绘制大刻度）
    private int mDrawCalibrationType;
    /*绘制刻度值文字的位置（竖直方向时可选左右，水平方向时可选上下）*/
    private int mTextPosition;
    private int mTextColor;
    private float mTextSize;
    private float mTextMargin;

    /**
     * Width of the formatted maximum value; in vertical mode it reserves the label column beside
     * the ticks.
     */
    private float mMaxTextWidth;
    /**
     * Set to 0.6 of the text height; horizontal labels use all of it as a gap below the ticks, and
     * vertical labels use half of it to look vertically centred.
     */
    private float mTextBaseLineY;

    //刻度的颜色，设置一种即可
    private int mCalibrationColor;
    //刻度的高度
    private float mMinCalibrationHeight;
    private float mMiddleCalibrationHeight;
    private float mBigCalibrationHeight;
    //刻度的宽度
    private float mMinStrokeWidth;
    private float mMiddleStrokeWidth;
    private float mBigStrokeWidth;

    //标尺总共的刻度线数量（在prepareDrawParam中计算）
    private int mCalibrationLineCount;
    //每个刻度线间的值
    private float mCalibrationValue;
    //每个刻度线之间的距离
    private float mCalibrationDistance;

    //标尺刻度的范围
    private float mMinValue;
    private float mMaxValue;
    //当前的值(必须在最大最小值之间)
    private float mCurrentValue;
    /*内部参数*/

    //绘图参数
    //标尺中心点,根据mIsOrientationHorizontal来区分x或y
    private float mDrawCenterPoint;
    //假定的横纵坐标
    private float mDrawX;
    private float mDrawY;
    //刻度当前的宽度
    private float mCalibrationWidth;
    //刻度的当前高度
    private float mCalibrationHeight;
    //根据标尺需要移动到位置
    private float mOffset;
    /**
     * Offset at which the last tick sits on the centre, equal to -(count - 1) * distance; for
     * example, 101 ticks at 10px give -1000, so mOffset stays between -1000 and 0.
     */
    private float mMaxOffset;
    //滑动相关度参数
    private float mTouchX;
    private float mTouchY;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private int mMinVelocity;
    /**
     * Pixel change since the previous event; it is positive when the finger moves left or up and
     * is subtracted from mOffset, so the ruler follows the finger.
     */
    private float mMoveDistance;

    //数值变化监听
    private IRuleListener mRuleListener;

    /**
     * Allowed values of mDrawCalibrationType, checked in canDrawCalibration.
     */
    public static final int CALIBRATION_DRAW_MIN = 0;
    public static final int CALIBRATION_DRAW_MIDDLE = 1;
    public static final int CALIBRATION_DRAW_BIG = 2;

    //是否倒序显示刻度值
    private boolean mIsOrderReverse;

    public XLRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clamps the bound data to the range, mirrors it if reversed, recomputes tick count and offset
     * from it, then redraws and reports the value.
     */
    @Override
    public void doBindDataAction() {
        mCurrentValue = FormatUtils.validateRange(mDataList, mMinValue, mMaxValue);
        if (mIsOrderReverse) {
            mCurrentValue = mMaxValue - mCurrentValue + mMinValue;
        }
        prepareDrawParam();
        invalidate();
        // 通知数值变化
        notifyValueChange();
    }

    /**
     * Only re-measures the label width; the tick count and offset are recomputed only when
     * prepareDrawParam runs, from doBindDataAction or initView.
     */
    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        refreshTextMaxWidth(mMaxValue, mTextSize);
    }

    public void setMinValue(float minValue) {
        mMinValue = minValue;
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        // The split line is drawn first so the ticks paint over it.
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

        // With opposite ticks the line goes through their middle; otherwise it lies on the edge
        // the ticks grow from.
        float y = mIsDrawOpposite ? mBigCalibrationHeight : 0;
        if (mTextPosition == 1) {
            y = mRealHeight - y;
        }

        // Limits the line to the span between tick 0 and the last tick, clipped to the view.
        Pair<Float, Float> drawLength = calcStartAndEnd(mRealWidth);
        canvas.drawLine(drawLength.first, y, drawLength.second, y, mPaint);
    }

    private void drawHorizontal(Canvas canvas) {

        // Tick i is drawn at centre + i * distance + mOffset, so offset 0 puts tick 0 on the
        // centre; for example, a width of 400, distance 10 and offset -250 put tick 25 at 200.
        mDrawCenterPoint = mRealWidth / 2;
        float drawHeight;

        for (int lineIndex = 0; lineIndex < mCalibrationLineCount; lineIndex++) {
            mDrawX = mDrawCenterPoint + lineIndex * mCalibrationDistance + mOffset;
            //不在范围内,不绘制

            if (mDrawX < 0 || mDrawX > mRealWidth) {
                continue;
            }
            // Must run before drawing because it sets the shared width and height fields for this
            // tick's size.
            refreshDrawCalibrationParam(lineIndex);
            //绘高度
            drawHeight = mIsDrawOpposite ? (2 * mCalibrationHeight) : mCalibrationHeight;
            mPaint.setColor(mCalibrationColor);
            mPaint.setStrokeWidth(mCalibrationWidth);
            //绘制刻度
            drawHorizontalCalibration(canvas, lineIndex);

            //绘制文字
            if (isMaxCalibration(lineIndex)) {
                mPaint.setColor(mTextColor);
                mPaint.setTextSize(mTextSize);

                // With ticks anchored at the top, the baseline goes below the tick plus the gap
                // and margin; otherwise it goes above the tick's end, measured from the bottom
                // edge.
                mDrawY = mTextPosition == 3 ? (drawHeight + mTextBaseLineY + mTextMargin) : mRealHeight - drawHeight - mTextMargin;

                // Paint alignment is CENTER from initView, so the label centres on the tick.
                canvas.drawText(getValueText(lineIndex), mDrawX, mDrawY, mPaint);
            }
        }
    }

    private void drawHorizontalCalibration(Canvas canvas, int lineIndex) {
        if (!canDrawCalibration(lineIndex)) {
            return;
        }
        float drawHeight = mCalibrationHeight;
        float startY = 0;
        if (mIsDrawOpposite) {
            drawHeight = 2 * mCalibrationHeight;
            // Shifts the start so the doubled tick is centred on mBigCalibrationHeight.
            startY = mBigCalibrationHeight - mCalibrationHeight;
        }

        float stopY;
        // Only position 3 anchors ticks at the top edge; any other value draws them upward from
        // the bottom.
        if (mTextPosition == 3) {
            mDrawY = startY;
            stopY = mDrawY + drawHeight;
        } else {
            mDrawY = mRealHeight - startY;
            stopY = mDrawY - drawHeight;
        }

        canvas.drawLine(mDrawX, mDrawY, mDrawX, stopY, mPaint);
    }

    private void drawVerticalSplitLine(Canvas canvas) {
        if (!mIsDrawLine) {
            return;
        }
        mPaint.setStrokeWidth(mMinStrokeWidth);
        mPaint.setColor(mCalibrationColor);

        float x = mIsDrawOpposite ? mBigCalibrationHeight : 0;
        // Position 0 keeps the label column on the left, so the line starts after two margins plus
        // the widest label; otherwise it is mirrored from the right edge.
        if (mTextPosition == 0) {
            x = mTextMargin * 2 + mMaxTextWidth + x;
        } else {
            x = mRealWidth - mTextMargin * 2 - mMaxTextWidth - x;
        }
        Pair<Float, Float> drawLength = calcStartAndEnd(mRealHeight);
        canvas.drawLine(x, drawLength.first, x, drawLength.second, mPaint);
    }

    /**
     * 绘制竖直方形的标尺
     */
    private void drawVertical(Canvas canvas) {
        //引用的都是竖直方向
        mDrawCenterPoint = mRealHeight / 2;

        // X anchor of the labels: right-aligned text ends at margin + max width in the left
        // column, and left-aligned text starts at the same distance from the right edge.
        float textMarginWidth;
        if (mTextPosition == 0) {
            textMarginWidth = mTextMargin + mMaxTextWidth;
            mPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);
            textMarginWidth = mRealWidth - mTextMargin - mMaxTextWidth;
        }

        for (int lineIndex = 0; lineIndex < mCalibrationLineCount; lineIndex++) {
            //初始位置在中线上,朝两端递增
            mDrawY = mDrawCenterPoint + lineIndex * mCalibrationDistance + mOffset;

            //不在高度范围内,不绘制
            if (mDrawY < 0 || mDrawY > mRealHeight) {
                continue;
            }
            refreshDrawCalibrationParam(lineIndex);
            //刻度
            mPaint.setColor(mCalibrationColor);
            mPaint.setStrokeWidth(mCalibrationWidth);
            drawVerticalCalibration(canvas, lineIndex);

            //文字
            if (isMaxCalibration(lineIndex)) {
                mPaint.setColor(mTextColor);
                mPaint.setTextSize(mTextSize);

                //            这里用mDrawY加上baseLine值的一半（近似值），在y上产生微小的偏移，解决文字的垂直居中。
                canvas.drawText(getValueText(lineIndex), textMarginWidth, mDrawY + mTextBaseLineY * 0.5f, mPaint);

            }
        }
    }

    private void drawVerticalCalibration(Canvas canvas, int lineIndex) {
        if (!canDrawCalibration(lineIndex)) {
            return;
        }
        float drawHeight = mCalibrationHeight;
        float startX = 0;
        if (mIsDrawOpposite) {
            drawHeight = 2 * mCalibrationHeight;
            startX = mBigCalibrationHeight - mCalibrationHeight;
        }

        float stopX;
        if (mTextPosition == 0) {
            // Ticks start past the label column and both margins and grow to the right; the other
            // branch mirrors this from the right edge and grows leftward.
            mDrawX = mTextMargin * 2 + mMaxTextWidth + startX;
            stopX = mDrawX + drawHeight;
        } else {
            mDrawX = mRealWidth - mMaxTextWidth - mTextMargin * 2 - startX;
            stopX = mDrawX - drawHeight;
        }
        canvas.drawLine(mDrawX, mDrawY, stopX, mDrawY, mPaint);
    }

    /*===================================public methods=====================================================*/
    public void setRuleListener(IRuleListener ruleListener) {
        mRuleListener = ruleListener;
    }

    /**
     * Reads the XML attributes, then normalises the value and text position before computing draw
     * parameters, which depend on all of them.
     */
    @Override
    public void initView(Context context, AttributeSet attrs) {
        //初始化御动画及绘图相关
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLRuleView);
        /*common参数*/
        /*构造器相关*/
        mIsOrientationHorizontal = typedArray.getBoolean(R.styleable.XLRuleView_xlv_isOrientationHorizontal, false);
        /*common参数*/
        //每个刻度代表的值
        mCalibrationValue = typedArray.getFloat(R.styleable.XLRuleView_xlv_calibrationValue, 1);
        mMinValue = typedArray.getFloat(R.styleable.XLRuleView_xlv_minValue, 0);
        mMaxValue = typedArray.getFloat(R.styleable.XLRuleView_xlv_maxValue, 100);
        //默认值为范围的中点
        float defaultValue = (mMaxValue + mMinValue) / 2;
        mCurrentValue = typedArray.getFloat(R.styleable.XLRuleView_xlv_defaultValue, defaultValue);

        mIsDrawLine = typedArray.getBoolean(R.styleable.XLRuleView_xlv_draw_line, false);
        mIsDrawOpposite = typedArray.getBoolean(R.styleable.XLRuleView_xlv_draw_opposite, false);

        /*某方向相关参数*/
        //文字位置，水平方向默认为3，竖直方向默认为0
        mTextPosition = typedArray.getInt(R.styleable.XLRuleView_xlv_textPosition, mIsOrientationHorizontal ? 3 : 0);
        mDrawCalibrationType = typedArray.getInt(R.styleable.XLRuleView_xlv_draw_minCalibration, CALIBRATION_DRAW_MIN);
        // Defaults are translucent white text and ticks, 12sp text and an 8dp margin.
        mTextColor = typedArray.getColor(R.styleable.XLRuleView_xlv_textColor, Color.parseColor("#bbffffff"));
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.XLRuleView_xlv_textSize, DisplayUtil.sp2px(12));
        mTextMargin = typedArray.getDimensionPixelSize(R.styleable.XLRuleView_xlv_textMargin, DisplayUtil.dip2px(8));

        /*刻度画笔参数*/
        mCalibrationColor = typedArray.getColor(R.styleable.XLRuleView_xlv_calibrationColor, Color.parseColor("#88ffffff"));
        mMinStrokeWidth = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationMinStrokeWidth, DisplayUtil.dip2px(0.7f));
        mMiddleStrokeWidth = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationMiddleStrokeWidth, DisplayUtil.dip2px(0.7f));
        mBigStrokeWidth = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationBigStrokeWidth, DisplayUtil.dip2px(1));

        mMinCalibrationHeight = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationMinHeight, DisplayUtil.dip2px(7));
        mMiddleCalibrationHeight = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationMiddleHeight, DisplayUtil.dip2px(11));
        mBigCalibrationHeight = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationBigHeight, DisplayUtil.dip2px(15));

        mCalibrationDistance = typedArray.getDimension(R.styleable.XLRuleView_xlv_calibrationDistance, DisplayUtil.dip2px(10));

        mIsOrderReverse = typedArray.getBoolean(R.styleable.XLRuleView_xlv_orderReverse, false);

        typedArray.recycle();

        // Clamping comes before mirroring, so the mirrored value also stays in range.
        mCurrentValue = FormatUtils.validateRange(mCurrentValue, mMinValue, mMaxValue);

        // Mirror within the range: with min 0 and max 100, a value of 30 is stored as 70.
        if (mIsOrderReverse) {
            mCurrentValue = mMaxValue - mCurrentValue + mMinValue;
        }

        // The text position is corrected before anything is measured or drawn with it.
        verifyRulePosition();
        //记录最大文本的宽度
        refreshTextMaxWidth(mMaxValue, mTextSize);
        //记录文本高度的0.6倍
        mTextBaseLineY = 0.6f * getTextHeight(mTextSize);
        //绘制文字是以中心点为中间来绘制的
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Needs the range, the step, the distance and the current value all set above.
        prepareDrawParam();

        mScroller = new Scroller(context);
        // Minimum release speed, in pixels per second, for calcFlingEndPosition to start a fling.
        mMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        setOnTouchListener(this);
    }

    /**
     * Also leaves the paint at this text size as a side effect.
     */
    private void refreshTextMaxWidth(float textValue, float textSize) {
        mPaint.setTextSize(textSize);
        mMaxTextWidth = mPaint.measureText(FormatUtils.formatFloat(textValue));
    }

    private float getTextHeight(float textSize) {
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * Count is the number of whole steps plus one; for example, min 0, max 100 and step 1 give 101
     * ticks, and the fraction left by an uneven range is dropped.
     */
    private void prepareDrawParam() {
        //刻度线数量
        mCalibrationLineCount = (int) ((mMaxValue - mMinValue) / mCalibrationValue) + 1;

        //最大的偏移位置
        mMaxOffset = -(mCalibrationLineCount - 1) * mCalibrationDistance;

        //当前offset值
        refreshOffset();
    }

    /**
     * Frees the velocity tracker; onTouch obtains a new one on the next event.
     */
    public void release() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Asks for 40% of the screen height when horizontal and 70% when vertical.
     */
    @Override
    public int getSuggestHeight() {
        float screenHeight = DisplayUtil.getScreenHeight();
        float rate = mIsOrientationHorizontal ? 0.4f : 0.7f;
        return (int) (screenHeight * rate);
    }

    /**
     * 处理和响应触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        float currentX = e.getX();
        float currentY = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling and restarts distance tracking from this
                // point.
                mMoveDistance = 0;
                mTouchX = currentX;
                mTouchY = currentY;
                //取消惯性
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsOrientationHorizontal) {
                    mMoveDistance = mTouchX - currentX;
                } else {
                    mMoveDistance = mTouchY - currentY;
                }
                changeValueAndMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Distance is zeroed so calcMoveEndPosition only snaps; the fling then starts from
                // the snapped state.
                mMoveDistance = 0;
                calcMoveEndPosition();
                calcFlingEndPosition();
                return false;
        }
        // Updating the last position each event makes every move apply only the delta since the
        // previous event.
        mTouchX = currentX;
        mTouchY = currentY;
        return true;
    }

    private void calcFlingEndPosition() {
        // Velocity is in pixels per second, in the same unit as mMinVelocity.
        mVelocityTracker.computeCurrentVelocity(1000);
        if (mIsOrientationHorizontal) {
            float xV = mVelocityTracker.getXVelocity();
            if (Math.abs(xV) > mMinVelocity) {
                // The fling starts at 0 and calcMoveEndPosition has just set mTouchX and mTouchY
                // to 0, so computeScroll's deltas are relative to the scroller's own coordinates.
                mScroller.fling(0, 0, (int) xV, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
        } else {
            float yV = mVelocityTracker.getYVelocity();
            if (Math.abs(yV) > mMinVelocity) {
                mScroller.fling(0, 0, 0, (int) yV, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Applies the remaining distance, clamps it, then snaps: offset -234 with distance 10 rounds
     * to tick 23, and refreshOffset sets -230.
     */
    private void calcMoveEndPosition() {
        mOffset -= mMoveDistance;

        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
        } else if (mOffset >= 0) {
            mOffset = 0;
        }

        mTouchX = 0;
        mTouchY = 0;
        mMoveDistance = 0;

        // The value is rounded first and the offset rebuilt from it; this order is what snaps the
        // ruler onto a tick.
        refreshCurrentValue();
        refreshOffset();
        notifyValueChange();
        invalidate();
    }


    /**
     * 处理滑动
     */
    private void changeValueAndMove() {
        // Unlike calcMoveEndPosition it does not snap, so the ruler moves smoothly while the
        // reported value jumps from tick to tick.
        mOffset -= mMoveDistance;

        //判断是否越界
        boolean isOverValue = false;
        if (mOffset <= mMaxOffset) {
            mOffset = mMaxOffset;
            isOverValue = true;
        } else if (mOffset >= 0) {
            mOffset = 0;
            isOverValue = true;
        }

        // Reaching either end stops a running fling so it doesn't keep pressing against the limit.
        if (isOverValue) {
            mMoveDistance = 0;
            //终止惯性滑动
            mScroller.forceFinished(true);
        }

        refreshCurrentValue();
        notifyValueChange();
        invalidate();
    }

    /**
     * 根据方向校正绘制文字的位置
     */
    private void verifyRulePosition() {
        // Horizontal rulers accept only 1 or 3 and vertical ones only 0 or 2; a value from the
        // other axis is replaced by that axis's default.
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

    /**
     * 主要是让offset等于当前数值
     */
    private void refreshOffset() {
        // With min 0, value 30, step 1 and distance 10 this gives -300, the inverse of
        // refreshCurrentValue.
        mOffset = (mMinValue - mCurrentValue) * 1.0f / mCalibrationValue * mCalibrationDistance;
    }

    /**
     * Counts whole tick distances in the offset magnitude; mOffset is never positive, so the
     * absolute value is the distance from tick 0.
     */
    private void refreshCurrentValue() {
        //四舍五入到最近的刻度，这个直接影响到返回的数值
        mCurrentValue = (float) (mMinValue + Math.round(Math.abs(mOffset) * 1.0f / mCalibrationDistance) * mCalibrationValue);
    }

    private void notifyValueChange() {
        if (mRuleListener != null) {
            // Reverses the stored mirroring so the listener always gets the logical value.
            float fixCurrentValue = mIsOrderReverse ? (mMaxValue - mCurrentValue + mMinValue) : mCurrentValue;
            mRuleListener.onValueChange(fixCurrentValue);
        }
    }

    /**
     * Index-based, not value-based: with min 5 and step 1, labels fall on 5, 15, 25 and so on.
     */
    private boolean isMaxCalibration(int index) {
        return index % 10 == 0;
    }

    /**
     * Tenth ticks also match here, so callers test isMaxCalibration first.
     */
    private boolean isMiddleCalibration(int index) {
        return index % 5 == 0;
    }

    private String getValueText(int index) {
        // Reversed labels count down from the maximum: with max 100 and step 1, index 10 shows 90.
        float fixValue = index * mCalibrationValue;
        return FormatUtils.formatFloat(mIsOrderReverse ? mMaxValue - fixValue : fixValue + mMinValue);
    }

    /**
     * Big ticks are always drawn, middle ones unless the type is BIG, and small ones only for type
     * MIN.
     */
    private boolean canDrawCalibration(int index) {
        boolean canDraw = true;
        if (isMaxCalibration(index)) {
            return true;
        } else if (isMiddleCalibration(index)) {
            if (mDrawCalibrationType == CALIBRATION_DRAW_BIG) {
                return false;
            }
        } else {
            if (mDrawCalibrationType != CALIBRATION_DRAW_MIN) {
                return false;
            }
        }
        return canDraw;
    }

    private Pair<Float, Float> calcStartAndEnd(float length) {
        float halfLength = length * 0.5f;
        //mOffset是负值，起点不能小于0
        float start = halfLength + mOffset;
        if (start < 0) {
            start = 0;
        }

        // Because mOffset >= mMaxOffset, this equals the last tick's position, centre + (count -
        // 1) * distance + offset; for example, length 400, offset -300 and max -1000 give 900,
        // clipped to 400, and start -100 becomes 0.
        float end = Math.abs(mMaxOffset - mOffset) + halfLength;
        if (end > length) {
            end = length;
        } else if (end < halfLength) {
            end = halfLength;
        }
        return Pair.create(start, end);
    }

    /**
     * 根据刻度的类型，进行绘图参数调整
     */
    private void refreshDrawCalibrationParam(int lineIndex) {
        if (isMaxCalibration(lineIndex)) {
            mCalibrationWidth = mBigStrokeWidth;
            mCalibrationHeight = mBigCalibrationHeight;
        } else if (isMiddleCalibration(lineIndex)) {
            mCalibrationWidth = mMiddleStrokeWidth;
            mCalibrationHeight = mMiddleCalibrationHeight;
        } else {
            mCalibrationWidth = mMinStrokeWidth;
            mCalibrationHeight = mMinCalibrationHeight;
        }
    }

    /**
     * Runs on each frame while the Scroller is active; the invalidate in the move methods causes
     * the next frame, and that calls this method again.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            if (mIsOrientationHorizontal) {
                // When the fling reaches its final position, the last delta is applied through
                // calcMoveEndPosition, which also snaps to a tick.
                if (mScroller.getCurrX() == mScroller.getFinalX()) {
                    mMoveDistance = mTouchX - mScroller.getCurrX();
                    calcMoveEndPosition();
                } else {
                    int currX = mScroller.getCurrX();
                    mMoveDistance = mTouchX - currX;
                    // Intermediate steps pass the delta since the last frame, and the saved
                    // position becomes the base for the next one.
                    changeValueAndMove();
                    mTouchX = currX;
                }
            } else {
                if (mScroller.getCurrY() == mScroller.getFinalY()) {
                    mMoveDistance = mTouchY - mScroller.getCurrY();
                    calcMoveEndPosition();
                } else {
                    int currY = mScroller.getCurrY();
                    mMoveDistance = mTouchY - currY;
                    changeValueAndMove();
                    mTouchY = currY;
                }
            }
        }
    }

    /**
     * Called with the un-mirrored value on each data bind, on each drag or fling step, and after
     * each snap.
     */
    public interface IRuleListener {
        void onValueChange(float value);
    }
}
