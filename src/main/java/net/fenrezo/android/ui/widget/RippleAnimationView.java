/*
 * Draws a bitmap with a circle cut out of its centre and animates that circle's radius between
 * zero and half the view's diagonal, opening or closing the image like a ripple. startRipple
 * builds a fresh ValueAnimator, each update stores the radius and redraws, and animator events go
 * to an optional IRippleCallback.
 */
package net.fenrezo.android.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class RippleAnimationView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private Bitmap mImageBitmap;

    //用半对角线模拟涟漪
    private float mViewHalfDiagonal = 0;

    //涟漪半径
    private float mCurrentRadius;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //动画
    private ValueAnimator mValueAnimator;
    //涟漪是否展开
    private boolean mIsRippleExpand;
    private IRippleCallback mRippleCallback;
    /**
     * Durations in milliseconds: the expand run uses the first, the close run the second.
     */
    private long mExpandAnimDuration = 600;
    private long mCloseAnimDuration = 400;

    public interface IRippleCallback{
        void onAnimateStart();
        void onAnimateFinish();
    }

    public RippleAnimationView(Context context) {
        super(context);
        initView();
    }

    public RippleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageBitmap = bitmap;
    }

    /**
     * Before layout the half diagonal is 0, so the animator is built in a posted runnable that
     * runs once the view has a size; otherwise it starts at once.
     */
    public void startRipple(boolean isExpand) {
        mIsRippleExpand = isExpand;
        if (getViewHalfDiagonal() > 0) {
            setRippleValue();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setRippleValue();
                }
            });
        }

    }

    public void setRippleCallback(IRippleCallback rippleCallback) {
        mRippleCallback = rippleCallback;
    }

    /**
     * Listeners are removed before cancel so the replaced animator does not report onAnimateFinish
     * for a ripple that is being restarted.
     */
    private void setRippleValue() {
        if (mValueAnimator != null) {
            mValueAnimator.removeAllListeners();
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(0, getViewHalfDiagonal());
        mValueAnimator.removeUpdateListener(this);
        mValueAnimator.addUpdateListener(this);
        mValueAnimator.removeListener(this);
        mValueAnimator.addListener(this);

        if (mIsRippleExpand) {
            mValueAnimator.setDuration(mExpandAnimDuration);
            mValueAnimator.start();
        } else {
            mValueAnimator.setDuration(mCloseAnimDuration);
            // reverse runs the same 0-to-half-diagonal range backwards, shrinking the hole from
            // full size to nothing.
            mValueAnimator.reverse();
        }
    }

    public boolean isRippleExpand() {
        return mIsRippleExpand;
    }

    /**
     * end jumps the radius to its final value and fires onAnimationEnd, which reports
     * onAnimateFinish.
     */
    public void stopRipple() {
        mValueAnimator.end();
    }

    public float getViewHalfDiagonal() {
        // Cached after the first positive result, so later size changes are not picked up.
        // Example: a 300 by 400 view gives 0.5 * sqrt(90000 + 160000) = 250, the radius that
        // reaches every corner from the centre.
        if (mViewHalfDiagonal <= 0) {
            mViewHalfDiagonal = (float) (0.5 * Math.sqrt((getWidth() * getWidth() + getHeight() * getHeight())));
        }
        return mViewHalfDiagonal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImageBitmap == null) {
            return;
        }
        if (getViewHalfDiagonal() <= 0) {
            return;
        }
        // The offscreen layer keeps XOR between the bitmap and the circle only: the opaque
        // default-black circle and opaque bitmap pixels cancel to transparent, cutting the hole,
        // instead of mixing with what lies under the view.
        int saveLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mImageBitmap, 0, 0, null);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCurrentRadius, mPaint);
        canvas.restoreToCount(saveLayer);
    }


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        mCurrentRadius = (float) valueAnimator.getAnimatedValue();
        // postInvalidate schedules a redraw from whichever thread delivers the update.
        postInvalidate();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (mRippleCallback!=null){
            mRippleCallback.onAnimateStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (mRippleCallback!=null){
            mRippleCallback.onAnimateFinish();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled run is reported as finished, the same as a normal end.
        if (mRippleCallback!=null){
            mRippleCallback.onAnimateFinish();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (mRippleCallback!=null){
            mRippleCallback.onAnimateStart();
        }
    }


}
