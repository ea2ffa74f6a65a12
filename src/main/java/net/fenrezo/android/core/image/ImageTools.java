/*
 * Builds new ARGB_8888 bitmaps from existing ones: a circular crop with an optional ring, a
 * background stretched to a target size with a foreground placed at one of nine gravity spots, a
 * multiply tint, and a desaturated copy. It can also toggle a gray multiply tint on an ImageView.
 * cropCircle and combineBitmap draw into a bitmap from generateBitmap, which takes one from an
 * optional Glide BitmapPool or allocates one. cropCircle then paints a circle through the
 * center-crop shader from generateBitmapShader. filterColor, and so the bitmap form of fade,
 * recycles its input; grayBitmap leaves its input intact.
 */
package net.fenrezo.android.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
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

import net.fenrezo.android.core.common.XLLibCoreUtils;

/**
 * description 图片基本处理工具类
 */
public class ImageTools {

    //方向
    public static final int TOP_LEFT = 0x00;
    public static final int TOP_CENTER = 0x01;
    public static final int TOP_RIGHT = 0x02;
    public static final int CENTER_LEFT = 0x03;
    public static final int CENTER = 0x04;
    public static final int CENTER_RIGHT = 0x05;
    public static final int BOTTOM_LEFT = 0x06;
    public static final int BOTTOM_CENTER = 0x07;
    public static final int BOTTOM_RIGHT = 0x08;

