/*
 * Watches the head scrolling of a StickyNavLayout and fires one of two callbacks when the scroll
 * crosses a threshold, which is the hook view's height minus a fixed offset. The constructor
 * registers the helper as the layout's listener. Both the head-scroll and the scroll-stop events
 * go through calculateLocation. The hasUpdate flag makes each crossing fire only once: updateView
 * on the way past the threshold, resetView on the way back below it.
 */
package net.fenrezo.xuelets.app.user.vip.helpers;

import android.view.View;

import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;

public class StickScrollViewHelper implements StickyNavLayout.StickyNavLayoutListener{

    private StickyNavLayout mStickyNavLayout;

    private View mHookView;

    /**
     * Cached height of the hook view; it is re-read on every event while it is still zero or less,
     * which covers a view that has not yet been laid out.
     */
    private int mHookViewHeight;

    private int mOffsetHeight;

    private UpdateViewListener mUpdateViewListener;

    /**
     * True after updateView has fired and until resetView fires; it stops repeated callbacks while
     * the scroll stays on one side of the threshold.
     */
    private boolean hasUpdate;

    public StickScrollViewHelper(StickyNavLayout stickyNavLayout, View hookView, int offsetHeight,
                                  UpdateViewListener updateViewListener){
        mStickyNavLayout = stickyNavLayout;
        mHookView = hookView;
        mOffsetHeight = offsetHeight;
        mUpdateViewListener = updateViewListener;

        mStickyNavLayout.setStickyNavLayoutListener(this);

    }

    //region:监听方法

    @Override
    public void onTotalScrollDy(StickyNavLayout helper, int totalDy) {

    }

    @Override
    public void onHeadScroll(StickyNavLayout stickyNavLayout, int scrollY) {
        calculateLocation(scrollY);
    }

    @Override
    public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int scrollY) {
        calculateLocation(scrollY);


    }

    private void calculateLocation(int scrollY){
        if (mHookViewHeight <= 0){
            mHookViewHeight = mHookView.getHeight();
        }

        //根据Layout的滚动距离和给定高度偏差，判定是否需要改变表头样式
        if (mUpdateViewListener != null){
            // Example: hook height 300 and offset 100 give a trigger of 200, so scrollY 250 calls
            // updateView once, and a later scrollY 150 calls resetView once.
            if (scrollY >= getTriggerHeight() && !hasUpdate){
                mUpdateViewListener.updateView();
                hasUpdate = true;
            }else if(scrollY < getTriggerHeight() && hasUpdate){
                mUpdateViewListener.resetView();
                hasUpdate = false;
            }
        }
    }

    private int getTriggerHeight(){
        return mHookViewHeight - mOffsetHeight;
    }
    //endregion

    //region:回调方法
    public interface UpdateViewListener{
        void updateView();

        void resetView();
    }
    //endregion

}
