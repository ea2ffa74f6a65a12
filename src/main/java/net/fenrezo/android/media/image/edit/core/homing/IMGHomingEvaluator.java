/*
 * Interpolates two IMGHoming values linearly for an Android value animator, blending x, y, scale
 * and rotate by the animation fraction.
 */
package net.fenrezo.android.media.image.edit.core.homing;

import android.animation.TypeEvaluator;

public class IMGHomingEvaluator implements TypeEvaluator<IMGHoming> {

    /**
     * One result object is filled and returned on every call after the first, so a caller's
     * earlier result changes on the next frame.
     */
    private IMGHoming homing;

    public IMGHomingEvaluator() {
    }

    public IMGHomingEvaluator(IMGHoming homing) {
        this.homing = homing;
    }

    @Override
    public IMGHoming evaluate(float fraction, IMGHoming startValue, IMGHoming endValue) {
        // For example, x from 0 to 100 at fraction 0.25 gives 25.
        float x = startValue.x + (endValue.x - startValue.x) * fraction;
        float y = startValue.y + (endValue.y - startValue.y) * fraction;
        float scale = startValue.scale + (endValue.scale - startValue.scale) * fraction;
        float dgree = startValue.rotate + (endValue.rotate - startValue.rotate) * fraction;
        if (this.homing == null) {
            this.homing = new IMGHoming(x, y, scale, dgree);
        } else {
            this.homing.set(x, y, scale, dgree);
        }
        return this.homing;
    }

}
