/*
 * Maps a fraction of the drawable's width or height to a pixel coordinate inside this view. After
 * each measure pass, initMatrix places the drawable at the view's centre and shrinks it to fit
 * without ever enlarging it. It installs that placement with setImageMatrix and keeps the
 * drawable's resulting rectangle in mDrawRectF. The two percent getters read that rectangle, so
 * they return 0 until a measure pass has run with a drawable set.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DrawablePercentImageView extends ImageView {
    private RectF mDrawRectF;

    public DrawablePercentImageView(Context context) {
        super(context);
        init();
    }

    public DrawablePercentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawablePercentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // initMatrix runs after super.onMeasure so that getMeasuredWidth and getMeasuredHeight
        // hold this pass's sizes.
        initMatrix();
    }

    private void initMatrix() {
        Drawable mDrawable = getDrawable();
        float vWidth = getMeasuredWidth();
        float vHeight = getMeasuredHeight();
        if (mDrawable != null) {
            float dWidth = mDrawable.getIntrinsicWidth();
            float dHeight = mDrawable.getIntrinsicHeight();

            mDrawRectF = new RectF(0, 0, dWidth, dHeight);

            Matrix matrix = new Matrix();

            // Takes the smaller ratio so both sides fit: for a 200x100 view and a 400x100
            // drawable, scaleWidth is 0.5 and scaleHeight is 1, so scale is 0.5.
            float scaleWidth = vWidth / dWidth, scaleHeight = vHeight / dHeight;
            float scale = scaleHeight > scaleWidth ? scaleWidth : scaleHeight;
            // Capping at 1 keeps a drawable smaller than the view at its own size.
            scale = scale > 1 ? 1 : scale;
            // Centre first, then scale about the view centre: (0,0,400,100) moves to
            // (-100,0,300,100), then scaling by 0.5 around (100,50) gives (0,25,200,75).
            matrix.postTranslate((vWidth - dWidth) / 2, (vHeight - dHeight) / 2);
            matrix.postScale(scale, scale, vWidth / 2, vHeight / 2);
            matrix.mapRect(mDrawRectF, mDrawRectF);

            setImageMatrix(matrix);
        }

    }

    public int getDrawablePercentX(float percent) {
        if (mDrawRectF == null) {
            return 0;
        }

        // With the rectangle (0,25,200,75), percent 0.5 gives 0 + 200 * 0.5 = 100, truncated to
        // int.
        return (int) (mDrawRectF.left + mDrawRectF.width() * percent);
    }

    public int getDrawablePercentY(float percent) {
        if (mDrawRectF == null) {
            return 0;
        }

        return (int) (mDrawRectF.top + mDrawRectF.height() * percent);
    }
}
