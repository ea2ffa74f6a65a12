/*
 * Gives Glide a transformation that clips an image to a rounded rectangle of the same size, with a
 * radius in pixels. With CornerType.TOP the lower half is painted over square, so only the upper
 * two corners stay round. The radius and corner type are the only state, and they drive the disk
 * cache key, equals and hashCode alike.
 */
package net.fenrezo.android.core.image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of the image by a radius in pixels: all four, or the two at the top.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private static final String ID = "net.fenrezo.android.core.image.transform.RoundedCornersTransformation";

    private final int mRadius;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(int radius, CornerType cornerType) {
        mRadius = radius;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's own width and height; outWidth and outHeight are not used
        // for sizing.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with no local matrix maps each source pixel to the same coordinates, so the
        // rounded rectangle shows the image unscaled.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        if (mCornerType == CornerType.TOP) {
            // the lower half is drawn square again
            canvas.drawRect(new RectF(0, height / 2f, width, height), paint);
        }
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius and corner type are part of the key, so 8/ALL and 8/TOP results are cached apart.
        messageDigest.update((ID + mRadius + mCornerType).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).mRadius == mRadius
                && ((RoundedCornersTransformation) o).mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares; e.g. radius 8 with TOP adds 80 + 1 to
        // the ID's hash.
        return ID.hashCode() + mRadius * 10 + mCornerType.ordinal();
    }
}
