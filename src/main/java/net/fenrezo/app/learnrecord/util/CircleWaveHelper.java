/*
 * Drives the animated fill of a CircleWaveView. bindWaveHeight animates the fill level toward a
 * 0–1 ratio and decides whether the wave is hidden, moving or frozen, while a looping AnimatorSet
 * moves and swells the wave surface. The animators set view properties by name, so CircleWaveView
 * needs matching setters such as setWaveShiftRatio. mCurWaveHeightRatio follows each frame of the
 * level animation, so a new target starts from wherever the previous animation stopped.
 */
package net.fenrezo.app.learnrecord.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import net.fenrezo.app.learnrecord.view.CircleWaveView;

public class CircleWaveHelper {

    /**
     * Bounds just inside 0 and 1: at or below WAVE_MIN the wave is hidden, and at or above
     * WAVE_MAX the level is clamped and the motion stopped.
     */
    public static final float WAVE_MIN = 0.000001f;
    public static final float WAVE_MAX = 0.999999f;

    private static final int ANIMATION_DURATION = 1000; //动画时间

    private AnimatorSet mWaveAnimator;
    @NonNull
    private final CircleWaveView waveView;
    private ObjectAnimator mWaterLevelAnim;

    private float mCurWaveHeightRatio = 0;

    public CircleWaveHelper(@NonNull CircleWaveView circleWaveView) {
        waveView = circleWaveView;
    }

    private boolean mEnableWave = true;

    private void initWaveAnimator() {
        if (mWaveAnimator == null) {
            //波动动画
            final ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
            waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
            waveShiftAnim.setDuration(ANIMATION_DURATION);
            waveShiftAnim.setInterpolator(new LinearInterpolator());
            //振幅动画
            final ObjectAnimator amplitudeAnimator = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0f, 0.05f);
            amplitudeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            amplitudeAnimator.setRepeatMode(ValueAnimator.REVERSE);

            amplitudeAnimator.setDuration(ANIMATION_DURATION * 5);
            amplitudeAnimator.setInterpolator(new LinearInterpolator());
            mWaveAnimator = new AnimatorSet();
            mWaveAnimator.playTogether(waveShiftAnim, amplitudeAnimator);
        }
    }

    public void startWaveAnimator() {
        if (!mEnableWave) {
            return;
        }
        initWaveAnimator();
        if (!mWaveAnimator.isStarted()) {
            mWaveAnimator.start();
        }
    }

    public void stopWaveAnimator() {
        if (mWaveAnimator != null) {
            if (mWaveAnimator.isStarted()) {
                mWaveAnimator.cancel();
                // Leaves small fixed values instead of whatever frame the cancelled animation had
                // reached.
                waveView.setWaveShiftRatio(0.01f);
                waveView.setAmplitudeRatio(0.01f);
            }
        }
    }

    /**
     * @param percent 进度百分比
     */
    public void bindWaveHeight(float percent) {
        if (Float.compare(percent, WAVE_MIN) <= 0) {
            if (mWaterLevelAnim != null && mWaterLevelAnim.isStarted()) {
                mWaterLevelAnim.cancel();
            }
            waveView.setShowWave(false);
            waveView.setWaveHeightRatio(WAVE_MIN);
            mCurWaveHeightRatio = 0;
            return;
        }
        // Reset on every visible value so motion resumes when the level drops back below WAVE_MAX;
        // above it, the startWaveAnimator call below returns early.
        mEnableWave = true;
        if (Float.compare(percent, WAVE_MAX) >= 0) {
            mEnableWave = false;
            percent = WAVE_MAX;
            stopWaveAnimator();
        }
        waveView.setShowWave(true);
        startWaveAnimator();
        if (mWaterLevelAnim != null && mWaterLevelAnim.isStarted()) {
            mWaterLevelAnim.cancel();
        }
        // Example: binding 0.8 while a move to 0.3 is halfway cancels that move and animates to
        // 0.8 from the value it had reached, not from 0 or 0.3.
        mWaterLevelAnim = ObjectAnimator.ofFloat(waveView, "waveHeightRatio", mCurWaveHeightRatio, percent);
        mWaterLevelAnim.setDuration(ANIMATION_DURATION);
        mWaterLevelAnim.setInterpolator(new DecelerateInterpolator());
        mWaterLevelAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurWaveHeightRatio = (float) animation.getAnimatedValue();
            }
        });
        mWaterLevelAnim.start();
    }
}
