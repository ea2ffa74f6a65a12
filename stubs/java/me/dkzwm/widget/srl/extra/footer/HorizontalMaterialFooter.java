// Replacement for SmoothRefreshLayout's material footer (me.dkzwm.widget.srl.extra.footer): a progress ring that fills while pulled and spins while loading.
package me.dkzwm.widget.srl.extra.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import me.dkzwm.widget.srl.extra.IRefreshView;

public class HorizontalMaterialFooter extends View implements IRefreshView {
    private static final int SIZE_DP = 56;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final ValueAnimator mSpinner = ValueAnimator.ofFloat(0f, 360f);
    private int[] mColors = {0xff2db7fa};
    private float mPercent;
    private boolean mRefreshing;

    public HorizontalMaterialFooter(Context context) {
        this(context, null);
    }

    public HorizontalMaterialFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalMaterialFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCirclePaint.setColor(0x33000000);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mSpinner.setDuration(1000);
        mSpinner.setRepeatCount(ValueAnimator.INFINITE);
        mSpinner.setInterpolator(new LinearInterpolator());
        mSpinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    /** The ring's colours; while loading it cycles through them, one a turn. */
    public void setProgressBarColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors.clone();
            invalidate();
        }
    }

    @Override
    public int getType() {
        return TYPE_FOOTER;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPull(float percent) {
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    public void onRefreshBegin() {
        mRefreshing = true;
        mSpinner.start();
    }

    @Override
    public void onRefreshComplete() {
        mRefreshing = false;
        mSpinner.cancel();
        mPercent = 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        mSpinner.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.6f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        float arcRadius = radius * 0.6f;
        mArcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        float start;
        float sweep;
        int turn = 0;
        if (mRefreshing) {
            float angle = (Float) mSpinner.getAnimatedValue();
            start = angle * 2 - 90;
            sweep = 270;
            turn = (int) (mSpinner.getCurrentPlayTime() / Math.max(1, mSpinner.getDuration()));
        } else {
            start = -90;
            sweep = 300 * mPercent;
        }
        mArcPaint.setColor(mColors[turn % mColors.length]);
        mArcPaint.setAlpha(mRefreshing ? 255 : (int) (80 + 175 * mPercent));
        if (sweep > 0) {
            canvas.drawArc(mArcBounds, start, sweep, false, mArcPaint);
        }
    }
}
