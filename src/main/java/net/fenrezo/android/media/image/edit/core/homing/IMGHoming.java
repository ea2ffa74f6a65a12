package net.fenrezo.android.media.image.edit.core.homing;

/**
 * A position, scale and rotation that a view is animated back to.
 */
public class IMGHoming {

    public float x, y, scale, rotate;

    public IMGHoming(float x, float y, float scale, float rotate) {
        set(x, y, scale, rotate);
    }

    public void set(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }
}
