/*
 * Image view that paints its drawable itself, without the superclass drawing, rotated about the
 * center of the padded area. While rotation is enabled, each onDraw derives the angle from the
 * animation clock and calls invalidate, so frames keep coming until stopRotate clears the flag.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * 可旋转的ImageView
 */

public class RotateImageView extends AppCompatImageView {
    /*
    旋转速度，值越大旋转的越快
     */
    private int mSpeed = 30;
    //当前角度
    private int mCurrentDegree = 0;
    private boolean mEnableAnimation;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        if (w == 0 || h == 0) {
            return; // nothing to draw
        }

        if (mEnableAnimation) {
            //当前时间
            long now = AnimationUtils.currentAnimationTimeMillis();
            //算出当前角度
            long degreeLong = (now * mSpeed) / 1000;
            // The angle depends only on the clock, not on how many frames ran: mSpeed is degrees
            // per second, so speed 30 turns once every 12 seconds. The negative branch keeps the
            // angle within 0..359.
            if (degreeLong >= 0) {
                mCurrentDegree = (int) (degreeLong % 360);
            } else {
                mCurrentDegree = (int) (degreeLong % 360 + 360);
            }
            //不断调用invalidate,重复绘制
            invalidate();
        }

        int saveCount = canvas.save();


        int pleft = getPaddingLeft();
        int ptop = getPaddingTop();
        int pright = getPaddingRight();
        int pbottom = getPaddingBottom();

        int widthSize = getWidth() - pleft - pright;
        int heightSize = getHeight() - ptop - pbottom;

        // Only FIT_CENTER scales, and only down: a 200x100 drawable in a 100x100 area gets ratio
        // 0.5; other scale types draw at the drawable's bounds size.
        if (getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            if (widthSize < w || heightSize < h) {
                float widthRatio = (float) widthSize / w;
                float heightRatio = (float) heightSize / h;
                float ratio = Math.min(widthRatio, heightRatio);
                float x = (float) widthSize / 2;
                float y = (float) heightSize / 2;
                canvas.scale(ratio, ratio, x, y);
            }
        }

        // Moves to the area's center, rotates, then shifts back by half the drawable so its center
        // sits on the pivot.
        canvas.translate(pleft + widthSize / 2, ptop + heightSize / 2);// 移动坐标
        canvas.rotate(mCurrentDegree); // 旋转角度
        canvas.translate(-w / 2, -h / 2);
        drawable.draw(canvas); // 绘制
        canvas.restoreToCount(saveCount);
    }


    public int getSpeed() {
        return mSpeed;
    }

    /**
     * 设置旋转速度
     */
    public void setSpeed(int mSpeed) {
        this.mSpeed = mSpeed;
    }

    public void startRotate() {
        mEnableAnimation = true;
        invalidate();
    }

    public void stopRotate() {
        // The last angle stays; since onDraw no longer calls invalidate, the image stops where it
        // was.
        mEnableAnimation = false;
    }

}
