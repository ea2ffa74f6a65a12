/*
 * Resizes a caller-supplied view as a pull header. Its measured height at construction is the
 * base, and each onSizeChange sets the layout height to that base plus the offset. Refresh start
 * and completion do nothing, and scroll deltas pass through unchanged.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.android.ui.widget.stickylayout.StickyConstant;

public class SimpleImageRefreshHeader implements IStickyRefreshHeaderImp {

    private View mImageView;
    private int mNormalImageHeight;
    private int mCurrentHeight;

    public SimpleImageRefreshHeader(View imageView) {
        mImageView = imageView;
        // The height is read once here, so the view must already be measured; an unmeasured view
        // gives a base of 0, and its height then equals the offset.
        mNormalImageHeight = mImageView.getMeasuredHeight();
    }

    @Override
    public int getRefreshHeight() {
        return StickyConstant.REFRESH_DISTANCE;
    }

    @Override
    public int getRefreshTipHeight() {
        return StickyConstant.REFRESH_DISTANCE;
    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public void onSizeChange(int offset) {
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        mCurrentHeight = mNormalImageHeight + offset;
        layoutParams.height = mCurrentHeight;
        mImageView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isRefreshPrepare() {
        // Any height other than the base counts as prepared; for example, base 200 and offset 30
        // give 230.
        return mCurrentHeight != mNormalImageHeight;
    }

    @Override
    public boolean isResetAfterComplete() {
        return false;
    }

    @Override
    public int adjustScrollRate(int scrollDelta) {
        return scrollDelta;
    }

    @Override
    public int getMaxScrollHeight() {
        return -1;
    }

    @Override
    public boolean startScroll() {
        return true;
    }
}
