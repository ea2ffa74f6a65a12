/*
 * The picture is drawn through mMatrix, which maps picture pixels to view pixels, and touches go
 * the other way through its inverse. Strokes are stored in picture pixels, so onDraw only has to
 * concatenate the matrix, and saveBitmap can draw the same strokes with no transform. onHoming
 * rebuilds both matrices and the on-screen frame; it runs when the picture or the view size
 * changes. Stickers are child views in view pixels, and saveBitmap maps them back through the
 * inverse onto the result.
 */
package net.fenrezo.android.media.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.media.image.edit.core.IMGMode;
import net.fenrezo.android.media.image.edit.core.IMGText;

/**
 * The picture being marked up, fitted into the view. In DOODLE mode a finger draws lines in the
 * pen colour (kept in the picture's own pixels, so they stay put when the view changes size);
 * text stickers lie on top. saveBitmap draws it all at the picture's full size.
 */
public class IMGView extends FrameLayout {

    private static final float PEN_WIDTH_DP = 4f;

    /**
     * mMatrix maps picture to view, mInverse maps view to picture, and mFrame is the picture's
     * bounds in the view.
     */
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final RectF mFrame = new RectF();
    private final List<Doodle> mDoodles = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mBitmap;
    private IMGMode mMode = IMGMode.NONE;
    /**
     * The same value as the first swatch of IMGColorGroup.
     */
    private int mPenColor = 0xFFE53935;
    /**
     * The stroke being drawn; while a finger is down it is also the last entry of mDoodles.
     */
    private Doodle mDrawing;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Old strokes are cleared because they are in the old picture's pixels.
        mDoodles.clear();
        onHoming();
    }

    public IMGMode getMode() {
        return mMode;
    }

    public void setMode(IMGMode mode) {
        mMode = mode;
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public RectF getImageFrame() {
        return mBitmap == null ? null : new RectF(mFrame);
    }

    /**
     * Fits the picture into the view again.
     */
    public void onHoming() {
        mMatrix.reset();
        mFrame.setEmpty();
        // Before layout, or with no picture, the matrix stays identity and the frame empty, so
        // getImageFrame gives an empty rectangle until the view has a size.
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Example: a 2000x1000 picture in a 1080x1920 view is scaled by 0.54 to 1080x540 and
            // centred, so the frame runs from 0,690 to 1080,1230.
            mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            mFrame.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(mFrame);
        }
        // Kept in step with mMatrix so that touch mapping and saveBitmap use the current fit.
        mMatrix.invert(mInverse);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onHoming();
    }

    public void addStickerText(IMGText text) {
        IMGStickerView sticker = new IMGStickerView(getContext(), text);
        // New stickers start centred in the view and shown with their frame; other stickers keep
        // theirs.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(sticker, params);
        sticker.show();
    }

    /**
     * Sticks every sticker down (hides their frames).
     */
    public void stickAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IMGStickerView) {
                ((IMGStickerView) child).dismiss();
            }
        }
    }

    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            // Removes only the latest stroke; stickers are not affected.
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside pen mode, or with no picture, touches go to the usual FrameLayout handling.
        if (mMode != IMGMode.DOODLE || mBitmap == null) {
            return super.onTouchEvent(event);
        }
        // getX and getY read the first pointer only; the point is mapped into picture pixels.
        float[] point = {event.getX(), event.getY()};
        mInverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The 4 dp pen is sized on screen and turned into picture pixels, and mapVectors
                // ignores translation. Example: density 3 gives 12 px, and at a fit scale of 0.54
                // that is about 22 picture pixels, so the line looks 4 dp wide now and scales with
                // the saved picture.
                float width = PEN_WIDTH_DP * getResources().getDisplayMetrics().density;
                float[] widths = {width, 0};
                mInverse.mapVectors(widths);
                mDrawing = new Doodle(mPenColor, Math.abs(widths[0]));
                mDrawing.path.moveTo(point[0], point[1]);
                // Added at touch down, so undo removes whole strokes.
                mDoodles.add(mDrawing);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke started is ignored.
                if (mDrawing != null) {
                    mDrawing.path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finished stroke stays in mDoodles; only the reference to it is cleared.
                mDrawing = null;
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // Save and restore keep the matrix off the stickers, which FrameLayout draws after onDraw.
        canvas.save();
        canvas.concat(mMatrix);
        drawPicture(canvas);
        canvas.restore();
    }

    private void drawPicture(Canvas canvas) {
        // Draws in picture pixels; the caller supplies any transform.
        canvas.drawBitmap(mBitmap, 0, 0, null);
        for (Doodle doodle : mDoodles) {
            mPaint.setColor(doodle.color);
            mPaint.setStrokeWidth(doodle.width);
            canvas.drawPath(doodle.path, mPaint);
        }
    }

    /**
     * The marked-up picture at its own size, or null before a picture is set.
     */
    public Bitmap saveBitmap() {
        if (mBitmap == null) {
            return null;
        }
        // Frames are hidden first so they are not drawn into the result; they also stay hidden on
        // screen.
        stickAll();
        Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawPicture(canvas);
        // After the picture and strokes, the inverse maps view pixels to picture pixels, so
        // stickers land where they sit on screen: with the fit above, a sticker at view 540,960
        // lands at picture 1000,500.
        canvas.concat(mInverse);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IMGStickerView) {
                canvas.save();
                // These steps repeat the view's own translation, and its rotation and scale about
                // its pivot, because child.draw does not apply them.
                canvas.translate(child.getX(), child.getY());
                canvas.rotate(child.getRotation(), child.getPivotX(), child.getPivotY());
                canvas.scale(child.getScaleX(), child.getScaleY(), child.getPivotX(), child.getPivotY());
                child.draw(canvas);
                canvas.restore();
            }
        }
        return result;
    }

    /**
     * One stroke: its path and width in picture pixels, and its colour.
     */
    private static class Doodle {
        final Path path = new Path();
        final int color;
        final float width;

        Doodle(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }
}
