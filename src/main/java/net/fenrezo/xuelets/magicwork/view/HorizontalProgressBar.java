/*
 * A custom View that draws a horizontal bar: a background, a foreground filled to a fraction of
 * the width, optional left and right text, and a solid pressed colour while touched. The drawn
 * fraction mPercent comes from setMax and setValue. startAnimation can instead step it up from
 * zero on a Timer, which updates it off the main thread and so redraws with postInvalidate.
 * Colours, sizes and corner radius come from XML attributes or resource defaults in init. When a
 * touch listener is set, the view consumes touches and reports a release or cancel together with
 * its tag.
 */
package net.fenrezo.xuelets.magicwork.view;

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

import net.fenrezo.xuelets.magicwork.R;

public class HorizontalProgressBar extends View {

    /**
     * Receives the view's tag when a touch ends, whether by lift or by cancel.
     */
    public interface ITouchProgressbarListener {
        void onTouchUp(Object obj);
    }

    private Paint mPaint;
    private int mMaxValue;
    private int mCurrentValue;
    /**
     * Value the animation has reached so far; it climbs from 0 to mCurrentValue, and while
     * animating the bar is drawn from it.
     */
    private float mTempValue;
    private float mPercent;
    private float mRadius;
    private int mBackColor;
    private int mFrontColor;
    private float mTextVerticalPos;
    private float mLeftTextSize;
    private int mLeftTextColor;
    private float mTextPadding;

    private String mLeftText;
    private int mLeftTextPos;

    private int mRightTextColor;
    private float mRightTextSize;
    private String mRightText;
    private int mRightTextPos;

    /**
     * Copies of the original front and right-text colours, taken at the end of init, which
     * trans2Normal restores after trans2Selected has overwritten them.
     */
    private int mTempFontColor;
    private int mSelectedColor;
    private int mTempRightTextColor;

    private boolean mIsShowRightText;

    private int mWidth;
    private int mHeight;
    private RectF mForegroundRect;
    private RectF mBackgroundRect;

    private Paint mBackPaint;
    private boolean mIsDrawProgress = true;

    private int mClickedColor;

    private ITouchProgressbarListener mTouchListener;
    private boolean mIsTouchDown;

    public HorizontalProgressBar(Context context) {
        super(context, null);
        this.init(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar);
            mBackColor = ta.getColor(R.styleable.HorizontalProgressBar_backColor, getResources().getColor(R.color.gray_lighter));
            mFrontColor = ta.getColor(R.styleable.HorizontalProgressBar_frontColor, getResources().getColor(R.color.yellow));
            mClickedColor = ta.getColor(R.styleable.HorizontalProgressBar_clickedColor, getResources().getColor(R.color.purple_light));
            mLeftTextColor = ta.getColor(R.styleable.HorizontalProgressBar_leftTextColor, getResources().getColor(R.color.black_light));
            mSelectedColor = ta.getColor(R.styleable.HorizontalProgressBar_selectedColor, getResources().getColor(R.color.orange_light));
            mLeftTextSize = ta.getDimension(R.styleable.HorizontalProgressBar_leftTextSize,
                    getResources().getDimensionPixelSize(R.dimen.horizontal_progress_left_text_size));
            mTextPadding = ta.getDimension(R.styleable.HorizontalProgressBar_textPadding,
                    getResources().getDimensionPixelSize(R.dimen.horizontal_progress_horizontal_text_padding));
            mRightTextColor = ta.getColor(R.styleable.HorizontalProgressBar_rightTextColor, getResources().getColor(R.color.gray_darker));
            mRightTextSize = ta.getDimension(R.styleable.HorizontalProgressBar_rightTextSize,
                    getResources().getDimensionPixelSize(R.dimen.horizontal_progress_right_text_size));
            mRadius = ta.getDimension(R.styleable.HorizontalProgressBar_hbpradius, 0.0f);
            ta.recycle();
        } else {
            // Without attrs the corner radius stays 0, so the bar is drawn with square corners.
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

        mBackgroundRect = new RectF(0, 0, 0, 0);
        mForegroundRect = new RectF(0, 0, 0, 0);

        mBackPaint = new Paint();
        // The background paint's colour is fixed here, so rounded backgrounds keep the initial
        // back colour.
        mBackPaint.setColor(mBackColor);

        mTempFontColor = mFrontColor;
        mTempRightTextColor = mRightTextColor;
    }

    /**
     * Recomputes the fraction from the current value but does not clamp it. Call setMax before
     * setValue, because setValue clamps against whatever max is set at that moment, and with max 0
     * any value becomes 0.
     */
    public void setMax(int max) {
        mMaxValue = max;

        if (mMaxValue > 0) {
            mPercent = mCurrentValue * 1.0F / mMaxValue;
        } else {
            mPercent = 0;
        }
    }

    public synchronized int getValue() {
        return mCurrentValue;
    }

    /**
     * Clamps to 0..max, so with max 10, 15 becomes 10 and -3 becomes 0. It then sets the fraction,
     * so 3 of 4 gives 0.75, and postInvalidate lets it be called off the main thread.
     */
    public synchronized void setValue(int value) {
        mCurrentValue = Math.max(0, value);
        mCurrentValue = Math.min(mMaxValue, mCurrentValue);
        mTempValue = mCurrentValue;

        if (mMaxValue > 0) {
            mPercent = mCurrentValue * 1.0F / mMaxValue;
        } else {
            mPercent = 0;
        }
        postInvalidate();
    }

