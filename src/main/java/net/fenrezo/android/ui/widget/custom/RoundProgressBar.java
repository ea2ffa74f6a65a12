/*
 * Draws a circular progress indicator: a full background circle, then either a percent label with
 * an arc or wedge for the value, or a "value / max" fraction. bindProgress sets max before value,
 * because setValue clamps the value to max and divides by max to get the arc angle. With animation
 * on, a java.util.Timer thread grows mTempValue toward that angle in equal steps and posts
 * redraws, while onDraw reads it on the UI thread. setValue, startAnimation and the timer task
 * synchronize on the view, and release cancels a running timer.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class RoundProgressBar extends View {
    /**
     * Mode values come from the progressMode attribute or setMode; STROKE_FILL and CUSTOM_TEXT
     * fill the circle and draw progress as a pie wedge, while the other two draw rings.
     */
    public static final int STROKE = 0;//只绘制圆环
    public static final int STROKE_TEXT = 1;//只绘制进度文字
    public static final int STROKE_FILL = 2;//圆环内填充进度颜色
    public static final int CUSTOM_TEXT = 3;//自定义实现，绘制值和最大值(除以)
    private int textHalfSize;
    private boolean isAnim;
    private boolean isFill;
    private Paint.Style style;
    private int mMode;

    /**
     * -90 degrees is the top of the circle, so progress starts at twelve o'clock and a positive
     * sweep runs clockwise.
     */
    private int startPos = -90;
    /**
     * mStep is the angle added per timer tick, mTempValue is the angle drawn so far while
     * animating, and mMaxAngle is the target angle for the current value.
     */
    private float mStep;
    private float mTempValue;
    private float mMaxAngle;
    private boolean isReverse;
    private Paint mPaint;

    private int max;
    private int value;
    private int percent;
    private int mBackColor;
    private int mFontColor;
    private int mTextColor;
    private float mTextSize;
    private float mBorderWidth;
    private float mHalfBorder;

    private String mMaxValueString;
    private String mValueString;
    private float mMaxValueWidth;
    private float mValueWidth;

    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;

    public RoundProgressBar(Context context) {
        this(context, null);
    }


    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mBackColor = typedArray.getColor(R.styleable.RoundProgressBar_progressBackColor, getResources().getColor(R.color.gray_light));
        mFontColor = typedArray.getColor(R.styleable.RoundProgressBar_progressFrontColor, getResources().getColor(R.color.blue));
        mTextColor = typedArray.getColor(R.styleable.RoundProgressBar_progressTextColor, getResources().getColor(R.color.gray_darker));
        mTextSize = typedArray.getDimension(R.styleable.RoundProgressBar_progressTextSize, getResources().getDimensionPixelSize(R.dimen.round_progress_text_size));
        isReverse = typedArray.getBoolean(R.styleable.RoundProgressBar_isReverse, false);
        isAnim = typedArray.getBoolean(R.styleable.RoundProgressBar_progressAnim, false);
        mBorderWidth = typedArray.getDimension(R.styleable.RoundProgressBar_progressBorderWidth, getResources().getDimensionPixelSize(R.dimen.round_progress_border_width));
        // onDraw subtracts this half stroke from the radius so the ring stays inside the view.
        mHalfBorder = mBorderWidth * 0.5f;

        mMode = typedArray.getInteger(R.styleable.RoundProgressBar_progressMode, STROKE_TEXT);//默认进度根据mode确定
        isFill = mMode == STROKE_FILL || mMode == CUSTOM_TEXT;
        style = isFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE;

        typedArray.recycle();
        mPaint.setTextSize(mTextSize);
        mPaint.setAntiAlias(true);//去除锯齿
    }

    public void setMode(int mode) {
        mMode = mode;
        isFill = mMode == STROKE_FILL || mMode == CUSTOM_TEXT;
        style = isFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * deprecated 方法即将过期，不要对外部调用
     */
    @Deprecated
    public void setMax(int max) {
        this.max = max;
        mMaxValueString = String.valueOf(max);
    }

    public int getValue() {
        return value;
    }

    /**
     * deprecated 方法即将过期，不要对外部调用
     */
    @Deprecated
    public synchronized void setValue(int value) {
        // Clamped to [0, max]: with max 200, a value of 250 becomes 200 with an angle of 360, and
        // a value of 50 gives 90 degrees. If max is 0, the value becomes 0 and the angle is NaN.
        value = Math.max(0, value);
        value = Math.min(max, value);
        mValueString = String.valueOf(value);
        this.value = value;
        //当前进度对应的角度
        mMaxAngle = value * 360.0f / max;
        if (isAnim) {
            startAnimation();
        } else {
            postInvalidate();
        }
    }

    public void bindProgress(int progress, int maxProgress) {
        setMax(maxProgress);
        setValue(progress);
    }

    public void startAnimation() {
        startAnimation(1000, 20);
    }

    public synchronized void startAnimation(long time, long period) {
        //条形百分比开始动画
        //每个周期画多少
        if (!(mMaxAngle > 0)) {
            percent = (int) (value * 100f / max + 0.5);
            return;
        }
        // time / period is integer division: 1000 and 20 give 50 ticks, so a 90 degree target
        // moves 1.8 degrees per tick. A period longer than time gives 0 ticks and an infinite
        // step, which finishes on the first tick.
        mStep = (mMaxAngle * 1.0f) / (time / period);
        mTempValue = 0.0f;
        //终止之前开启的Timer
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
                synchronized (RoundProgressBar.this) {
                    // A task that was replaced while already running returns here, so it cannot
                    // change the state of the newer animation.
                    if (mProgressTimerTask != this) return;
                    mTempValue += mStep;
                    // The percent is truncated while running; the final tick clamps the angle to
                    // the target and rounds the percent, so a 90 degree target ends at 25.
                    percent = (int) (mTempValue * 100f / 360);
                    if (mTempValue >= mMaxAngle) {
                        mTempValue = mMaxAngle;
                        percent = (int) (mMaxAngle * 100f / 360 + 0.5);
                        //结束动画
                        mProgressTimer.cancel();
                        mProgressTimerTask.cancel();
                    }
                }
                // postInvalidate may be called from this timer thread, and it runs after the lock
                // is released.
                postInvalidate();
            }
        };
        // The first tick comes after 100 ms, then one every period ms.
        mProgressTimer.scheduleAtFixedRate(mProgressTimerTask, 100, period);
    }

    public void setBackColor(int backColor) {
        mBackColor = backColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setTextSize(int dip) {
        mTextSize = DisplayUtil.dip2px(dip);
        mPaint.setTextSize(mTextSize);
        // drawNormal uses half the width of "%" at the new size as a vertical offset that centres
        // the label.
        textHalfSize = (int) (mPaint.measureText("%") * 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mValueWidth = TextUtils.isEmpty(mValueString) ? 0 : mPaint.measureText(mValueString);
        mMaxValueWidth = TextUtils.isEmpty(mMaxValueString) ? 0 : mPaint.measureText(mMaxValueString);

        int width = getWidth();
        // Both circle coordinates use half the width, so the width alone sizes the circle; width
        // 100 with border 10 gives centre 50 and radius 45, which keeps the 10 px stroke within
        // 0..100.
        int centre = (int) (getWidth() * 0.5f); //获取圆心的x坐标
        int radius = (int) (centre - mHalfBorder);//半径
        //画圆弧 ，画圆环的进度
        mPaint.setColor(mBackColor);//总进度颜色
        mPaint.setStyle(style);//设置空心
        mPaint.setStrokeWidth(mBorderWidth); //设置圆环的宽度
        canvas.drawCircle(centre, centre, radius, mPaint);  //画出圆环

        if (mMode == CUSTOM_TEXT) {
            drawCustom(canvas, width);
        } else {
            drawNormal(canvas, centre, radius);
        }
    }

    void drawCustom(Canvas canvas, int width) {
        mPaint.setColor(mTextColor);
        mPaint.setStrokeWidth(0);

        // The slash runs from (0.3w, 0.7w) to (0.7w, 0.3w); the value text sits above it and ends
        // at the middle, and the max text sits below it and starts there.
        float hw = 0.3f * width;
        float lw = 0.7f * width;
        canvas.drawLine(hw, lw, lw, hw, mPaint);

        float vY = 0.43f * width;
        float mY = 0.72f * width;
        // When the max text is wider, the value shifts left by half the difference: width 100, a
        // 10 px value and a 30 px max give x = 50 - 10 - 10 = 30. A narrower max makes the offset
        // negative, and it is clamped to 0.
        float xiena = (mMaxValueWidth - mValueWidth) * 0.5f;

        float width2 = width * 0.5f;
        int offset = (int) xiena;
        if (offset < 0) offset = 0;
        canvas.drawText(mValueString == null ? "" : mValueString, width2 - mValueWidth - offset, vY, mPaint); //画出进度值
        canvas.drawText(mMaxValueString == null ? "" : mMaxValueString, width2, mY, mPaint); //画出最大值
    }

    void drawNormal(Canvas canvas, int centre, int radius) {
        //如果不需要动画直接获取百分比 percent
        if (!isAnim) {
            percent = (int) (value * 100f / max + 0.5);
        }
        //在圆中央画出进度 percent 显示模式下
        if (mMode == STROKE_TEXT) {
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            float textHalfWidth = mPaint.measureText(percent + "%") * 0.5f;
            canvas.drawText(percent + "%", centre - textHalfWidth, textHalfSize + centre, mPaint); //画出进度百分比
        }

        //画扇形 ，画圆弧 ，画圆环的进度
        if (value > 0) {
            mPaint.setStrokeWidth(mBorderWidth); //设置圆环的宽度
            mPaint.setColor(mFontColor);  //设置进度的颜色
            //用于定义的圆弧的形状和大小的界限
            RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
            mPaint.setStyle(style);  //设置空心
            if (isAnim) {
                if (isReverse) {
                    canvas.drawArc(oval, startPos, -mTempValue, isFill, mPaint);  //根据进度画圆弧
                } else {
                    canvas.drawArc(oval, startPos, mTempValue, isFill, mPaint);  //根据进度画圆弧
                }
            } else {
                canvas.drawArc(oval, startPos, mMaxAngle, isFill, mPaint);  //根据进度画圆弧
            }
        }
    }

    //取消动画定时器
    public void release() {
        if (mProgressTimer != null) mProgressTimer.cancel();
        if (mProgressTimerTask != null) mProgressTimerTask.cancel();
    }
}
