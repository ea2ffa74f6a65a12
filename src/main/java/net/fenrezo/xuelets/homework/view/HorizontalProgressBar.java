/*
 * A horizontal progress bar drawn on a canvas, with optional left and right text, a pressed
 * colour, and a selected or normal colour swap. setMax and setValue keep mPercent as value/max,
 * and onDraw fills the foreground to that fraction of the width. startAnimation raises a separate
 * mTempValue from 0 to the current value on a java.util.Timer thread, updating mPercent and
 * posting redraws. Methods that touch the value and the animation synchronize on the view. Touch
 * handling only takes over when a listener is set: it shows the pressed colour and reports the
 * view's tag on release.
 */
package net.fenrezo.xuelets.homework.view;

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

import net.fenrezo.xuelets.homework.R;

public class HorizontalProgressBar extends View {

    // 左文字
    private String mLeftText;
    // 右文字
    private String mRightText;
    // 左文字尺寸
    private float mLeftTextSize;
    // 左文字颜色
    private int mLeftTextColor;
    // 右文字尺寸
    private float mRightTextSize;
    // 右文字颜色
    private int mRightTextColor;
    // 前景颜色
    private int mFrontColor;
    // 背景颜色
    private int mBackColor;
    // 按下状态背景颜色
    private int mClickedColor;
    // 选中状态颜色
    private int mSelectedColor;

    /**
     * The value being shown during an animation. mPercent follows it until it reaches
     * mCurrentValue.
     */
    private float mTempValue;

    // 圆角半径
    private float mRadius;

    // 背景矩形
    private RectF mBackgroundRect;
    // 前景矩形
    private RectF mForegroundRect;

    // 画进度条背景的画笔
    private Paint mBackPaint;

    /**
     * 是否显示右侧文字
     */
    private boolean mIsShowRightText;

    /**
     * 是否画进度
     */
    private boolean mIsDrawProgress = true;

    // 左文字起始位置
    private int mLeftTextPos;
    // 右文字起始位置
    private int mRightTextPos;
    // 文字起始位置
    private float mTextVerticalPos;
    // 左右等间距
    private float mTextPadding;

    // 进度条最大值
    private int mMaxValue;
    // 当前进度值
    private float mCurrentValue;
    // 当前百分比
    private float mPercent;

    // 按下状态
    private boolean mIsTouchDown;

    /**
     * One paint is shared by the progress fill and both texts, so onDraw sets colour and size
     * before each use.
     */
    private Paint mPaint;

    /**
     * Copies of the front and right-text colours taken at construction, which trans2Normal
     * restores after trans2Selected.
     */
    private int mTempFontColor;
    private int mTempRightTextColor;

    /**
     * Refreshed at the start of each onDraw.
     */
    private int mWidth;
    private int mHeight;

    // 定时器
    private Timer mProgressTimer;
    // 定时任务
    private TimerTask mProgressTimerTask;

    /**
     * When null, onTouchEvent leaves touches to View's default handling and no pressed state is
     * shown.
     */
    private ITouchProgressbarListener mTouchListener;

    public HorizontalProgressBar(Context context) {
        super(context, null);
        init(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Without attrs, mRadius stays 0, so the bar is drawn with square corners. In that path the
     * right-text colour comes from gray_dark, while the attrs path defaults to gray_darker.
     */
    private void init(Context context, AttributeSet attrs) {
        // 画笔
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        if (attrs != null) {
            // 获取配置参数
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar);// 获取参数
            // 进度条背景
            mBackColor = typedArray.getColor(R.styleable.HorizontalProgressBar_backColor,
                    getResources().getColor(R.color.gray_lighter));
            // 进度条前景
            mFrontColor = typedArray.getColor(R.styleable.HorizontalProgressBar_frontColor,
                    getResources().getColor(R.color.yellow));
            // 进度条多点击背景
            mClickedColor = typedArray.getColor(R.styleable.HorizontalProgressBar_clickedColor,
                    getResources().getColor(R.color.purple_light));
            // 左文字颜色
            mLeftTextColor = typedArray.getColor(R.styleable.HorizontalProgressBar_leftTextColor,
                    getResources().getColor(R.color.black_light));
            // 进度条选中背景
            mSelectedColor = typedArray.getColor(R.styleable.HorizontalProgressBar_selectedColor,
                    getResources().getColor(R.color.orange_light));
            // 左文字尺寸
            mLeftTextSize = typedArray.getDimension(R.styleable.HorizontalProgressBar_leftTextSize, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_left_text_size));
            // 左右文字与进度条间，左右等间距
            mTextPadding = typedArray.getDimension(R.styleable.HorizontalProgressBar_textPadding, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_horizontal_text_padding));
            // 右文字颜色
            mRightTextColor = typedArray.getColor(R.styleable.HorizontalProgressBar_rightTextColor,
                    getResources().getColor(R.color.gray_darker));
            // 右文字尺寸
            mRightTextSize = typedArray.getDimension(R.styleable.HorizontalProgressBar_rightTextSize, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_right_text_size));

