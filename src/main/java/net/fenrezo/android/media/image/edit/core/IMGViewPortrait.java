package net.fenrezo.android.media.image.edit.core;

/**
 * A view laid over the picture that can be scaled.
 */
public interface IMGViewPortrait {

    float getScale();

    void setScale(float scale);

    /**
     * Multiplies the current scale by scale.
     */
    void addScale(float scale);
}
