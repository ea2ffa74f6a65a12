/*
 * Draws a white background under the layout's children and clears a circle centred above the top
 * edge, which leaves a transparent arc along the top. The arc depth comes from
 * setTransparentHeight, or from the arc_default_height dimension when the height is zero.
 */
package net.fenrezo.xuelets.app.user.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.app.user.R;

public class TopArcLinearLayout extends LinearLayout {

    /**
     * Used as both the circle's offset above the top edge and half its radius; zero means the
     * default height applies.
     */
    private float transparentHeight;

    private int mDefaultHeight;

    private Paint mCirclePaint;

    public TopArcLinearLayout(Context context) {
        this(context, null);
    }

    public TopArcLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopArcLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initPath();

        mDefaultHeight = context.getResources().getDimensionPixelSize(R.dimen.arc_default_height);
    }

    private void initPath() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.RED);
        // Because of the CLEAR mode, the red colour is never visible; the circle only erases
        // pixels in the layer it is drawn into.
        mCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setTransparentHeight(float height) {
        transparentHeight = height;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A zero height is replaced with the default on each draw, so setTransparentHeight(0)
        // falls back to the default.
        if (transparentHeight == 0) {
            transparentHeight = mDefaultHeight;
        }

        // The offscreen layer confines the CLEAR circle to this white fill, so it does not erase
        // what lies beneath the view.
        canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        // 白色背景上用圆挖出顶部弧形透明区域
        canvas.drawColor(Color.WHITE);
        // The circle has centre (w/2, -h) and radius 2h. With h = 50 it reaches down to y = 50 at
        // the centre line and crosses the top edge about 86.6 px either side of centre.
        canvas.drawCircle(getWidth() / 2, -transparentHeight, transparentHeight * 2, mCirclePaint);
        canvas.restore();
        // Children are drawn after the layer is restored, so the cleared arc never erases them.
        super.dispatchDraw(canvas);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
    }
}
