/*
 * Draws a hexagon-shaped progress badge: a solid hexagon with an arc-colored cap inside the same
 * hexagon, or a resource image stretched to the view in place of both, with centered text on top.
 * Attributes are read once in init, which also builds the paints. onSizeChanged records the size,
 * and onDraw derives all hexagon geometry from the height. The progress cap is a large circle
 * drawn in an offscreen layer and then cut to the hexagon with a DST_IN hexagon pass. Image
 * setters and text setters switch the view between the image mode and the hexagon mode by setting
 * or clearing the bitmap fields.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class HexagonView extends View {

    /**
     * The decoded resource; calculateScale derives the drawn copy from it.
     */
    private Bitmap origin;
    /**
     * The stretched copy of origin; while it is non-null, onDraw paints it and skips both hexagon
     * passes.
     */
    private Bitmap bitmap;

    private Paint paint;
    private PorterDuffXfermode porterDuffXfermode;

    private int mArcColor;
    @ColorInt
    private Integer mHexagonColor = null;
    private float sin30 = (float) Math.sin(Math.PI / 6);

    private float sideLength;
    private float halfSideLength;
    private int centerY;

    public HexagonView(Context context) {
        this(context, null);
    }

    public HexagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * A negative value hides both the progress cap and the percent label.
     */
    private int progress;             //进度

    private float mBaseLine;
    private float mLineHeight;
    private String text;
    private String[] texts;
    private int textColor;
    private int textSize;

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HexagonView);
        // The default of -1 keeps progress drawing off until a value is given.
        progress = typedArray.getInt(R.styleable.HexagonView_progress, -1);

        mHexagonColor = typedArray.getColor(
                R.styleable.HexagonView_progress_color, Color.parseColor("#10D299"));
        mArcColor = typedArray.getColor(
                R.styleable.HexagonView_bg_color, Color.parseColor("#9AE2C3"));
        textColor = typedArray.getColor(
                R.styleable.HexagonView_progress_text_color, Color.WHITE);
        text = typedArray.getString(R.styleable.HexagonView_progress_text);

        mRoundRadius = typedArray.getDimensionPixelSize(R.styleable.HexagonView_progress_radius, DisplayUtil.dip2px(5));
        textSize = typedArray.getDimensionPixelSize(R.styleable.HexagonView_progress_text_size, DisplayUtil.sp2px(14));
        typedArray.recycle();
        initPaint();
        if (!TextUtils.isEmpty(text)) {
            // Splitting on line breaks feeds makeText, which lays out one or two lines.
            texts = text.split("\\n");
        }
    }

    private int mRoundRadius;
    private TextPaint mTextPaint;
    private Paint mHexagonPaint;

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // CornerPathEffect rounds the hexagon corners by mRoundRadius, so the shape stays inside
        // the straight-edged outline.
        paint.setPathEffect(new CornerPathEffect(mRoundRadius));

        mHexagonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHexagonPaint.setDither(true);
        mHexagonPaint.setFilterBitmap(true);
        mHexagonPaint.setPathEffect(new CornerPathEffect(mRoundRadius));

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);
        TextPaint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // This offset is added to a center y so that a line drawn there is vertically centered,
        // because drawText positions the baseline and not the middle of the glyphs.
        mBaseLine = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        mLineHeight = fontMetrics.descent - fontMetrics.ascent;

        // DST_IN keeps the existing layer pixels only where the hexagon is drawn next, which clips
        // the progress circle to the hexagon.
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Only the field changes; the next onDraw uses it.
        this.progress = progress;
    }

    /**
     * 设置内容
     */
    public void setText(String text) {
        // Dropping the image makes the next draw fall back to the hexagon mode.
        clearBitmap();
        this.text = text;
        texts = text.split("\\n");
    }

    /**
     * 设置颜色
     */
    public void setHexagonColor(@ColorInt int id) {
        clearBitmap();
        mHexagonColor = id;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 设置背景
     */
    public void setBackgroundImage(@DrawableRes int id) {
        // Clearing the color and text means that only the image shows, plus the percent label if
        // progress is still non-negative.
        cleanColorAndText();
        origin = BitmapFactory.decodeResource(getResources(), id);
        calculateScale();
    }

    /**
     * 设置背景和文字
     */

    public void setBackgroundImageAndText(@DrawableRes int id, String text) {
        // Unlike setBackgroundImage, this keeps the hexagon color and shows the given text over
        // the image.
        origin = BitmapFactory.decodeResource(getResources(), id);
        this.text = text;
        texts = text.split("\\n");
        calculateScale();
    }

    public void clearBitmap() {
        if (origin != null) {
            origin = null;
        }
        if (bitmap != null) {
            bitmap = null;
        }
    }

    private void cleanColorAndText() {
        mHexagonColor = null;
        text = "";
        texts = null;
    }

    private int mWidth;
    private int mHeight;

    private void calculateScale() {
        // Both a measured size and a source image are needed. Whichever of onSizeChanged or an
        // image setter runs last builds the bitmap.
        if (mWidth <= 0 || mHeight <= 0 || origin == null) {
            return;
        }

        float scaleX = mWidth * 1f / origin.getWidth();
        float scaleY = mHeight * 1f / origin.getHeight();

        Matrix matrix = new Matrix();
        // Scaling the axes separately stretches the image to fill the view exactly, without
        // keeping its aspect ratio.
        matrix.postScale(scaleX, scaleY);

        bitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();

        calculateScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerY = mHeight / 2;
        // With a height of 200, the side is 100 and the y offset is 50, so the side edges run from
        // y=50 to y=150.
        sideLength = mHeight / 2;
        halfSideLength = mHeight / 2 * sin30;       //y轴坐标偏移量

        canvas.drawColor(Color.TRANSPARENT);

        if (bitmap == null) {
            if (mHexagonColor != null) {
                canvas.saveLayer(0, 0, mHeight * 2, mHeight * 2,
                        null, Canvas.ALL_SAVE_FLAG);
                mHexagonPaint.setColor(mHexagonColor);
                makeHexagon(canvas, mHexagonPaint);
                canvas.restore();
            }
            if (progress >= 0) {
                canvas.saveLayer(0, 0, mHeight * 2, mHeight * 2,
                        null, Canvas.ALL_SAVE_FLAG);
                // The circle is drawn plainly first, and the hexagon drawn after it with DST_IN
                // masks it.
                paint.setXfermode(null);
                makeCircle(canvas);
                paint.setXfermode(porterDuffXfermode);
                makeHexagon(canvas, paint);
                canvas.restore();
            }
        } else {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }


        mTextPaint.setColor(textColor);

        // The percent label appears only when no custom text is set.
        if (TextUtils.isEmpty(text) && progress >= 0) {
            canvas.drawText(progress + "%", mWidth / 2, centerY + mBaseLine, mTextPaint);
        } else if (!TextUtils.isEmpty(text)) {
            makeText(canvas);
        }
    }

    private void makeText(Canvas canvas) {
        if (texts == null) {
            return;
        }
        // A single line is centered on centerY, while two lines are placed just above and just
        // below it. Three or more lines are not drawn.
        if (texts.length == 1) {
            canvas.drawText(text, mWidth / 2, centerY + mBaseLine, mTextPaint);
        } else if (texts.length == 2) {
            canvas.drawText(texts[0], mWidth / 2, centerY - mBaseLine, mTextPaint);
            canvas.drawText(texts[1], mWidth / 2, centerY + mLineHeight - mBaseLine, mTextPaint);
        }
    }

    private void makeCircle(Canvas canvas) {
        // At 100 or more, no cap is drawn, and the full base hexagon shows.
        if (progress >= 100) {
            return;
        }
        paint.setColor(mArcColor);
        // The circle's radius equals the height, and its center rises as progress grows, which
        // uncovers the bottom part of the hexagon. For a height of 200, progress 25 and radius 20,
        // the center is at -50-5 = -55, so the cap covers down to y=145.
        float circleY = (-progress / 100.0F * 2 * sideLength) - mRoundRadius / 4;
        canvas.drawCircle(mWidth / 2, circleY, sideLength * 2, paint);
    }

    private void makeHexagon(Canvas canvas, Paint paint) {
        Path path = new Path();
        // These are the vertices of a pointy-top hexagon: the top and bottom points are at
        // mid-width, and the vertical sides are on the left and right edges of the view.
        path.moveTo(mWidth / 2, 0);
        path.lineTo(mWidth, (halfSideLength));
        path.lineTo(mWidth, (sideLength + halfSideLength));
        path.lineTo(mWidth / 2, sideLength * 2);
        path.lineTo(0, (sideLength + halfSideLength));
        path.lineTo(0, (halfSideLength));
        path.close();

        canvas.drawPath(path, paint);
    }

}
