/*
 * The picture is drawn through one matrix, scaled about its origin and moved so it covers the
 * frame. Size, ratio, margin and bitmap changes only clear mMatrixReady; the next onDraw or clip()
 * then rebuilds the frame and refits the picture, dropping any drag or zoom. Pinch and drag post
 * changes onto the matrix and then call keepFrameCovered, which grows and shifts the picture back
 * under the frame and asks for a redraw. onDraw dims everything outside the frame and outlines it;
 * clip() renders the framed part with the same matrix into a new bitmap.
 */
package net.fenrezo.android.media.image.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crop area: the picture can be dragged and pinched under a frame of the given width/height ratio
 * that spans the view's width less the horizontal margin (pixels) on each side. The picture
 * always covers the frame; clip() returns the part inside it.
 */
public class ClipImageLayout extends View {

    /**
     * Cap on the matrix's own scale value, not on scale relative to the fitted picture.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The crop frame in view pixels, set by updateFrame.
     */
    private final RectF mFrame = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    private Bitmap mBitmap;
    private float mRatio = 1f;
    private int mHorizontalMargin;
    /**
     * False whenever the frame or fit is stale; onDraw and clip() rebuild them before use.
     */
    private boolean mMatrixReady;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // A 2 dp outline.
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: at scale 3.5, a factor of 1.5 would give 5.25, so the factor becomes
                // 4/3.5 and the scale lands on 4. Shrinking has no bound here; keepFrameCovered
                // grows the picture back.
                if (getScale() * factor > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the last position minus the new one, so they are negated to
                // move the picture with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setClipHorizontalMargin(int horizontalMargin) {
        mHorizontalMargin = horizontalMargin;
        mMatrixReady = false;
        // The frame depends on width and margin, so the fit is redone on the next draw.
        requestLayout();
    }

    /**
     * @param ratio the frame's width divided by its height, e.g. 0.75 for a 3:4 portrait frame
     */
    public void setRatio(float ratio) {
        // Zero or negative ratios fall back to a square frame, so the division in updateFrame
        // never divides by zero.
        mRatio = ratio > 0 ? ratio : 1f;
        mMatrixReady = false;
        requestLayout();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mMatrixReady = false;
        invalidate();
    }

    private void updateFrame() {
        // Example: a 1080x1920 view with a 40 px margin gives a 1000 px wide frame. Ratio 0.75
        // makes it 1333 tall, which fits; ratio 0.25 would make it 4000 tall, so the height is cut
        // to 1920 and the width to 480. The width is at least 1.
        float frameWidth = Math.max(1, getWidth() - 2 * mHorizontalMargin);
        float frameHeight = frameWidth / mRatio;
        // The height is capped only once the view has one; before layout this would shrink the
        // frame to nothing.
        if (frameHeight > getHeight() && getHeight() > 0) {
            frameHeight = getHeight();
            frameWidth = frameHeight * mRatio;
        }
        float left = (getWidth() - frameWidth) / 2;
        float top = (getHeight() - frameHeight) / 2;
        mFrame.set(left, top, left + frameWidth, top + frameHeight);
    }

    private void resetMatrix() {
        updateFrame();
        mMatrix.reset();
        if (mBitmap != null) {
            // The larger of the two ratios makes the picture cover the frame and crops the other
            // side. A 2000x1000 picture under a 1000x1000 frame gets scale 1 and is shifted so its
            // centre matches the frame's, leaving 500 px over each side.
            float scale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2,
                    mFrame.centerY() - mBitmap.getHeight() * scale / 2);
        }
        mMatrixReady = true;
    }

    /**
     * Only uniform scales are ever posted, so the X scale stands for both axes.
     */
    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Grows and moves the picture back so that no part of the frame is left uncovered.
     */
    private void keepFrameCovered() {
        if (mBitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        // Uses the picture's on-screen bounds after the gesture. A value over 1 means the picture
        // got smaller than the frame on some side, and scaling about the frame centre by that much
        // makes it just cover the frame again.
        float grow = Math.max(mFrame.width() / image.width(), mFrame.height() / image.height());
        if (grow > 1f) {
            mMatrix.postScale(grow, grow, mFrame.centerX(), mFrame.centerY());
            // The bounds are mapped again because the growth moved the edges.
            image.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(image);
        }
        // Once the picture is at least as large as the frame, at most one edge per axis can lie
        // inside it, and that edge is pulled out to the frame's edge: a picture left edge at 120
        // with the frame's left at 40 gives dx -80.
        float dx = image.left > mFrame.left ? mFrame.left - image.left
                : image.right < mFrame.right ? mFrame.right - image.right : 0;
        float dy = image.top > mFrame.top ? mFrame.top - image.top
                : image.bottom < mFrame.bottom ? mFrame.bottom - image.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size means a new frame, so the fit is redone on the next draw.
        mMatrixReady = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mMatrixReady) {
            resetMatrix();
        }
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }
        // The outer rectangle is clockwise and the frame counter-clockwise, so under the path's
        // default winding fill the frame becomes a hole and only the area outside it is dimmed.
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(mFrame, Path.Direction.CCW);
        canvas.drawPath(mask, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The part of the picture inside the frame, at the size the frame has on screen.
     */
    public Bitmap clip() {
        if (!mMatrixReady) {
            resetMatrix();
        }
        // The output has the frame's on-screen size, truncated to whole pixels and at least 1x1,
        // not the source picture's resolution.
        Bitmap result = Bitmap.createBitmap(Math.max(1, (int) mFrame.width()), Math.max(1, (int) mFrame.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the frame's corner puts the frame's top-left at the result's origin, so the
        // matrix used on screen places the picture correctly.
        canvas.translate(-mFrame.left, -mFrame.top);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }
        return result;
    }
}
