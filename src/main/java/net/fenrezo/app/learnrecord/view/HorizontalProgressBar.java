/*
 * Custom view that draws a horizontal bar: a background, a filled part sized by current value over
 * max, a left label, and on the right either a label or the numeric value. setMax and setValue
 * recompute mPercent, which onDraw reads. setMax must come first, because setValue clamps to the
 * max in force at that moment. startAnimation grows mPercent from a Timer thread and redraws
 * through postInvalidate, with shared state guarded by the view's lock. With a touch listener set,
 * the bar shows the clicked color while pressed and reports the view's tag on release.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.app.learnrecord.R;

public class HorizontalProgressBar extends View {
    private Paint mPaint;
    private RectF mBackgroundRect;
    private RectF mForegroundRect;
    private Paint mBackPaint;
    private int mMaxValue;
    private boolean mIsDrawProgress = true;
    private int mCurrentValue;
    private int mWidth;
    private int mHeight;
    private String mLeftText;
    private int mLeftTextPos;
    private String mRightText;
    private int mRightTextPos;
    private float mTextPadding;
    private boolean mIsTouchDown;
    private ITouchProgressbarListener mTouchListener;
    private int mLeftTextColor;
    private float mLeftTextSize;
    private int mRightTextColor;
    /**
     * Copy of the right text color taken at construction; trans2Normal restores it.
     */
    private int mTempRightTextColor;
    private float mRightTextSize;
    private float mTextVerticalPos;
    private int mClickedColor;
    private int mFrontColor;
    private int mSelectedColor;
    /**
     * Copy of the fill color taken at construction; trans2Normal restores it.
     */
    private int mTempFontColor;
    private int mBackColor;
    /**
     * Corner radius of the background and fill; 0 or less draws square corners.
     */
    private float mRadius;
    private boolean mIsShowRightText;

    /**
     * Value shown during an animation, stepped from 0 up to mCurrentValue.
     */
    private float mTempValue;
    private Timer mProgressTimer;
    private float mStep;
    /**
     * Fraction of the bar to fill, normally 0 to 1; onDraw multiplies the view width by it.
     */
    private float mPercent;
    private TimerTask mProgressTimerTask;

    public HorizontalProgressBar(Context context) {
        super(context, null);
        init(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Without attributes the same defaults are used, except that the right text color comes from
     * gray_dark instead of gray_darker and the radius stays 0.
     */
    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        if (attrs != null) {
            //获取自定义属性和默认值
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar);
            mBackColor = mTypedArray.getColor(R.styleable.HorizontalProgressBar_backColor, getResources().getColor(R.color.gray_lighter));
            mFrontColor = mTypedArray.getColor(R.styleable.HorizontalProgressBar_frontColor, getResources().getColor(R.color.yellow));
            mClickedColor = mTypedArray.getColor(R.styleable.HorizontalProgressBar_clickedColor, getResources().getColor(R.color.purple_light));
            mLeftTextColor = mTypedArray.getColor(R.styleable.HorizontalProgressBar_leftTextColor, getResources().getColor(R.color.black_light));
            mSelectedColor = mTypedArray.getColor(R.styleable.HorizontalProgressBar_selectedColor, getResources().getColor(R.color.orange_light));
            mLeftTextSize = mTypedArray.getDimension(R.styleable.HorizontalProgressBar_leftTextSize,
                    getResources().getDimensionPixelSize(R.dimen.horizontal_progress_left_text_size));
            mTextPadding = mTypedArray.getDimension(R.styleable.HorizontalProgressBar_textPadding,
                    getResources().getDimensionPixelSize(R.dimen.horizontal_progress_horizontal_text_padding));

            mRightTextColor = mTypedArray.getColor(R.styleable.HorizontalProgressBar_rightTextColor, getResources().getColor(R.color.gray_darker));
            mRightTextSize = mTypedArray.getDimension(R.styleable.HorizontalProgressBar_rightTextSize,
                    getResources().getDimensionPixelSize(R.dimen.horizontal_progress_right_text_size));

            mRadius = mTypedArray.getDimension(R.styleable.HorizontalProgressBar_hbpradius, 0);

            // Recycled only after every attribute has been read; the array must not be used after
            // this.
            mTypedArray.recycle();
        } else {
            mBackColor = getResources().getColor(R.color.gray_lighter);
            mFrontColor = getResources().getColor(R.color.yellow);
            mClickedColor = getResources().getColor(R.color.purple_light);
            mLeftTextColor = getResources().getColor(R.color.black_light);
            mSelectedColor = getResources().getColor(R.color.orange_light);
            mLeftTextSize = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_left_text_size);
            mTextPadding = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_horizontal_text_padding);

            mRightTextColor = getResources().getColor(R.color.gray_dark);
            mRightTextSize = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_right_text_size);
        }
        this.mBackgroundRect = new RectF(0, 0, 0, 0);
        this.mForegroundRect = new RectF(0, 0, 0, 0);

        this.mBackPaint = new Paint();
        this.mBackPaint.setColor(mBackColor);

        this.mTempFontColor = mFrontColor;
        this.mTempRightTextColor = mRightTextColor;
    }

    /**
     * Recomputes the fraction without clamping the current value to the new max. For example,
     * value 80 followed by setMax(50) gives a percent of 1.6 until setValue is called again. No
     * redraw is posted.
     */
    public void setMax(int mMax) {
        this.mMaxValue = mMax;
        if (this.mMaxValue > 0) {
            this.mPercent = this.mCurrentValue * 1.0f / this.mMaxValue;
        } else {
            this.mPercent = 0;
        }
    }

    public synchronized int getValue() {
        return this.mCurrentValue;
    }

    /**
     * Clamps to the range from 0 to max. With max 100, -5 becomes 0 and 130 becomes 100; with max
     * 0, every value becomes 0. Synchronized because animation ticks write the same fields from
     * the timer thread.
     */
    public synchronized void setValue(int value) {
        int max = Math.max(0, value);
        this.mCurrentValue = Math.min(this.mMaxValue, max);
        this.mTempValue = this.mCurrentValue;

        if (this.mMaxValue > 0) {
            this.mPercent = this.mCurrentValue * 1.0f / this.mMaxValue;
        } else {
            this.mPercent = 0;
        }
        postInvalidate();
    }

    public void setTouchListener(ITouchProgressbarListener mTouchListener) {
        this.mTouchListener = mTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.mWidth = getWidth();
        this.mHeight = getHeight();

        // While pressed, the whole view takes the clicked color and neither the background nor the
        // progress is drawn; labels are still painted on top.
        if (mIsTouchDown) {
            canvas.drawColor(mClickedColor);
        } else {
            if (mRadius > 0) {
                mBackgroundRect.set(0, 0, this.mWidth, this.mHeight);
                canvas.drawRoundRect(mBackgroundRect, mRadius, mRadius, mBackPaint);
            } else {
                canvas.drawColor(mBackColor);//画背景颜色
            }

            //画进度
            if (mIsDrawProgress) {
                this.mPaint.setColor(mFrontColor);
                if (mRadius <= 0) {
                    // Square fill width is the view width times the percent; for example, 200 px
                    // at 0.25 gives 50 px.
                    canvas.drawRect(0, 0, this.mWidth * mPercent, this.mHeight, this.mPaint);
                } else {
                    if (mPercent > 0) {
                        //进度
                        if (getWidth() * mPercent < mRadius) {
                            mForegroundRect.set(0, 0, mRadius * 2, this.mHeight);
                        } else {
                            mForegroundRect.set(0, 0, this.mWidth * mPercent, this.mHeight);
                        }

                        canvas.drawRoundRect(mForegroundRect, mRadius, mRadius, mPaint);
                    }
                }
            }
        }

        //计算文字位置
        this.mTextVerticalPos = this.mHeight * 0.65f;

        if (!TextUtils.isEmpty(mLeftText)) {
            mPaint.setColor(mLeftTextColor);
            mPaint.setTextSize(mLeftTextSize);
            canvas.drawText(mLeftText, this.mLeftTextPos, this.mTextVerticalPos, mPaint);
        }

        if (!TextUtils.isEmpty(mRightText)) {
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);
            // Right-aligns the label: x is the width minus the text width minus the padding. For
            // example, width 300, text 40 and padding 8 give x 252.
            mRightTextPos = (int) (mPaint.measureText(mRightText) + this.mTextPadding);
            canvas.drawText(mRightText, getWidth() - mRightTextPos, this.mTextVerticalPos, mPaint);
        } else if (mIsShowRightText) {
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);
            mRightTextPos = (int) (mPaint.measureText(String.valueOf(this.mCurrentValue)) + this.mTextPadding);
            canvas.drawText(String.valueOf(this.mCurrentValue), getWidth() - mRightTextPos, this.mTextVerticalPos, mPaint);
        }
    }

    public void setLeftText(String mLeftText) {
        this.mLeftText = mLeftText;
        mPaint.setTextSize(mLeftTextSize);
        // The left label starts one text padding in from the left edge.
        this.mLeftTextPos = (int) this.mTextPadding;
        postInvalidate();
    }

    public void setRightText(String rightText) {
        this.mRightText = rightText;
        postInvalidate();
    }

    /**
     * Selected state colors both the fill and the right text with mSelectedColor.
     */
    public void trans2Selected() {
        mFrontColor = mSelectedColor;
        mRightTextColor = mSelectedColor;
        postInvalidate();
    }

    public void trans2Normal() {
        mFrontColor = mTempFontColor;
        mRightTextColor = mTempRightTextColor;
        postInvalidate();
    }

    /**
     * Posts no redraw; the change shows on the next draw.
     */
    public void setIsShowRightText(boolean mIsShowRightText) {
        this.mIsShowRightText = mIsShowRightText;
    }

    /**
     * Posts no redraw; when false only the background and labels are drawn.
     */
    public void setIsDrawProgress(boolean mIsDrawProgress) {
        this.mIsDrawProgress = mIsDrawProgress;
    }

    public void startAnimation() {
        startAnimation(1000, 20);
    }

    /**
     * Does nothing when the value is 0. The step is the value divided by the tick count; for
     * example, 1000 ms at 20 ms is 50 ticks, so value 75 steps 1.5 per tick. The tick count uses
     * integer division, so delay must not be 0. A delay longer than the duration gives 0 ticks and
     * an infinite step, and the first tick then jumps straight to the full value.
     */
    public synchronized void startAnimation(long duration, long delay) {
        if (this.mCurrentValue > 0) {
            this.mStep = this.mCurrentValue * 1.0f / (duration / delay);
            this.mTempValue = 0;

            // Cancels the previous timer and task before new ones are made, so only one animation
            // drives the bar.
            if (this.mProgressTimer != null) {
                mProgressTimer.cancel();
            }

            this.mProgressTimer = new Timer();

            if (this.mProgressTimerTask != null) {
                this.mProgressTimerTask.cancel();
            }

            this.mProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (HorizontalProgressBar.this) {
                        // A tick from a task already replaced by a newer call exits without
                        // touching state, covering a run that was in flight when cancel was
                        // called.
                        if (mProgressTimerTask != this) {
                            return;
                        }
                        mTempValue += mStep;
                        // Clamps at the target and stops both the timer and the task; the 1.5-step
                        // example ends on its 50th tick.
                        if (mTempValue >= mCurrentValue) {
                            mTempValue = mCurrentValue;
                            mProgressTimer.cancel();
                            mProgressTimerTask.cancel();
                        }
                        mPercent = mTempValue / mMaxValue;
                    }
                    // Redraws with postInvalidate because this runs on the timer thread rather
                    // than the UI thread.
                    postInvalidate();
                }
            };
            // The first tick runs at once, then one every delay milliseconds.
            this.mProgressTimer.scheduleAtFixedRate(this.mProgressTimerTask, 0, delay);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (this.mTouchListener == null) {
            flag = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    flag = true;
                    this.mIsTouchDown = true;
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    flag = true;
                    this.mIsTouchDown = false;
                    postInvalidate();
                    mTouchListener.onTouchUp(getTag());
                    break;
                default:
                    flag = super.onTouchEvent(event);
                    break;
            }
        }
        return flag;
    }

    /**
     * Receives the view's tag, possibly null, each time a press ends.
     */
    public interface ITouchProgressbarListener {
        void onTouchUp(Object obj);
    }

}
