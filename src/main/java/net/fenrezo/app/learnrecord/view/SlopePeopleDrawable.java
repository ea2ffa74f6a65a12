/*
 * Draws one icon several times in a horizontal row and reports a size that matches the whole row.
 * The constructor fixes the icon's bounds at its intrinsic size at the origin. draw shifts the
 * canvas right by one icon width for each copy.
 */
package net.fenrezo.app.learnrecord.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 横向重复绘制 peopleCount 个同一图标
 */

public class SlopePeopleDrawable extends Drawable {
    private Drawable mDrawable;
    private int peopleCount;

    public SlopePeopleDrawable(int peopleCount, Drawable drawable) {
        this.peopleCount = peopleCount;
        mDrawable = drawable;
        // Bounds start at 0,0, so each copy's position comes only from the canvas translation in
        // draw.
        mDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Each copy is offset by its index times the icon width. With a 20px icon and a count of
        // 3, copies are drawn at x 0, 20 and 40. save and restore keep the offsets from piling up.
        for (int i = 0; i < peopleCount; i++) {
            canvas.save();
            canvas.translate(mDrawable.getIntrinsicWidth() * i, 0f);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT tells the framework that this drawable may have transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        // The width grows with the count: 3 copies of a 20px icon give 60px, and a count of 0
        // gives 0.
        return mDrawable.getIntrinsicWidth() * peopleCount;
    }
}
