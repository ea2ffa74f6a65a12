/*
 * Fills the view with the first colour and draws each further colour as a filled sine wave, each
 * layer lower, taller and offset in phase. start() runs a ValueAnimator that moves a shift from 0
 * to 1 every 3 s and redraws, sliding all layers together. stop() cancels it, while release(),
 * also called on detach, drops the animator so the next start() builds a new one.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 多层波纹背景：第一种颜色铺底，其余颜色各画一条相位错开的正弦波，start() 后波纹平移
 */
public class MultiWaveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * The default is an opaque blue base under two white layers at about 10% alpha.
     */
    private int[] mColors = {0xFF1F86FB, 0x19FFFFFF, 0x19FFFFFF};
    /**
     * The shift in whole wave periods, 0 to 1, written by the animator.
     */
    private float mShift;
    private ValueAnimator mAnimator;

    public MultiWaveView(Context context) {
        this(context, null);
    }

    public MultiWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** 第一个颜色为底色，其后依次为各层波纹的颜色 */
    public void setColor(int... colors) {
        // Null or empty input is ignored, so mColors always keeps a base colour for onDraw to
        // read.
        if (colors != null && colors.length > 0) {
            mColors = colors;
            invalidate();
        }
    }

    public void start() {
        // The animator is built once and reused until release() clears it.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(3000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mShift = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // The isStarted check keeps a second start() from restarting the cycle at 0.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stop() {
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
        }
    }

    public void release() {
        stop();
        if (mAnimator != null) {
            // The listener is removed before the reference is dropped, so no later update can
            // invalidate this view.
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The base colour is painted even before layout; the waves need a width for their sine
        // period.
        canvas.drawColor(mColors[0]);
        if (w == 0 || h == 0) {
            return;
        }
        for (int i = 1; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            mPath.reset();
            // Layer i gets an amplitude of 4%·i and a base line at 55%+8%·i of the height; with
            // three colours and h = 1000, layer 1 centres at 630 and swings 40, and layer 2
            // centres at 710 and swings 80.
            float amplitude = h * 0.04f * i;
            float base = h * (0.55f + 0.08f * i);
            // Layers are spread by i divided by the colour count; with three colours, layer 1 is a
            // third of a period ahead and layer 2 two thirds, and all move by the same mShift.
            double phase = 2 * Math.PI * (mShift + i / (float) mColors.length);
            // Each path is closed through the bottom corners so the area under the wave fills;
            // later layers paint over earlier ones.
            mPath.moveTo(0, h);
            for (int x = 0; x <= w; x += 8) {
                mPath.lineTo(x, (float) (base + amplitude * Math.sin(2 * Math.PI * x / w + phase)));
            }
            mPath.lineTo(w, h);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
