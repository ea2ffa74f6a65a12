/*
 * Draws one of three drawables depending on the load state: a loading placeholder, a failure
 * placeholder, or a drawable supplied through setDrawable. loading(), failed() and success()
 * switch the state, copy the chosen drawable's bounds onto this drawable and invalidate it, so the
 * host re-lays out and redraws. Set the loaded drawable before calling success(), since success()
 * copies its bounds.
 */
package net.fenrezo.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageHelper;

/***
 * 按加载状态（加载中/失败/成功）绘制对应图片的 Drawable
 */
public class URLDrawable extends BitmapDrawable {

    /**
     * None is the state before any state method runs; it draws the failed placeholder through the
     * fallback in getStateDrawable.
     */
    private enum State {
        None,
        Loading,
        Success,
        Failed,
    }

    private State mState = State.None;

    private Drawable mLoadingDrawable;
    private Drawable mFailedDrawable;
    private Drawable mDrawable;

    /**
     * Both placeholders get the same fixed placeholder size, which failed() and loading() then
     * copy as this drawable's bounds.
     */
    public URLDrawable(Context context) {
        mLoadingDrawable = context.getResources().getDrawable(R.mipmap.magic_text_image_loading);
        mFailedDrawable = context.getResources().getDrawable(R.mipmap.magic_text_image_error);

        mLoadingDrawable.setBounds(0, 0,
                MagicImageHelper.PLACE_HOLDER_WIDTH_PX,
                MagicImageHelper.PLACE_HOLDER_HEIGHT_PX);

        mFailedDrawable.setBounds(0, 0,
                MagicImageHelper.PLACE_HOLDER_WIDTH_PX,
                MagicImageHelper.PLACE_HOLDER_HEIGHT_PX);
    }

    public boolean isFailed() {
        return mState == State.Failed;
    }

    @Override
    public void draw(Canvas canvas) {
        getStateDrawable().draw(canvas);
    }

    private Drawable getStateDrawable() {
        Drawable drawable = null;
        switch (mState) {
            case Failed:

                drawable = mFailedDrawable;

                break;
            case Loading:
                drawable = mLoadingDrawable;

                break;
            case Success:
                drawable = mDrawable;

                break;
        }
        // None, and Success with no drawable set, both fall back to the failed placeholder, so
        // draw never receives null.
        return drawable == null ? mFailedDrawable : drawable;
    }

    public void failed() {
        mState = State.Failed;
        setBounds(mFailedDrawable.getBounds());

        invalidateSelf();
    }

    /**
     * With no drawable set, the bounds stay as they were while the failed placeholder is drawn.
     */
    public void success() {
        mState = State.Success;
        if (mDrawable != null) {
            setBounds(mDrawable.getBounds());
        }

        invalidateSelf();

    }

    public void loading() {
        mState = State.Loading;
        setBounds(mLoadingDrawable.getBounds());

        invalidateSelf();

    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    /**
     * Scales the intrinsic size by screen density and, if wider than width, shrinks both sides by
     * the same factor. Example: 200x100 at density 2 gives 400.5x200.5; with width 300 the factor
     * is 1.335, giving bounds 300x150.
     */
    public void setDrawable(Drawable drawable, int width) {
        int drawW = drawable.getIntrinsicWidth();
        int drawH = drawable.getIntrinsicHeight();
        float dw = drawW * DisplayUtil.getDensity() + 0.5f;
        float dh = drawH * DisplayUtil.getDensity() + 0.5f;

        if (dw > width) {
            float factor = dw / width;

            dw = width;
            dh /= factor;

        }

        Rect rect = new Rect(0, 0, (int) dw, (int) dh);
        drawable.setBounds(rect);

        setDrawable(drawable);
    }

    /**
     * Rescales from the intrinsic size rather than the current bounds, so repeated calls don't
     * compound; this drawable's own bounds change only on the next success().
     */
    public void refreshWidth(int width) {
        if (mDrawable == null) {
            return;
        }
        setDrawable(mDrawable, width);
    }
}
