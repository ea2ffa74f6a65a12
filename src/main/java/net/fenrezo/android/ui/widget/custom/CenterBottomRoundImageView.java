/*
 * Rounded image view that draws through an image matrix, which scales the drawable to cover the
 * view and aligns it to the horizontal center and the bottom edge. The matrix is recomputed
 * whenever an image is set or the frame changes. setScaleType is ignored, so the MATRIX mode set
 * in init stays in force.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CenterBottomRoundImageView extends RoundCornerImageView {
    public CenterBottomRoundImageView(Context context) {
        super(context);
        init();
    }

    public CenterBottomRoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterBottomRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private Matrix mMatrix;

    private static void updateBounds(ImageView imageView, @NonNull Matrix matrix) {
        // Leaves the matrix untouched while there is no drawable, no laid-out size or no intrinsic
        // size; before layout the width is 0, so calls made before init return here.
        if (imageView == null || imageView.getDrawable() == null) {
            return;
        }
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        if (imageView.getDrawable().getIntrinsicHeight() == 0
                || imageView.getDrawable().getIntrinsicWidth() == 0) {
            return;
        }
        matrix.reset();
        final float scale;
        final float viewWidth = width;
        final float viewHeight = height;
        final float drawableWidth = imageView.getDrawable().getIntrinsicWidth();
        final float drawableHeight = imageView.getDrawable().getIntrinsicHeight();
        final float scaleX = viewWidth / drawableWidth;
        final float scaleY = viewHeight / drawableHeight;
        // The larger factor covers the view in both directions; the overflowing direction is
        // cropped.
        scale = scaleX > scaleY ? scaleX : scaleY;
        // Set our scale
        matrix.setScale(scale, scale, 0.0f, 0.0f);
        // View 100x200 with a 100x100 drawable: scale 2 equals scaleY, the width overflows by 100,
        // and a shift of -50 centers it. Equal factors also take this branch, with a zero shift.
        if (scale == scaleY) {
            //像X轴拉伸的方向移动的距离(x方向没办法将拉伸后的图片完全显示)
            final float translateX = -((drawableWidth * scale - viewWidth) / 2.0f);
            matrix.postTranslate(translateX, 0.0f);
        } else {
            //像Y轴拉伸的方向移动的距离(y方向能够完全显示图片)
            float translateY = -(drawableHeight * scale - viewHeight);
            // View 200x100 with a 100x100 drawable: scale 2, the height overflows by 100, and the
            // whole overflow moves up, so the bottom half shows.
            matrix.postTranslate(0.0f, translateY);
        }
        imageView.setImageMatrix(matrix);
    }

    private void init() {
        mMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Left empty so the MATRIX mode set in init can't be replaced.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        updateBounds(this, mMatrix);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateBounds(this, mMatrix);
    }

    /**
     * Runs on layout; recomputing here picks up the new width and height.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean result;
        result = super.setFrame(l, t, r, b);
        updateBounds(this, mMatrix);
        return result;
    }

}
