/*
 * Draws a 270-degree arc gauge: a full background track with a shorter progress arc laid over it,
 * centered in the view. setProgress animates the stored progress toward the new target, and each
 * animation frame invalidates, so draw recomputes the sweep from mProgress / mMax. onMeasure sizes
 * the square drawing rectangle that draw later centers. Both progress and max are kept multiplied
 * by RATE.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;

public class ArcProgressBar extends View {

    /**
     * Scale factor for progress and max, so the animated int steps in hundredths. For example,
     * setProgress(50) with the default max targets 5000 of 10000, which gives a 135-degree sweep.
     */
    public static final int RATE = 100;

    private Paint mProgressPaint;
    private Paint mTotalPaint;
    /**
     * Square bounds of the arc path, set in onMeasure.
     */
    private RectF drawRect;

    /**
     * Current progress already scaled by RATE; it is written on every animation frame.
     */
    private int mProgress = 0;
    private int mMax = 100 * RATE;

    private int mStrokeWidth;
    private int viewWidth;
    private int viewHeight;

    private ValueAnimator valueAnimator;


    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        // One stroke width is shared by both paints, so the progress arc exactly covers the track.
        mStrokeWidth = DisplayUtil.dip2px(24.0F);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(0xFFC1FEDB);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        mTotalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTotalPaint.setColor(0xFFFECB73);
        mTotalPaint.setStrokeCap(Paint.Cap.ROUND);
        mTotalPaint.setStrokeWidth(mStrokeWidth);
        mTotalPaint.setStyle(Paint.Style.STROKE);

        drawRect = new RectF();
    }

    public void setTotalColor(int color) {
        mTotalPaint.setColor(color);
    }

    public void setProgress(int progress) {
        if (valueAnimator != null) {
            // Cancelling first stops an earlier animation's listener from overwriting mProgress
            // while the new one runs.
            valueAnimator.cancel();
        }
        // Starting from the current mProgress lets a new target continue from wherever the arc is
        // drawn.
        valueAnimator = ValueAnimator.ofInt(mProgress, progress * RATE).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mProgress = (int) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void setMax(int max) {
        // Only stored; the arc picks up the new max on the next redraw.
        mMax = max * RATE;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        // Shifts the rectangle drawn at the origin so it sits in the middle of the view along both
        // axes.
        canvas.translate((viewWidth - drawRect.width()) / 2F, (viewHeight - drawRect.height()) / 2F);
        // Starting at 135 degrees and sweeping 270 leaves a 90-degree gap centered at the bottom.
        canvas.drawArc(drawRect, 135, 270, false, mTotalPaint);
        canvas.drawArc(drawRect, 135, 270f * mProgress / mMax, false, mProgressPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        int size = Math.min(viewHeight, viewWidth);
        // Shrinking the side by the stroke width leaves half a stroke of room on each edge,
        // because strokes are centered on the path.
        drawRect.set(0, 0, size - mStrokeWidth, size - mStrokeWidth);

    }
}
