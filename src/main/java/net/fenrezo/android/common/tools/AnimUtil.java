/*
 * Factory helpers that build view animations: scaling, horizontal shake, vertical movement,
 * fading, a toast-style fade in and out, endless rotation, color and height. Each generate method
 * configures values and duration and returns the animator without starting it, leaving start and
 * cancel to the caller. ViewWrapper exposes layout-param height, width and right margin as
 * getter/setter pairs, the form ObjectAnimator needs to animate a named property, and uses a
 * sentinel for "nothing to read". generateHeightAnimator instead writes the height from a
 * ValueAnimator update listener.
 */
package net.fenrezo.android.common.tools;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AnimatorRes;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {
    // 放大到1.3倍,再缩小到0.9倍,再恢复
    public static AnimatorSet generateScaleAnim(View targetView) {
        // Four keyframes, so the overload below computes max(4 * 200, 600) = 800 ms.
        return generateScaleAnim(targetView, 1, 1.3f, 0.9f, 1);
    }

    public static ObjectAnimator generateTranslationXAnim(View targetView) {
        return generateTranslationXAnim(targetView, DisplayUtil.dip2px(10));
    }

    // 左右来回抖动4次
    public static ObjectAnimator generateTranslationXAnim(View targetView, int offset) {
        // Nine keyframes alternate +offset and -offset and end at 0, so the view settles back at
        // rest; all of them play within the 500 ms set below.
        return generateTranslationXAnim(targetView, offset, -offset, offset, -offset, offset, -offset, offset, -offset, 0);
    }

    /**
     * Values are absolute translationX positions, not deltas. Given a single value, ObjectAnimator
     * starts from the current property value.
     */
    public static ObjectAnimator generateTranslationXAnim(View targetView, float... values) {
        ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X, values);
        translateXAnim.setDuration(500);
        return translateXAnim;
    }

    public static ObjectAnimator generateTranslationYAnim(View targetView, float... values) {
        // 上下移动
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, values);
        transYAnim.setDuration(500);
        return transYAnim;
    }

    public static AnimatorSet generateScaleAnim(View targetView, float... values) {
        // Null or empty values return null rather than an animator, so callers must check the
        // result.
        if (values == null || values.length == 0) {
            return null;
        }
        // 200 ms per keyframe with a 600 ms floor: 2 values give 600 ms, 5 values give 1000 ms.
        long duration = Math.max(values.length * 200, 600);
        return generateScaleAnim(duration, targetView, values);
    }

    /**
     * X and Y share the same values and duration and play together, so the scaling stays uniform.
     * Unlike the overload above, this one has no null guard.
     */
    public static AnimatorSet generateScaleAnim(long duration, View targetView, float... values) {
        AnimatorSet retAnim = new AnimatorSet();

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(targetView, View.SCALE_X, values);
        scaleXAnim.setDuration(duration);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(targetView, View.SCALE_Y, values);
        scaleYAnim.setDuration(duration);

        List<Animator> animators = new ArrayList<>(2);
        animators.add(scaleXAnim);
        animators.add(scaleYAnim);

        retAnim.playTogether(animators);

        return retAnim;
    }

    @SuppressWarnings("WeakerAccess")
    public static AnimatorSet generateToastAnim(final View targetView, long duration) {
        // The fade-in lasts 300 ms. The fade-out then starts after its delay of duration ms, which
        // holds the view visible, so the total is about 600 + duration ms.
        AnimatorSet retAnim = new AnimatorSet();

        ObjectAnimator alphaInAnim = ObjectAnimator.ofFloat(targetView, View.ALPHA, 0, 1);
        alphaInAnim.setDuration(300);

        ObjectAnimator alphaOutAnim = ObjectAnimator.ofFloat(targetView, View.ALPHA, 1, 0);
        alphaOutAnim.setDuration(300);
        alphaOutAnim.setStartDelay(duration);
        alphaOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view ends GONE at alpha 0. Reusing it needs visibility restored; the next
                // run's fade-in resets alpha itself.
                targetView.setVisibility(View.GONE);
            }
        });

        retAnim.playSequentially(alphaInAnim, alphaOutAnim);
        return retAnim;
    }

    public static class ViewWrapper {
        /**
         * Returned when there is no target or suitable params. The setters ignore it, so animating
         * from a getter that had nothing to read never writes -3301 into the layout.
         */
        private static final int VALUE_NOT_SET = -3301;
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getHeight() {
            if (mTarget == null || mTarget.getLayoutParams() == null) {
                return VALUE_NOT_SET;
            }
            // This is the layout-param value, which may be MATCH_PARENT or WRAP_CONTENT rather
            // than a measured pixel size.
            return mTarget.getLayoutParams().height;
        }

        @Keep
        public void setHeight(int height) {
            if (height == VALUE_NOT_SET) {
                return;
            }
            if (mTarget != null && mTarget.getLayoutParams() != null) {
                mTarget.getLayoutParams().height = height;
                // Changing the params field in place has no effect until requestLayout triggers a
                // new layout pass.
                mTarget.requestLayout();
            }
        }

        public int getWidth() {
            if (mTarget == null || mTarget.getLayoutParams() == null) {
                return VALUE_NOT_SET;
            }
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            if (width == VALUE_NOT_SET) {
                return;
            }
            if (mTarget != null && mTarget.getLayoutParams() != null) {
                mTarget.getLayoutParams().width = width;
                mTarget.requestLayout();
            }
        }

        @Keep
        public int getMarginRight() {
            // The right margin exists only on MarginLayoutParams; any other params type reads as
            // the sentinel.
            if (mTarget == null || !(mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                return VALUE_NOT_SET;
            }

            return ((ViewGroup.MarginLayoutParams) mTarget.getLayoutParams()).rightMargin;
        }

        @Keep
        public void setMarginRight(int marginRight) {
            if (marginRight == VALUE_NOT_SET) {
                return;
            }

            if (mTarget == null || !(mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }

            ((ViewGroup.MarginLayoutParams) mTarget.getLayoutParams()).rightMargin = marginRight;
            mTarget.requestLayout();
        }
    }

    public static ObjectAnimator generateRotateAnim(View targetView, float valueFrom, float valueTo, long duration) {
        ObjectAnimator retAnim = ObjectAnimator.ofFloat(targetView, View.ROTATION, valueFrom, valueTo);
        retAnim.setDuration(duration);
        // Linear interpolation with infinite repeat gives a constant-speed spin that never ends on
        // its own, so the caller must cancel it.
        retAnim.setInterpolator(new LinearInterpolator());
        retAnim.setRepeatCount(ValueAnimator.INFINITE);
        return retAnim;
    }

    public static ObjectAnimator generateAlphaAnimator(View targetView, long duration, float... values) {
        ObjectAnimator retAnim = ObjectAnimator.ofFloat(targetView, View.ALPHA, values);
        retAnim.setDuration(duration);
        return retAnim;
    }

    public static ObjectAnimator generateColorAnimator(Context context, @AnimatorRes int colorAnimRes, Object target) {
        // The resource must inflate to an ObjectAnimator, or this cast throws. ArgbEvaluator then
        // interpolates each color channel instead of treating the ints as plain numbers.
        ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, colorAnimRes);
        objectAnimator.setTarget(target);
        objectAnimator.setEvaluator(new ArgbEvaluator());
        return objectAnimator;
    }

    public static ValueAnimator generateHeightAnimator(final View targetView, int height, int targetHeight, long duration) {
        // Interpolates ints from height to targetHeight. Each frame writes the value into the
        // view's params and sets them back to trigger layout; frames with null params are skipped.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(height, targetHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                layoutParams.height = animatedValue;
                targetView.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.setDuration(duration);
        return heightAnimator;
    }
}
