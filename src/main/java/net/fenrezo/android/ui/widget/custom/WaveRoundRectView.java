/*
 * Draws a ripple of rounded rectangles centred in the view, each growing from an initial size to a
 * maximum size while fading out. While running, a self-reposting Runnable adds a new RoundRect
 * every mLoopCreateDuration ms, and each shape is stamped with its creation time. onDraw works out
 * each shape's size from its age through the interpolator, with an alpha that falls as it grows.
 * It removes shapes older than mShapeLifeDuration and redraws every 10 ms while any remain.
 * Attaching to a window starts the loop, and detaching stops new shapes, but existing ones still
 * finish.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.ui.R;

public class WaveRoundRectView extends View {


    /**
     * Final size a shape grows to. It comes from onSizeChanged unless setMaxSize has fixed it.
     */
    private float mControlWidth;
    private float mControlHeight;
    /**
     * Starting size of each shape, taken from attributes and 0 when the view is built without
     * them.
     */
    private float mInitialWidth;
    private float mInitialHeight;
    private float mRoundPx = 0;
    private long mShapeLifeDuration;
    private List<RoundRect> mRoundRectList = new ArrayList<>();
    private Paint mPaint;
    /**
     * Without attributes this interval and the shape lifetime stay 0 until their setters are
     * called.
     */
    private int mLoopCreateDuration;
    private long mLastCreateTime;
    private boolean mIsRunning;
    private Interpolator mInterpolator;
    private Runnable mCreateRoundRectRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is checked on every run, so stop() ends the loop at the next scheduled
            // tick.
            if (mIsRunning) {
                newRoundRect();
                postDelayed(mCreateRoundRectRunnable, mLoopCreateDuration);
            }
        }
    };
    private RectF mRectF;
    /**
     * Once true, later size changes no longer overwrite the explicit maximum size.
     */
    private boolean mMaxRadiusSet;

    public WaveRoundRectView(Context context) {
        this(context, null);
    }

    public WaveRoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRectF = new RectF();
        mInterpolator = new LinearInterpolator();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveRoundRectView);
        int waveColor = ta.getColor(R.styleable.WaveRoundRectView_wrv_wave_color, getResources().getColor(R.color.orange));
        mInitialWidth = ta.getDimensionPixelSize(R.styleable.WaveRoundRectView_wrv_init_width, 0);
        mInitialHeight = ta.getDimensionPixelSize(R.styleable.WaveRoundRectView_wrv_init_height, 0);
        mRoundPx = ta.getDimensionPixelSize(R.styleable.WaveRoundRectView_wrv_round_corner, 0);
        mLoopCreateDuration = ta.getInt(R.styleable.WaveRoundRectView_wrv_loop_duration, 600);
        mShapeLifeDuration = ta.getInt(R.styleable.WaveRoundRectView_wrv_shape_life_duration, 2000);
        ta.recycle();
        mPaint.setColor(waveColor);
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Tracks the view's size as the ripple target only while no explicit maximum has been set.
        if (!mMaxRadiusSet) {
            mControlWidth = w;
            mControlHeight = h;
        }
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    public void setRoundPx(float roundPx) {
        mRoundPx = roundPx;
    }

    @Deprecated
    public void start() {
        // The guard prevents a second self-reposting loop when start is called while already
        // running.
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        mCreateRoundRectRunnable.run();
    }

    public void stop() {
        // Only stops new shapes; shapes already in the list keep growing and fading until their
        // lifetime ends.
        mIsRunning = false;
    }

    public void stopImmediately() {
        mIsRunning = false;
        // Drops the shapes in flight and redraws at once, so nothing is left on screen.
        mRoundRectList.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<RoundRect> iterator = mRoundRectList.iterator();
        while (iterator.hasNext()) {
            RoundRect next = iterator.next();
            Pair<Float, Float> currentRadius = next.getCurrentRadius();
            long passedTime = System.currentTimeMillis() - next.mCreateTime;
            if (passedTime < mShapeLifeDuration) {
                mPaint.setAlpha(next.getAlpha());
                // Centres the shape: with a 200x100 target and a current size of 80x40, left is 60
                // and top is 30.
                float left = (mControlWidth - currentRadius.first) * 0.5f;
                float top = (mControlHeight - currentRadius.second) * 0.5f;
                mRectF.set(left, top, left + currentRadius.first, top + currentRadius.second);
                canvas.drawRoundRect(mRectF, mRoundPx, mRoundPx, mPaint);
            } else {
                iterator.remove();
            }
        }
        // Keeps redrawing about every 10 ms while shapes remain; an empty list ends the redraw
        // cycle.
        if (mRoundRectList.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    public void setInitialWidth(float initialWidth) {
        mInitialWidth = initialWidth;
    }

    public void setShapeLifeDuration(long shapeLifeDuration) {
        mShapeLifeDuration = shapeLifeDuration;
    }

    public void setMaxSize(float maxWidth, float maxHeight) {
        mControlWidth = maxWidth;
        mControlHeight = maxHeight;
        mMaxRadiusSet = true;
    }

    public void setLoopCreateDuration(int loopCreateDuration) {
        mLoopCreateDuration = loopCreateDuration;
    }

    //创建圆角矩形
    private void newRoundRect() {
        long currentTimeMillis = System.currentTimeMillis();
        long passTime = currentTimeMillis - mLastCreateTime;
        // A run arriving sooner than the interval since the last shape is skipped. With a 600 ms
        // interval, a last shape at 1,000 and now 1,400, 400 < 600, so no shape is added.
        if (passTime < mLoopCreateDuration) {
            return;
        }
        RoundRect roundRect = new RoundRect();
        mRoundRectList.add(roundRect);
        invalidate();
        mLastCreateTime = currentTimeMillis;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        if (mInterpolator == null) {
            mInterpolator = new LinearInterpolator();
        }
    }

    private class RoundRect {
        /**
         * Creation time uses System.currentTimeMillis(), the same clock onDraw uses to compute
         * age.
         */
        private long mCreateTime = System.currentTimeMillis();

        /**
         * 根据大小算出透明度
         */
        int getAlpha() {
            float currentWidth = getCurrentRadius().first;
            // Fraction of the growth already done, e.g. initial 40, control 200 and current width
            // 80 give 0.25, so the alpha is 255 - 63.75 = 191.
            float currentProportion = (currentWidth - mInitialWidth) / (mControlWidth - mInitialWidth);
            return (int) (255 - 255 * currentProportion);
        }

        /**
         * 返回Pair类，内部有两个字段，此时宽和高
         *
         * @return Pair<Float, Float>
         */
        Pair<Float, Float> getCurrentRadius() {
            // Age over lifetime gives the linear progress: an age of 500 ms with a 2,000 ms
            // lifetime gives 0.25. With the default linear interpolator, a width growing from 40
            // to 200 is then 80.
            long passTime = System.currentTimeMillis() - mCreateTime;
            float standardProportion = passTime * 1.0f / mShapeLifeDuration;
            float interpolatorProportion = mInterpolator.getInterpolation(standardProportion);
            float deltaX = interpolatorProportion * (mControlWidth - mInitialWidth);
            float deltaY = interpolatorProportion * (mControlHeight - mInitialHeight);
            float currentWidth = mInitialWidth + deltaX;
            float currentHeight = mInitialHeight + deltaY;
            return Pair.create(currentWidth, currentHeight);
        }
    }

}
