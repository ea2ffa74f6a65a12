/*
 * An image view that lays its drawable out with a matrix recomputed on every measure. The matrix
 * anchors the drawable to the bottom center and scales it to cover the view. The view also reports
 * the height the drawable would have when scaled to the view width, which the refresh header reads
 * to bound how far it may stretch.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class TranslationRefreshImageView extends AppCompatImageView {

    private Matrix mMatrix;

    /**
     * Stays 0 until a measure pass runs with a drawable set.
     */
    private int maxHeight;

    public TranslationRefreshImageView(Context context) {
        super(context);
        init();
    }

    public TranslationRefreshImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslationRefreshImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        mMatrix = new Matrix();
    }

    private void initMatrix() {
        mMatrix.reset();
        Drawable d = getDrawable();
        if (d != null) {
            float dh = d.getIntrinsicHeight();
            float dw = d.getIntrinsicWidth();
            float vh = getMeasuredHeight();
            float vw = getMeasuredWidth();
            float sh = vw / dw;
            float sv = vh / dh;
            // 按宽度铺满时图片的高度
            maxHeight = (int) (dh * sh);
            // Takes the larger ratio so the drawable covers the view. For a 100x50 drawable in a
            // 300x100 view: sh is 3, sv is 2, and maxHeight is 150. Translating by (100, 50)
            // bottom-centers it, and scaling by 3 about (150, 100) makes it span x 0 to 300 and y
            // -50 to 100, cropping the top.
            float scale = sh > sv ? sh : sv;
            float dx = (vw - dw) / 2;
            float dy = vh - dh;
            mMatrix.postTranslate(dx, dy);
            mMatrix.postScale(scale, scale, vw / 2, vh);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public int getMaxImageHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        initMatrix();
    }
}