    public void setTouchListener(ITouchProgressbarListener listener) {
        mTouchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();

        // While pressed, the whole view is flooded with the clicked colour and neither background
        // nor progress is drawn; the texts are still drawn on top.
        if (mIsTouchDown) {
            canvas.drawColor(mClickedColor);
        } else {
            if (mRadius > 0) {
                mBackgroundRect.set(0, 0, mWidth, mHeight);
                canvas.drawRoundRect(mBackgroundRect, mRadius, mRadius, mBackPaint);
            } else {
                canvas.drawColor(mBackColor);
            }

            if (mIsDrawProgress) {
                mPaint.setColor(mFrontColor);

                if (mRadius <= 0) {
                    canvas.drawRect(0, 0, mWidth * mPercent, mHeight, mPaint);
                } else if (mPercent > 0) {

                    // 进度过短时至少画出一个完整的圆角
                    if (getWidth() * mPercent < mRadius) {
                        // With width 200, radius 10 and fraction 0.03, the fill is 6 < 10, so a
                        // 20-wide rect is drawn instead of a 6-wide one.
                        mForegroundRect.set(0, 0, mRadius * 2, mHeight);
                    } else {
                        mForegroundRect.set(0, 0, mWidth * mPercent, mHeight);
                    }

                    canvas.drawRoundRect(mForegroundRect, mRadius, mRadius, mPaint);
                }

            }
        }

        // 画左边文本
        mTextVerticalPos = mHeight * 0.65f;
        // Both texts share a baseline at 65% of the view height; the left text starts at
        // mLeftTextPos, which is set by setLeftText.
        if (!TextUtils.isEmpty(mLeftText)) {
            mPaint.setColor(mLeftTextColor);
            mPaint.setTextSize(mLeftTextSize);
            canvas.drawText(mLeftText, mLeftTextPos, mTextVerticalPos, mPaint);
        }

        // 画右边文本
        if (!TextUtils.isEmpty(mRightText)) {
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);
            // Right-aligns the text at x = width - (text width + padding), so the padding remains
            // at the right edge.
            mRightTextPos = (int) (mPaint.measureText(mRightText) + mTextPadding);
            canvas.drawText(mRightText, getWidth() - mRightTextPos, mTextVerticalPos, mPaint);
        } else if (mIsShowRightText) {
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);
            mRightTextPos = (int) (mPaint.measureText(String.valueOf(mCurrentValue)) + mTextPadding);
            canvas.drawText(String.valueOf(mCurrentValue), getWidth() - mRightTextPos, mTextVerticalPos, mPaint);
        }
    }

    public void setLeftText(String text) {
        mLeftText = text;
        mPaint.setTextSize(mLeftTextSize);
        mLeftTextPos = (int) (mTextPadding);
        postInvalidate();
    }

    public void setRightText(String text) {
        mRightText = text;
        postInvalidate();
    }

    /**
     * Paints both the bar and the right text in the selected colour until trans2Normal is called.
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
     * Neither of these setters invalidates, so the change shows on the next draw.
     */
    public void setIsShowRightText(boolean isShowRightText) {
        mIsShowRightText = isShowRightText;
    }

    public void setIsDrawProgress(boolean isDrawProgress) {
        mIsDrawProgress = isDrawProgress;
    }

    private float mStep;
    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;

    public void startAnimation() {
        startAnimation(1000, 20);
    }

    /**
     * Spreads mCurrentValue over duration/period ticks using integer division: 1000 and 20 give 50
     * ticks, so a value of 30 steps by 0.6. A value of 0 or less starts nothing.
     */
    public synchronized void startAnimation(long duration, long period) {
        if (mCurrentValue <= 0) {
            return;
        }

        mStep = mCurrentValue * 1.0f / (duration / period);
        mTempValue = 0;
        // Any earlier timer and task are cancelled before they are replaced, so a restart begins
        // again from 0.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        mProgressTimer = new Timer();

        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }

        mProgressTimerTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (HorizontalProgressBar.this) {
                    // A task that a newer start has superseded exits under the lock without
                    // touching the shared state.
                    if (mProgressTimerTask != this) {
                        return;
                    }
                    mTempValue += mStep;

                    // The last step is clamped to the target, and the timer then stops itself.
                    if (mTempValue >= mCurrentValue) {
                        mTempValue = mCurrentValue;
                        mProgressTimer.cancel();
                        mProgressTimerTask.cancel();
                    }

                    mPercent = mTempValue / mMaxValue;
                }

                // This runs on the Timer thread, hence postInvalidate rather than invalidate.
                postInvalidate();
            }
        };

        mProgressTimer.scheduleAtFixedRate(mProgressTimerTask, 0, period);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view keeps the default touch handling and never shows the pressed
        // colour.
        if (null == mTouchListener) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouchDown = true;
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is treated like a lift, so the listener fires even when the gesture was
            // cancelled.
            case MotionEvent.ACTION_CANCEL:
                mIsTouchDown = false;
                postInvalidate();
                mTouchListener.onTouchUp(getTag());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
