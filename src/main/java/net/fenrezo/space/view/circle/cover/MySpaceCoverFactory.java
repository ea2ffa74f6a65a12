/*
 * Plugs MySpaceCoverView into SpaceCoverView's factory scheme. create returns a holder, and the
 * holder's initContent adds a new MySpaceCoverView to the given SpaceCoverView. The holder's other
 * callbacks pass data binding, banner refresh and avatar clicks on to that view. The factory keeps
 * the last holder it created so that getXLTabLayout can reach the cover's tab bar.
 */
package net.fenrezo.space.view.circle.cover;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.view.circle.SpaceCoverView;

public class MySpaceCoverFactory extends SpaceCoverView.Factory<Re_Space.WrapperBean> {

    private MySpaceCoverHolder mCoverHolder;

    @NonNull
    @Override
    protected SpaceCoverView.ContentHolder<Re_Space.WrapperBean> create() {
        // Remembers the holder it returns. A later create replaces it, so getXLTabLayout always
        // follows the newest holder.
        return mCoverHolder = new MySpaceCoverHolder();
    }


    @Nullable
    public XLTabLayout getXLTabLayout() {
        // Null both before create has run and before the holder's initContent has built the view.
        if (mCoverHolder == null || mCoverHolder.mMySpaceCoverView == null) {
            return null;
        }
        return mCoverHolder.mMySpaceCoverView.getXLTabLayout();
    }

    private static final class MySpaceCoverHolder extends SpaceCoverView.ContentHolder<Re_Space.WrapperBean> {

        /**
         * Null until initContent runs. The forwarding methods below dereference it without a
         * check, so initContent must come first.
         */
        private MySpaceCoverView mMySpaceCoverView;

        @Override
        protected void initContent(SpaceCoverView spaceCoverView) {
            mMySpaceCoverView = new MySpaceCoverView(spaceCoverView.getContext());
            spaceCoverView.addView(mMySpaceCoverView);
        }

        @Override
        protected void bindData(Re_Space.WrapperBean data) {
            mMySpaceCoverView.bindData(data);
        }

        @Override
        protected void refreshBanner(Re_Space.WrapperBean spaceBean) {
            mMySpaceCoverView.refreshBanner(spaceBean);
        }

        @Override
        protected void setCoverListener(final SpaceCoverView.CoverListener listener) {
            // With a null listener, no click handler is attached to the avatar.
            if (listener == null) {
                return;
            }
            mMySpaceCoverView.getIvSpaceHeader().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHeadClick();
                }
            });
        }

        @Override
        protected int getLoadMoreImageViewId() {
            return mMySpaceCoverView.getLoadMoreImageViewId();
        }

        @Override
        protected int getBannerIvMesauredHeight() {
            return 0;
        }
    }
}