    /**
     * The nine values form a 3x3 grid in row order, top row 0 to 2, so generatePosition can branch
     * on them. With SOURCE retention the annotation is only a compile-time lint hint, and
     * generatePosition takes a plain int.
     */
    @IntDef({TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER, CENTER_RIGHT,
            BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
    }

    /**
     * 将一张bitmap裁成圆形bitmap
     */
    public static Bitmap cropCircle(Bitmap source, int width, int height) {
        // Zero sizes make the target take the source's own size, and a zero stroke skips the ring.
        return cropCircle(source, width, height, 0, 0, null);
    }

    /**
     * 将一张bitmap裁成圆形bitmap
     * 加上一层白色边框和底色
     */
    public static Bitmap cropCircle(Bitmap source, int drawableRes) {
        // The single size is used for both sides, so the result is square; the 1dp ring is turned
        // into pixels by dip2px.
        return cropCircle(source
                , drawableRes
                , drawableRes
                , XLLibCoreUtils.dip2px(1)
                , Color.WHITE
                , null);
    }

    public static Bitmap cropCircle(Bitmap source
            , int drawableWidth
            , int drawableHeight
            , int strokeWidth
            , int strokeColor
            , @Nullable BitmapPool bitmapPool) {
        // A null source gives null; generateBitmap below returns null only for a null source.
        if (source == null) {
            return null;
        }
        //初始化目标宽高
        drawableWidth = drawableWidth == 0 ? source.getWidth() : drawableWidth;
        drawableHeight = drawableHeight == 0 ? source.getHeight() : drawableHeight;
        Bitmap target = generateBitmap(source, drawableWidth, drawableHeight, bitmapPool);
        if (target == null) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //创建一个用于绘制的画布
        Canvas canvas = new Canvas(target);
        // The circle is centered at (radius, radius), so on a non-square target it fills the
        // top-left square. For example, a 200x100 target gives radius 50 and a circle centered at
        // (50, 50).
        float radius = Math.min(target.getWidth(), target.getHeight()) / 2f;
        //白色描边底色,透明没有颜色
        if (strokeWidth > 0) {
            // The ring is a full filled circle; the image circle, drawn later with a radius
            // smaller by strokeWidth, covers its middle and leaves a band strokeWidth wide.
            paint.setColor(strokeColor);
            canvas.drawCircle(radius, radius, radius, paint);
        }
        //绘制bitmap
        paint.setShader(generateBitmapShader(source, drawableWidth, drawableHeight));
        // The shader maps the source center-cropped onto the target size, so the circle shows the
        // middle of the image.
        canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        return target;
    }

    /**
     * 生成BitmapShader
     */
    private static BitmapShader generateBitmapShader(Bitmap source
            , int drawableWidth
            , int drawableHeight) {
        // Scales the source uniformly until it covers the target, then shifts it so the overflow
        // is cut equally from both sides (center-crop).
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        drawableWidth = drawableWidth == 0 ? sourceWidth : drawableWidth;
        drawableHeight = drawableHeight == 0 ? sourceHeight : drawableHeight;
        //缩放图片以及位移图片
        Matrix m = new Matrix();
        float scale;
        float dx = 0;
        float dy = 0;
        // Compares aspect ratios by cross-multiplying, with no division. Source 400x200 into a
        // 100x100 target: 40000 > 20000, so scale = 0.5, the scaled width is 200, and dx = (100 -
        // 200) * 0.5 = -50, which shows the middle 100 columns.
        if (sourceWidth * drawableHeight > drawableWidth * sourceHeight) {
            scale = (float) drawableHeight / (float) sourceHeight;
            dx = (drawableWidth - sourceWidth * scale) * 0.5f;
        } else {
            scale = (float) drawableWidth / (float) sourceWidth;
            dy = (drawableHeight - sourceHeight * scale) * 0.5f;
        }
        m.setScale(scale, scale);
        // Adding 0.5 and casting rounds positive offsets to the nearest pixel. The cast truncates
        // toward zero, so -50.5 becomes -50.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        // CLAMP repeats edge pixels for any point outside the scaled source.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(m);
        return shader;
    }

    /**
     * 生成资源的Bitmap
     */
    private static Bitmap generateBitmap(Bitmap source
            , int drawableWidth
            , int drawableHeight
            , @Nullable BitmapPool bitmapPool) {
        if (source == null) {
            return null;
        }
        //初始化目标宽高
        drawableWidth = drawableWidth <= 0 ? source.getWidth() : drawableWidth;
        // Non-positive sizes fall back to the source's size.
        drawableHeight = drawableHeight <= 0 ? source.getHeight() : drawableHeight;
        //创建bitmap,将bitmap资源都放到bitmap里面
        Bitmap target = bitmapPool == null ? null : bitmapPool.get(drawableWidth
                , drawableHeight
                , Bitmap.Config.ARGB_8888);
        // When there is no pool, or the pool has no bitmap of that exact size and config, a new
        // bitmap is allocated.
        if (target == null) {
            target = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
        }
        return target;
    }

    /**
     * 合并两个bitmap
     * 圆心和圆心结合
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, int width, int height) {
        // Centers the foreground on the background and uses no pool.
        return combineBitmap(background, foreground, width, height, CENTER, null);
    }

    /**
     * 合并两个bitmap
     */
    public static Bitmap combineBitmap(Bitmap background
            , Bitmap foreground
            , int width
            , int height
            , int gravity
            , @Nullable BitmapPool bitmapPool) {
        // The background only sets the fallback size here; it is drawn onto the target below.
        Bitmap source = generateBitmap(background, width, height, bitmapPool);
        if (source == null) {
            return null;
        }
        Canvas canvas = new Canvas(source);
        // The whole background is scaled into the target bitmap.
        Rect srcRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        Rect targetRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawBitmap(background, srcRect, targetRect, null);
        // The foreground is drawn at its own size, unscaled, with its top-left corner at the
        // computed point.
        Point position = generatePosition(source.getWidth(), source.getHeight()
                , foreground.getWidth(), foreground.getHeight()
                , gravity);
        canvas.drawBitmap(foreground, position.x, position.y, null);
        return source;
    }

    /**
     * 生成Bitmap的位置
     */
    public static Point generatePosition(int bgW, int bgH, int fgW, int fgH, int gravity) {
        // Returns the foreground's top-left corner inside the background.
        Point point = new Point();
        // From here fgW and fgH hold the free space (background minus foreground), not the
        // foreground's size.
        fgW = bgW - fgW;
        fgH = bgH - fgH;
        // The edge margin is 10% of the free space. Take bg 100 and fg 20: free space is 80 and
        // the margin is 8. LEFT gives x = 8, CENTER gives x = 40, RIGHT gives x = 72, so the
        // foreground ends at 92 and leaves 8 on the right. If the foreground is larger, the free
        // space and the positions go negative.
        final int WIDTH_MARGIN = (int) (fgW * 0.1f);
        final int HEIGHT_MARGIN = (int) (fgH * 0.1f);
        // A value outside the nine constants matches no case and leaves the point at (0, 0).
        switch (gravity) {
            //左上，左中，左下
            case TOP_LEFT:
                point.set(WIDTH_MARGIN, HEIGHT_MARGIN);
                break;
            case CENTER_LEFT:
                point.set(WIDTH_MARGIN, (int) (fgH * 0.5f));
                break;
            case BOTTOM_LEFT:
                point.set(WIDTH_MARGIN, fgH - HEIGHT_MARGIN);
                break;
            //中上，中心，中下
            case TOP_CENTER:
                point.set((int) (fgW * 0.5f), HEIGHT_MARGIN);
                break;
            case CENTER:
                point.set((int) (fgW * 0.5f), (int) (fgH * 0.5f));
                break;
            case BOTTOM_CENTER:
                point.set((int) (fgW * 0.5f), fgH - HEIGHT_MARGIN);
                break;
            //右上，右中，右下
            case TOP_RIGHT:
                point.set(fgW - WIDTH_MARGIN, HEIGHT_MARGIN);
                break;
            case CENTER_RIGHT:
                point.set(fgW - WIDTH_MARGIN, (int) (fgH * 0.5f));
                break;
            case BOTTOM_RIGHT:
                point.set(fgW - WIDTH_MARGIN, fgH - HEIGHT_MARGIN);
                break;
        }
        return point;
    }

    /**
     * 给图片过滤颜色
     */
    public static Bitmap filterColor(Bitmap source, @ColorInt int color) {
        // The output always has the source's size and ARGB_8888, whatever the source's config.
        Bitmap result = Bitmap.createBitmap(source.getWidth()
                , source.getHeight()
                , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // MULTIPLY multiplies each pixel's channels by the color's, so white leaves the image
        // unchanged and darker colors darken and tint it.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(source, 0, 0, paint);
        // The source is recycled, so callers must not draw or reuse it after this call.
        source.recycle();
        return result;
    }

    /**
     * 褪色设置
     */
    public static Bitmap fade(Bitmap source) {
        // Darkens the image with a gray multiply; like filterColor, it recycles the source.
        return filterColor(source, Color.GRAY);
    }

    /**
     * 图片置灰
     */
    public static Bitmap grayBitmap(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth()
                , source.getHeight()
                , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        //饱和度
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * ImageView褪色设置
     */
    public static void fade(ImageView imageView, boolean fade) {
        if (fade) {
            // Applied at draw time on the view, so no new bitmap is made; passing false clears any
            // color filter on the view, including one set elsewhere.
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.clearColorFilter();
        }
    }
}
