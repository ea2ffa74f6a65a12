/*
 * Static bitmap helpers that crop circles with an optional border, draw a foreground onto a
 * background at one of nine gravity positions, tint or desaturate bitmaps and grey out an
 * ImageView. Output bitmaps come from generateBitmap, which may reuse a Glide BitmapPool entry,
 * and circle crops are filled through generateBitmapShader, a centre-crop shader.
 */
package net.fenrezo.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.commons.tools.common.DisplayUtil;

public class ImageTools {

    /**
     * Nine gravity slots in reading order, left to right and top to bottom; generatePosition maps
     * each to an offset.
     */
    public static final int TOP_LEFT = 0;
    public static final int TOP_CENTER = 1;
    public static final int TOP_RIGHT = 2;
    public static final int CENTER_LEFT = 3;
    public static final int CENTER = 4;
    public static final int CENTER_RIGHT = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int BOTTOM_CENTER = 7;
    public static final int BOTTOM_RIGHT = 8;

    @IntDef({TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {

    }

    /**
     * Zero width and height make the output the source's own size.
     */
    public static Bitmap cropCircle(Bitmap source, int borderPx, int borderColor) {
        return cropCircle(source, 0, 0, borderPx, borderColor, null);
    }

    /**
     * Square output of size px with a 1dp white border.
     */
    public static Bitmap cropCircle(Bitmap source, int size) {
        return cropCircle(source, size, size, DisplayUtil.dip2px(1.0f), Color.WHITE, null);
    }

    public static Bitmap cropCircle(Bitmap source, int w, int h, int borderPx, int borderColor, @Nullable BitmapPool pool) {
        if (source == null) {
            return null;
        }
        // Zero means the source dimension for the shader; generateBitmap applies the same fallback
        // to any value of 0 or less.
        int widthTarget = w == 0 ? source.getWidth() : w;
        int heightTarget = h == 0 ? source.getHeight() : h;
        Bitmap result = generateBitmap(source, w, h, pool);
        if (result == null) {
            return null;
        }
        Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(result);

        // The circle is centred at (radius, radius), so a 200x100 result gets radius 50 and centre
        // (50, 50), against the left edge.
        float radius = Math.min(result.getWidth(), result.getHeight()) / 2.0f;
        if (borderPx > 0) {
            pt.setColor(borderColor);
            // The border is a filled full circle; the image circle drawn over it is borderPx
            // smaller in radius, leaving a ring borderPx wide.
            canvas.drawCircle(radius, radius, radius, pt);
        }
        // The shader scales the source to cover the target size, centre-cropped, so the circle
        // fills without distortion.
        pt.setShader(generateBitmapShader(source, widthTarget, heightTarget));

        canvas.drawCircle(radius, radius, radius - borderPx, pt);
        return result;
    }


    /**
     * Centres the foreground and allocates without a pool.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, int width, int height) {
        return combineBitmap(background, foreground, width, height, CENTER, null);
    }

    /**
     * The background is stretched over the result (width x height, or its own size where they are
     * 0 or less); the foreground is drawn unscaled at the gravity position.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, int width, int height, @Gravity int gravity, @Nullable BitmapPool pool) {
        Bitmap result = generateBitmap(background, width, height, pool);
        if (result == null) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        Rect srcRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        Rect desRect = new Rect(0, 0, result.getWidth(), result.getHeight());
        canvas.drawBitmap(background, srcRect, desRect, null);

        Point position = generatePosition(result.getWidth(), result.getHeight(), foreground.getWidth(), foreground.getHeight(), gravity);
        canvas.drawBitmap(foreground, position.x, position.y, null);

        return result;
    }

    /**
     * Multiplies every pixel by the given colour into a new ARGB_8888 bitmap, then recycles
     * source, so callers must not use the source afterwards.
     */
    public static Bitmap filterColor(Bitmap source, @ColorInt int colorFilter) {
        //创建输出的bitmap
        Bitmap desBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        //创建canvas并传入desBitmap，这样绘制的内容都会在desBitmap上
        Canvas canvas = new Canvas(desBitmap);
        Paint colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        ColorFilter cf = new PorterDuffColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY);
        colorPaint.setColorFilter(cf);
        canvas.drawBitmap(source, 0, 0, colorPaint);
        source.recycle();
        return desBitmap;
    }

    public static Bitmap fade(Bitmap source) {
        // A grey multiply darkens and dulls the image; like filterColor, this recycles the source.
        return filterColor(source, Color.GRAY);
    }

    /**
     * Saturation 0 yields a greyscale copy; unlike filterColor, the input bitmap is not recycled.
     */
    public static Bitmap grayBitmap(Bitmap bm) {
        Bitmap desBitmap = Bitmap.createBitmap(bm.getWidth(),
                bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(bm, 0, 0, paint);
        return desBitmap;
    }

    /**
     * Applies or removes a grey multiply on the view only; the drawable itself is not changed.
     */
    public static void fade(ImageView target, boolean fade) {
        if (fade) {
            target.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            target.clearColorFilter();
        }
    }

    /**
     * Offsets keep a margin of 10% of the free space on the near side. Example: a 200x100
     * background and a 50x20 watermark leave 150 and 80 free, with margins 15 and 8, so
     * BOTTOM_RIGHT gives (135, 72) and CENTER gives (75, 40). A gravity outside the nine leaves
     * (0, 0).
     */
    public static Point generatePosition(int bgWidth, int bgHeight, int watermarkWidth, int watermarkHeight, @Gravity int gravity) {
        Point point = new Point();

        // free space around the watermark and a 10% margin of it
        int wmwLeftSpace = bgWidth - watermarkWidth;
        int wmwRightSpace = (int) (wmwLeftSpace * 0.1f);

        int wmhTopSpace = bgHeight - watermarkHeight;
        int wmhBottomSpace = (int) (0.1f * wmhTopSpace);

        switch (gravity) {
            case TOP_LEFT:
                point.set(wmwRightSpace, wmhBottomSpace);
                break;
            case TOP_CENTER:
                point.set((int) (wmwLeftSpace * 0.5f), wmhBottomSpace);
                break;
            case TOP_RIGHT:
                point.set(wmwLeftSpace - wmwRightSpace, wmhBottomSpace);
                break;
            case CENTER_LEFT:
                point.set(wmwRightSpace, (int) (wmhTopSpace * 0.5f));
                break;
            case CENTER:
                point.set((int) (wmwLeftSpace * 0.5f), (int) (wmhTopSpace * 0.5f));
                break;
            case CENTER_RIGHT:
                point.set(wmwLeftSpace - wmwRightSpace, (int) (wmhTopSpace * 0.5f));
                break;
            case BOTTOM_LEFT:
                point.set(wmwRightSpace, wmhTopSpace - wmhBottomSpace);
                break;
            case BOTTOM_CENTER:
                point.set((int) (wmwLeftSpace * 0.5f), wmhTopSpace - wmhBottomSpace);
                break;
            case BOTTOM_RIGHT:
                point.set(wmwLeftSpace - wmwRightSpace, wmhTopSpace - wmhBottomSpace);
                break;
        }
        return point;
    }

    /**
     * Builds a centre-crop shader: the source is scaled just enough to cover width x height, and
     * the overflow on one axis is split evenly. Example: 400x200 into 100x100 gives 400*100 >
     * 100*200, so scale = 100/200 = 0.5, the scaled width is 200, and dx = (100 - 200) * 0.5 =
     * -50.
     */
    private static BitmapShader generateBitmapShader(Bitmap bitmap, int width, int height) {
        BitmapShader shader;
        Matrix matrix = new Matrix();
        float scale;
        float dx = 0;
        float dy = 0;
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        int widthTarget = width == 0 ? bitmapW : width;
        int heightTarget = height == 0 ? bitmapH : height;

        // The cross-multiplied aspect comparison avoids division; true means the source is
        // relatively wider, so height sets the scale.
        if (bitmapW * heightTarget > widthTarget * bitmapH) {
            scale = (float) heightTarget / (float) bitmapH;
            dx = (widthTarget - bitmapW * scale) * 0.5f;
        } else {
            scale = (float) widthTarget / (float) bitmapW;
            dy = (heightTarget - bitmapH * scale) * 0.5f;
        }
        matrix.setScale(scale, scale);
        // Offsets get 0.5 added and are then cast to int, snapping the translation to whole
        // pixels.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    /**
     * Returns an ARGB_8888 bitmap taken from pool when one is given and it yields a bitmap,
     * otherwise newly allocated; sizes of 0 or less fall back to the source's dimensions.
     */
    private static Bitmap generateBitmap(Bitmap source, int width, int height, @Nullable BitmapPool pool) {
        if (source == null) {
            return null;
        }
        if (width <= 0) {
            width = source.getWidth();
        }
        if (height <= 0) {
            height = source.getHeight();
        }
        Bitmap result = null;
        if (pool != null) {
            result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        }
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

}
