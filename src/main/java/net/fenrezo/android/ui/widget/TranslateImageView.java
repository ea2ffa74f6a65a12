/*
 * Shows a drawable scaled to the view's width with its aspect ratio kept, and lets callers scroll
 * it vertically. onSizeChanged records the size, moveVertical adds to the offset and invalidates,
 * and onDraw clamps the offset and translates the canvas before drawing.
 */
package net.fenrezo.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

public class TranslateImageView extends View{

    private static final int INITIAL_VALUE = 0;
    private Drawable mDrawable;

    //控件宽度
    private int mViewWidth;
    //控件高度
    private int mViewHeight;

    //设置绘图的Y轴坐标
    private float mDy = 0;


    public TranslateImageView(Context context) {
        super(context);
    }

    public TranslateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!checkReady()){
            return;
        }

        int previewHeight = getPreviewHeight();

        mDrawable.setBounds(0, 0, mViewWidth, previewHeight);

        canvas.save();

        //限制截取画面范围（上下是否越界）
        mDy = Math.max(mDy, INITIAL_VALUE);
        // Keeps the window inside the image: a 3200-pixel image in a 1920-pixel view allows
        // offsets from 0 to 1280.
        mDy = Math.min(mDy, previewHeight - mViewHeight);

        canvas.translate(0, -mDy);
        mDrawable.draw(canvas);
        canvas.restore();

    }

    /**
     * Does not invalidate; the reset shows on the next draw.
     */
    public void resetTranslateValue(){
        mDy = INITIAL_VALUE;
    }

    /**
     * 移动控件，但是不要超过一定范围
     * @param y offsetY
     */
    public void moveVertical(float y ){

        if (!checkReady()){
            return;
        }

        if (mViewWidth <= 0){
            return;
        }

        // An image no taller than the view has nothing to scroll, so the offset is pinned at zero.
        if (getPreviewHeight() <= mViewHeight){
            mDy = INITIAL_VALUE;
            return;
        }

        mDy += y ;
        invalidate();
    }

    /**
     * 获取动态显示的图片的高度
     */
    private  int getPreviewHeight(){
        if (mViewWidth == INITIAL_VALUE){
            return INITIAL_VALUE;
        }
        // Height scaled by the same factor as the width, then truncated: width 1080 with a 540 by
        // 1600 drawable gives 2.0 * 1600 = 3200.
        return (int) (1.0f * mViewWidth / mDrawable.getIntrinsicWidth() * mDrawable.getIntrinsicHeight());
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    public void setDrawable(@DrawableRes int resId){
        setDrawable(getContext().getResources().getDrawable(resId));
    }


    /**
     * Every draw and move depends on a drawable having been set.
     */
    private boolean checkReady(){
        return mDrawable != null;
    }

}
