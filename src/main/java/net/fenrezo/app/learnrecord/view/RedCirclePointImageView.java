/*
 * Image view that does all its own drawing and never calls the superclass onDraw. It draws the
 * drawable through the image matrix into an offscreen layer and, when enabled, adds a small dot
 * near the drawable's top-right corner. An erasing circle drawn under the dot leaves a transparent
 * ring between the dot and the image. setShowPoint switches the dot and requests a redraw.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;

public class RedCirclePointImageView extends AppCompatImageView {

    /**
     * Fill paint for the dot, using the resource colour; it is also passed to saveLayer.
     */
    private Paint mPaint;
    /**
     * CLEAR mode erases the pixels under the larger circle, cutting the gap around the dot.
     */
    private Paint mCirClePaint;
    private boolean isShowPoint;

    public RedCirclePointImageView(Context context) {
        super(context);
        init();
    }

    public RedCirclePointImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedCirclePointImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.color_00ff12));

        mCirClePaint = new Paint();
        mCirClePaint.setStyle(Paint.Style.FILL);
        mCirClePaint.setAntiAlias(true);
        mCirClePaint.setStrokeWidth(DisplayUtil.dip2px(1));
        mCirClePaint.setAlpha(255);
        mCirClePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into a separate layer keeps the CLEAR circle erasing only the image drawn here,
        // not what lies under the view; restore then composites the layer.
        canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawDrawable(canvas);
        drawPoint(canvas);
        canvas.restore();
    }

    private void drawPoint(Canvas canvas) {
        if (isShowPoint) {
            //1 先得到 drawable的 bounds
            Rect rect = getDrawable().getBounds();
            //2 计算 出原点的位置  使用canvas 移动的方式
            canvas.save();
            int radius = DisplayUtil.dip2px(4);

            int centerWidth = getMeasuredWidth();
            int centerHeight = getMeasuredHeight();

            int radius2 = DisplayUtil.dip2px(3);
            // Worked example, with a 100x100 view, 40x40 bounds and dip2px giving 4 and 3: the
            // centre is (50,50), the corner is (70,30), inset by the radius gives (66,34), and the
            // shift of 3/2 = 1 in integer division gives (67,33).
            canvas.translate(centerWidth / 2, centerHeight / 2);
            canvas.translate(rect.width() / 2, -rect.height() / 2);
            canvas.translate(-radius, radius);
            canvas.translate(radius2 / 2, -radius2 / 2);
            // The clear circle of radius 4 and the dot of radius 3 share one centre, leaving a
            // ring 1 unit wide.
            canvas.drawCircle(0, 0, radius, mCirClePaint);
            canvas.drawCircle(0, 0, radius2, mPaint);
            canvas.restore();

        }
    }

    private void drawDrawable(Canvas canvas) {
        canvas.save();
        Drawable drawable = getDrawable();
        Matrix matrix = getImageMatrix();
        // Applying the image matrix puts the drawable where the scale type would place it.
        if (matrix != null) {
            canvas.concat(matrix);
        }
        drawable.draw(canvas);
        canvas.restore();
    }

    public void setShowPoint(boolean showPoint) {
        isShowPoint = showPoint;
        // Invalidating makes the change show at once, even when the drawable has not changed.
        invalidate();
    }
}
