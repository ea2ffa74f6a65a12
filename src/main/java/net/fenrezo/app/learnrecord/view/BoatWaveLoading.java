/*
 * Draws a filled sine wave across the view, with a boat riding the wave at the centre and text
 * above it. Making the view visible starts a ValueAnimator that sweeps a phase from 0 to 2π every
 * 1.5 s. Each tick stores the phase and redraws, so the wave and the boat move together. end()
 * cancels the animator, and detaching from the window calls it so the animation does not outlive
 * the view.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The loading screen before a question set: a boat rocking on a moving wave, with a line of text
 * ("正在准备进入…岛...") above it. The wave runs while the view is shown, until end().
 */
public class BoatWaveLoading extends View {

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBoatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ValueAnimator mAnimator;
    /**
     * The current wave phase in radians, 0 to 2π; the animator writes it and waveY reads it.
     */
    private float mPhase;
    /**
     * setText turns null into an empty string, so drawText always receives a string.
     */
    private String mText = "";

    public BoatWaveLoading(Context context) {
        this(context, null);
    }

    public BoatWaveLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoatWaveLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWavePaint.setColor(Color.parseColor("#4FC3F7"));
        mBoatPaint.setColor(Color.parseColor("#FF8F00"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Sized as 16 scaled pixels, so the text follows the user's font-size setting.
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setBackgroundColor(Color.parseColor("#0277BD"));
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE starts the wave; hiding the view leaves the animator running until end() or
        // detach.
        if (visibility == VISIBLE) {
            start();
        }
    }

    private void start() {
        // This guard keeps repeated VISIBLE calls to one running animator instead of stacking
        // several.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        // One full sine period per cycle, so the jump from 2π back to 0 is seamless.
        mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing moves the wave at a steady speed.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /** Stops the wave. */
    public void end() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Cleared so that a later start() builds a fresh animator.
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator first, so its listener no longer invalidates a view that has left the
        // window.
        end();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skips drawing before layout; waveY also divides by the width.
        if (width == 0 || height == 0) {
            return;
        }
        // The water line sits at 60% of the height with an amplitude of 3%, so on a view 1000 px
        // high the wave swings between 570 and 630.
        float waterLevel = height * 0.6f;
        float amplitude = height * 0.03f;
        mPath.reset();
        // The path starts at the bottom-left, follows the wave every 8 px, then closes through the
        // bottom-right, so the water below the wave is filled.
        mPath.moveTo(0, height);
        // x stops at the last multiple of 8 not past the width; the lineTo to the bottom-right
        // corner covers the rest.
        for (int x = 0; x <= width; x += 8) {
            mPath.lineTo(x, waveY(x, width, waterLevel, amplitude));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mWavePaint);
        // The boat rides the wave at the middle: a hull under a sail.
        float boatX = width / 2f;
        // The boat takes the wave height at the centre x, so it rises and falls with the phase.
        float boatY = waveY(boatX, width, waterLevel, amplitude);
        // Size is 8% of the shorter side; the hull is 2×size wide and 0.5×size tall, resting on
        // the wave point.
        float size = Math.min(width, height) * 0.08f;
        canvas.drawRect(boatX - size, boatY - size * 0.5f, boatX + size, boatY, mBoatPaint);
        // The sail is a triangle from the top of the hull up to 2×size above the wave point and
        // out 1×size to the right.
        Path sail = new Path();
        sail.moveTo(boatX, boatY - size * 0.5f);
        sail.lineTo(boatX, boatY - size * 2f);
        sail.lineTo(boatX + size, boatY - size * 0.5f);
        sail.close();
        canvas.drawPath(sail, mBoatPaint);
        // The text is placed 3×size above the still water line rather than the wave, so it does
        // not bob.
        canvas.drawText(mText, boatX, waterLevel - size * 3f, mTextPaint);
    }

    /**
     * One full sine period spans the width; for example at x = width/4 with phase 0 the result is
     * waterLevel + amplitude.
     */
    private float waveY(float x, int width, float waterLevel, float amplitude) {
        return waterLevel + amplitude * (float) Math.sin(2 * Math.PI * x / width + mPhase);
    }
}
