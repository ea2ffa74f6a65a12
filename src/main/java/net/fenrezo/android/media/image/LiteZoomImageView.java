/*
 * Zoom state lives in two matrices: until the first pinch or double tap the view fits the picture
 * itself, and the first zoom copies that fitted matrix as a base and switches to matrix scaling.
 * Both gesture detectors feed zoom(), which clamps the running scale mScale; drags move the
 * picture only while it is zoomed in. The loading callback sets mLoaded, and zoom does nothing
 * until a load succeeds. clearLoadState drops back to fitted display, so the next zoom captures a
 * fresh base.
 */
package net.fenrezo.android.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ILoadingCallback;

/**
 * A light zoomable image: fitted to the view when loaded, pinch to zoom between 1x and 4x, drag
 * to move, double tap to toggle 2x. Its loading callback shows the image that arrives, and
 * turns zooming off when the load fails.
 */
public class LiteZoomImageView extends ImageView {

    /**
     * Upper bound of mScale, measured against the fitted picture, which counts as 1.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * mMatrix is the matrix being shown; mBaseMatrix is the fitted one it returns to at scale 1.
     */
    private final Matrix mMatrix = new Matrix();
    private final Matrix mBaseMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private String mImageUrl;
    private boolean mLoaded;
    private float mScale = 1f;

    public LiteZoomImageView(Context context) {
        this(context, null);
    }

    public LiteZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, the factor 0 is clamped up to scale 1 in zoom(), which restores
                // the fitted picture; at scale 1 it zooms to 2x about the tap point.
                zoom(mScale > 1f ? 0f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 drags are ignored so the fitted picture stays put; when zoomed in,
                // the picture follows the finger with no edge limit.
                if (mScale > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Forgets the shown image and its zoom before a new load.
     */
    public void clearLoadState() {
        mLoaded = false;
        mScale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public ILoadingCallback getLoadingCallback() {
        return new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // A bitmap is preferred when the loader supplies one; otherwise the drawable is
                // shown.
                mLoaded = true;
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else {
                    setImageDrawable(drawable);
                }
            }

            @Override
            public void onFail() {
                mLoaded = false;
            }
        };
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (!mLoaded) {
            return;
        }
        // The factor is recomputed from the clamped target so the matrix scales by exactly what
        // mScale changes by: at scale 3, a pinch factor of 2 gives target 4 and an applied factor
        // of 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        if (getScaleType() != ScaleType.MATRIX) {
            mMatrix.set(getImageMatrix());
            mBaseMatrix.set(mMatrix);
            setScaleType(ScaleType.MATRIX);
        }
        // Returning to 1 copies the base instead of scaling back, so rounding from many small
        // pinches never leaves the picture slightly off its fitted place.
        if (target == 1f) {
            mMatrix.set(mBaseMatrix);
        } else {
            mMatrix.postScale(factor, factor, focusX, focusY);
        }
        mScale = target;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the move and up events of the
        // gesture coming to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
