/*
 * A vertical, long-clickable white container whose real cover content is built and driven by a
 * ContentHolder made by a Factory. initContent installs a holder once, resetContent removes it and
 * its views so another can be installed, and the other public methods forward to the current
 * holder. If no holder was installed, the first forwarding call installs a default one that draws
 * nothing and returns 0 as the banner height and R.id.iv_cover as the load-more id.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.app.space.R;

/**
 * 类描述： 封面详情
 */
public class SpaceCoverView<T> extends LinearLayout {

    /**
     * Null until initContent or the first forwarding call; set back to null by resetContent.
     */
    private ContentHolder<T> mContentHolder;

    public SpaceCoverView(Context context) {
        this(context, null);
    }

    public SpaceCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setLongClickable(true);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Does nothing when a holder already exists, even for a different factory; call resetContent
     * first to switch. A null factory leaves the view empty so a later call can still install one.
     */
    public void initContent(Factory<T> factory) {
        if (mContentHolder == null) {
            if (factory == null) {
                return;
            }
            initContentInternal(factory);
        }
    }

    /**
     * Acts only when a holder exists, so calling it twice in a row is harmless.
     */
    public void resetContent() {
        if (mContentHolder != null) {
            removeAllViews();
            mContentHolder = null;
        }
    }

    public void bindData(T detailData) {
        getContentHolder().bindData(detailData);
    }

    public void setCoverListener(CoverListener coverListener) {
        getContentHolder().setCoverListener(coverListener);
    }

    public void refreshBanner(T item) {
        getContentHolder().refreshBanner(item);
    }

    public int getBannerIvMesauredHeight() {
        return getContentHolder().getBannerIvMesauredHeight();
    }

    public int getLoadMoreImageViewId() {
        return getContentHolder().getLoadMoreImageViewId();
    }

    /**
     * Falls back to DefaultFactory, whose holder ignores data and listeners, so forwarding calls
     * always have a holder to call.
     */
    @NonNull
    private ContentHolder<T> getContentHolder() {
        if (mContentHolder == null) {
            initContentInternal(DefaultFactory.FACTORY);
        }
        return mContentHolder;
    }

    /**
     * The holder is stored before its initContent runs, so it can call this view's forwarding
     * methods during setup without a second holder being created.
     */
    private void initContentInternal(@NonNull Factory<T> factory) {
        mContentHolder = factory.create();
        mContentHolder.initContent(this);
    }

    private static final class DefaultContentHolder extends ContentHolder<Object> {

        @Override
        protected void initContent(SpaceCoverView<Object> coverView) {

        }

        @Override
        protected void setCoverListener(CoverListener coverListener) {

        }

        @Override
        protected void bindData(Object detailData) {

        }

        @Override
        protected void refreshBanner(Object item) {

        }

        @Override
        protected int getBannerIvMesauredHeight() {
            return 0;
        }

        @Override
        protected int getLoadMoreImageViewId() {
            return R.id.iv_cover;
        }
    }


    public abstract static class ContentHolder<T> {

        protected abstract void initContent(SpaceCoverView<T> coverView);

        protected abstract void setCoverListener(CoverListener coverListener);

        protected abstract void bindData(T detailData);

        protected abstract void refreshBanner(T item);

        protected abstract int getBannerIvMesauredHeight();

        protected abstract int getLoadMoreImageViewId();
    }

    public interface CoverListener {
        void onHeadClick();
    }

    private static final class DefaultFactory extends Factory<Object> {
        /**
         * Raw-typed shared instance so it can be passed where any Factory<T> is expected.
         */
        static final Factory FACTORY = new DefaultFactory();

        @NonNull
        @Override
        public ContentHolder<Object> create() {
            return new DefaultContentHolder();
        }
    }

    /**
     * create must not return null, as marked, because initContentInternal calls initContent on the
     * result directly.
     */
    public abstract static class Factory<T> {
        @NonNull
        protected abstract ContentHolder<T> create();
    }
}
