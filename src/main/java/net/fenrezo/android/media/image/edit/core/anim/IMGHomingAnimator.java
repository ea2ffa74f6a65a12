/*
 * A ValueAnimator with an ease-in-out curve over 200 ms whose animated values are IMGHoming
 * objects.
 */
package net.fenrezo.android.media.image.edit.core.anim;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import net.fenrezo.android.media.image.edit.core.homing.IMGHoming;
import net.fenrezo.android.media.image.edit.core.homing.IMGHomingEvaluator;

/**
 * Animates from one IMGHoming to another.
 */
public class IMGHomingAnimator extends ValueAnimator {

    public IMGHomingAnimator() {
        setInterpolator(new AccelerateDecelerateInterpolator());
        setDuration(200);
    }

    public void setHomingValues(IMGHoming start, IMGHoming end) {
        setObjectValues(start, end);
        // Without this evaluator the animator could not interpolate between two IMGHoming objects;
        // call this before start().
        setEvaluator(new IMGHomingEvaluator());
    }
}