            // 圆角半径
            mRadius = typedArray.getDimension(R.styleable.HorizontalProgressBar_hbpradius, 0);

            // Recycles the TypedArray once every attribute has been read.
            typedArray.recycle();
        } else {
            // 进度条背景
            mBackColor = getResources().getColor(R.color.gray_lighter);
            // 进度条前景
            mFrontColor = getResources().getColor(R.color.yellow);
            // 进度条多点击背景
            mClickedColor = getResources().getColor(R.color.purple_light);
            // 左文字颜色
            mLeftTextColor = getResources().getColor(R.color.black_light);

            // 进度条选中背景
            mSelectedColor = getResources().getColor(R.color.orange_light);

            // 左文字尺寸
            mLeftTextSize = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_left_text_size);

            // 左右文字与进度条间，左右等间距
            mTextPadding = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_horizontal_text_padding);
            // 右文字颜色
            mRightTextColor = getResources().getColor(R.color.gray_dark);
            // 右文字尺寸
            mRightTextSize = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_right_text_size);
        }

        /*********************************************************************************************
         * 背景、前景、圆角
         **********************************************************************************************/
        // 创建圆角背景矩形
        mBackgroundRect = new RectF(0, 0, 0, 0);
        // 创建圆角前景矩形
        mForegroundRect = new RectF(0, 0, 0, 0);
        // 更新背景画笔
        mBackPaint = new Paint();
        // Used only for the rounded background. The square background uses drawColor instead.
        mBackPaint.setColor(mBackColor);

        // 备份现有颜色
        mTempFontColor = mFrontColor;
        // Taken after the colours are resolved, so trans2Normal returns to the configured or
        // default colours.
        mTempRightTextColor = mRightTextColor;
    }

    /**
     * 设置进度条最大值
     *
     * @param max
     */
    public void setMax(int max) {
        // Recomputes the fraction from the existing value without clamping it again. A max of 0 or
        // less gives 0 instead of dividing by zero.
        this.mMaxValue = max;
        if (mMaxValue > 0) {
            mPercent = mCurrentValue * 1.0f / mMaxValue;
        } else {
            mPercent = 0;
        }
    }

    /**
     * 获取当前进度值
     *
     * @return
     */
    public synchronized float getValue() {
        return this.mCurrentValue;
    }

    /**
     * 设置当前进度值mTempValue,mCurrentValue
     *
     * @param value
     */
    public synchronized void setValue(float value) {
        // Clamps to [0, max]. For example, with max 100, an input of 120 becomes 100 with percent
        // 1.0, and -5 becomes 0. With max 0 every value becomes 0.
        mCurrentValue = Math.min(mMaxValue, Math.max(0, value));

        // If an animation is running, its next tick finds mTempValue already at or past
        // mCurrentValue. It then stops at the new value.
        mTempValue = mCurrentValue;
        if (mMaxValue > 0) {
            mPercent = mCurrentValue * 1.0f / mMaxValue;
        } else {
            mPercent = 0;
        }
        postInvalidate();
    }

    public void setTouchListener(ITouchProgressbarListener touchListener) {
        this.mTouchListener = touchListener;
    }

    /**
     * 绘制进度条
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 重新取宽高
        mWidth = getWidth();
        mHeight = getHeight();

        // 1.画底色
        if (mIsTouchDown) {// 按下状态
            // The pressed state fills the whole view with mClickedColor and skips the background
            // shape and progress. Text is still drawn over it.
            canvas.drawColor(mClickedColor);
        } else {// 正常状态
            if (mRadius > 0) {
                mBackgroundRect.set(0.0f, 0.0f, mWidth, mHeight);
                canvas.drawRoundRect(mBackgroundRect, mRadius, mRadius, mBackPaint);
            } else {//非圆角矩形
                canvas.drawColor(mBackColor); // 背景
            }
            if (mIsDrawProgress) {
                mPaint.setColor(mFrontColor);
                // 画进度
                if (mRadius <= 0) {
                    // 非圆角
                    canvas.drawRect(0.0f, 0.0f, mWidth * mPercent, mHeight, mPaint);
                } else {
                    // 圆角
                    if (mPercent > 0) {
                        // A very short rounded bar would be narrower than its corners, so a
                        // minimum width of 2*radius is used. For example, with radius 10, width
                        // 200 and percent 0.03, the width is 6, which is below 10, so the rect is
                        // 20 wide.
                        if (getWidth() * mPercent < mRadius) {
                            mForegroundRect.set(0.0f, 0.0f, mRadius * 2, mHeight);
                        } else {
                            mForegroundRect.set(0.0f, 0.0f, mWidth * mPercent, mHeight);
                        }
                        canvas.drawRoundRect(mForegroundRect, mRadius, mRadius, mPaint);
                    }
                }
            }
        }

        // Baseline at 65% of the height, which places the text roughly centred vertically.
        mTextVerticalPos = mHeight * 0.65f;

        // 画左文字
        if (!TextUtils.isEmpty(mLeftText)) {
            mPaint.setColor(mLeftTextColor);
            mPaint.setTextSize(mLeftTextSize);
            canvas.drawText(mLeftText, mLeftTextPos, mTextVerticalPos, mPaint);
        }

        // 画右文字
        if (!TextUtils.isEmpty(mRightText)) {
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);
            // Right-aligns the text with mTextPadding from the right edge. For example, 40px of
            // text with 10px padding in a 300px view starts at x 250.
            mRightTextPos = (int) (mPaint.measureText(mRightText) + mTextPadding);
            canvas.drawText(mRightText, getWidth() - mRightTextPos, mTextVerticalPos, mPaint);
        } else if (mIsShowRightText) {// 显示值
            mPaint.setColor(mRightTextColor);
            mPaint.setTextSize(mRightTextSize);
            // Shows the raw float value, so 42 is drawn as "42.0".
            mRightTextPos = (int) (mPaint.measureText(String.valueOf(mCurrentValue)) + mTextPadding);
            canvas.drawText(String.valueOf(mCurrentValue), getWidth() - mRightTextPos, mTextVerticalPos, mPaint);
        }
    }

    /**
     * 设置左文字
     *
     * @param leftText
     */
    public void setLeftText(String leftText) {
        this.mLeftText = leftText;

        mPaint.setTextSize(mLeftTextSize);
        // The left text starts mTextPadding from the left edge.
        mLeftTextPos = (int) mTextPadding;

        postInvalidate();

    }

    /**
     * 设置右文字
     *
     * @param rightText
     */
    public void setRightText(String rightText) {
        this.mRightText = rightText;

        postInvalidate();
    }

    /**
     * 变为选中状态颜色
     */
    public void trans2Selected() {
        // Changes both colours without touching the copies, so trans2Normal can undo it.
        mFrontColor = mSelectedColor;
        mRightTextColor = mSelectedColor;
        postInvalidate();
    }


    /**
     * 恢复正常状态颜色
     */
    public void trans2Normal() {
        mFrontColor = mTempFontColor;
        mRightTextColor = mTempRightTextColor;
        postInvalidate();
    }

    /**
     * 设置前景颜色
     *
     * @param frontColor
     */
    public void setFrontColor(int frontColor) {
        // The copy used by trans2Normal is not updated, so trans2Normal later reverts to the
        // colour from construction.
        this.mFrontColor = frontColor;
        postInvalidate();
    }

    /**
     * 是否显示右侧文字
     *
     * @param isShow
     */
    public void setIsShowRightText(boolean isShow) {
        // No invalidate is posted here, so the change shows on the next draw.
        this.mIsShowRightText = isShow;
    }

    /**
     * 是否画进度
     *
     * @param isDrawProgress true 画进度，false 非进度模式
     */
    public void setIsDrawProgress(boolean isDrawProgress) {
        this.mIsDrawProgress = isDrawProgress;
    }

    /**
     * 开启动画
     */
    public void startAnimation() {
        // The defaults give 1000 ms at 20 ms steps, which is 50 ticks.
        startAnimation(1000, 20);
    }

    /**
     * 动画
     *
     * @param allTime 总时长(ms为单位)
     * @param step    步长(ms)
     */
    public synchronized void startAnimation(long allTime, long step) {
        // With nothing to animate to, the method returns and any running timer is left as is.
        if (mCurrentValue <= 0) {
            return;
        }
        // allTime / step is integer division. For example, value 50 over 1000/20 = 50 ticks gives
        // a step of 1.0 per tick.
        this.mStep = mCurrentValue * 1.0f / (allTime / step);
        mTempValue = 0;
        // Stops any earlier timer and task before replacing them, so only one animation advances
        // at a time.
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
                    // A task that was cancelled or replaced exits instead of writing over the
                    // current animation.
                    if (mProgressTimerTask != this) {
                        return;
                    }
                    HorizontalProgressBar.this.mTempValue += mStep;
                    // Clamps the final tick to mCurrentValue exactly and stops the timer.
                    if (mTempValue >= mCurrentValue) {
                        HorizontalProgressBar.this.mTempValue = HorizontalProgressBar.this.mCurrentValue;
                        mProgressTimer.cancel();
                        mProgressTimerTask.cancel();
                    }
                    mPercent = mTempValue / mMaxValue;
                }
                // Called outside the lock from the timer thread. postInvalidate, unlike
                // invalidate, may be used off the UI thread.
                postInvalidate();
            }
        };
        // Delay 0 runs the first tick at once, then every step ms at a fixed rate.
        mProgressTimer.scheduleAtFixedRate(mProgressTimerTask, 0, step);
    }

    private float mStep;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchListener == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouchDown = true;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouchDown = false;
                postInvalidate();
                // The listener gets the view's tag on both release and cancel.
                mTouchListener.onTouchUp(getTag());
                break;
            default:
                return super.onTouchEvent(event);
        }
        // Consuming ACTION_DOWN makes the later UP or CANCEL events arrive here.
        return true;
    }

    /**
     * Receives the view's tag when a touch on the bar ends.
     */
    public interface ITouchProgressbarListener {
        void onTouchUp(Object obj);
    }
}
