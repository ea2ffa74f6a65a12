/*
 * Builds the Glide bitmap transformations for circle crops with a border, rounded corners, a
 * watermark placed on a 3×3 grid, and a colour tint. Each transformation keeps the values that
 * shape its output in a shared base class, which turns them into its disk cache key, equals and
 * hashCode. Two instances of one class with equal values therefore count as the same
 * transformation. The combined watermark-and-tint request chains the tint before the watermark.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The bitmap transformations of ImageOption's filters: circle with a border, rounded corners, a
 * watermark drawn at one of nine places (0 top left ... 4 centre ... 8 bottom right), and a colour
 * tint.
 */
public class TransformationProvider {

    public Transformation<Bitmap> getCircleTransformation(int borderPx, int borderColor) {
        return new Circle(borderPx, borderColor);
    }

    public Transformation<Bitmap> getRoundTransformation(int roundPx, RoundedCornersTransformation.CornerType cornerType) {
        return new RoundedCornersTransformation(roundPx, cornerType);
    }

    public Transformation<Bitmap> getWatermarkTransformation(Context context, int waterMarkResId, int gravity) {
        return new WaterMark(context, waterMarkResId, gravity);
    }

    public Transformation<Bitmap> getColorFilterTransformation(int color) {
        return new ColorFilter(color);
    }

    @SuppressWarnings("unchecked")
    public Transformation<Bitmap> getWaterMarkColorFilterTransformation(Context context, Integer waterMarkResId, int gravity, int color) {
        // With no watermark resource, only the tint is applied.
        if (waterMarkResId == null) {
            return new ColorFilter(color);
        }
        // Applied in order: the image is tinted first, then the watermark is drawn over it
        // untinted.
        return new MultiTransformation<>(new ColorFilter(color), new WaterMark(context, waterMarkResId, gravity));
    }

    /**
     * Base of the transformations here: equal when of the same class with the same values.
     */
    private abstract static class KeyedTransformation extends BitmapTransformation {
        /**
         * Values each subclass passes to super; two instances of one class with equal values are
         * the same transformation for caching.
         */
        private final Object[] mValues;

        KeyedTransformation(Object... values) {
            mValues = values;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Key text is the class name plus the values, e.g. a Circle with border 4 and colour
            // 255 ends in "$Circle[4, 255]".
            messageDigest.update((getClass().getName() + Arrays.toString(mValues)).getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object o) {
            // The class check keeps different transformations apart even when their value arrays
            // match.
            return o != null && o.getClass() == getClass() && Arrays.equals(((KeyedTransformation) o).mValues, mValues);
        }

        @Override
        public int hashCode() {
            return getClass().getName().hashCode() * 31 + Arrays.hashCode(mValues);
        }
    }

    private static class Circle extends KeyedTransformation {
        private final int mBorderPx;
        private final int mBorderColor;

        Circle(int borderPx, int borderColor) {
            super(borderPx, borderColor);
            mBorderPx = borderPx;
            mBorderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The circle's diameter is the shorter edge; a 200×100 image gives 100.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setHasAlpha(true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Shifts the shader so the square comes from the centre: for 200×100 it moves left by
            // 50, showing columns 50 to 149.
            matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
            if (mBorderPx > 0) {
                Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                border.setStyle(Paint.Style.STROKE);
                border.setStrokeWidth(mBorderPx);
                border.setColor(mBorderColor);
                // A stroke is centred on its path, so shrinking the radius by half the width keeps
                // the border inside; size 100 with border 4 draws at radius 48, covering 46 to 50.
                canvas.drawCircle(radius, radius, radius - mBorderPx / 2f, border);
            }
            return bitmap;
        }
    }

    private static class WaterMark extends KeyedTransformation {
        private final Context mContext;
        private final int mResId;
        private final int mGravity;

        WaterMark(Context context, int resId, int gravity) {
            // Only the resource id and gravity enter the key; the context does not.
            super(resId, gravity);
            mContext = context.getApplicationContext();
            mResId = resId;
            mGravity = gravity;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Decoded anew on each transform; a resource that cannot be decoded leaves the copy
            // unmarked.
            Bitmap mark = BitmapFactory.decodeResource(mContext.getResources(), mResId);
            // Drawing on a mutable copy leaves the source bitmap as it was.
            Bitmap bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
            if (mark == null) {
                return bitmap;
            }
            Canvas canvas = new Canvas(bitmap);
            int column = mGravity % 3;
            int row = mGravity / 3;
            // The free space times column/2 gives 0 for the left edge, half for centred, all for
            // the right edge; gravity 5 on a 300×200 image with a 100×50 mark gives column 2, row
            // 1, left 200, top 75.
            float left = (bitmap.getWidth() - mark.getWidth()) * column / 2f;
            float top = (bitmap.getHeight() - mark.getHeight()) * row / 2f;
            canvas.drawBitmap(mark, left, top, null);
            return bitmap;
        }
    }

    private static class ColorFilter extends KeyedTransformation {
        private final int mColor;

        ColorFilter(int color) {
            super(color);
            mColor = color;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The first pass lays down the source unchanged.
            canvas.drawBitmap(toTransform, 0, 0, paint);
            paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP));
            // The second pass draws the source through the tint, which keeps each pixel's own
            // alpha, so transparent areas stay transparent and a partly transparent colour blends
            // with the first pass.
            canvas.drawBitmap(toTransform, 0, 0, paint);
            return bitmap;
        }
    }
}
