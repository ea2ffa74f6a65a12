/*
 * Pager adapter base for a carousel. Subclasses supply the real page count and build page views.
 * This class inflates the count so the pages can loop, and maps pager positions back to real ones.
 * Views the pager removes are kept in a list, and the next instantiateItem hands one of them to
 * getView for reuse.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播的页面适配器：isLoop 时页数放大以便循环滑动，getPosition 把页码换回真实位置；移出的页面留作下次复用
 */
public abstract class InfiniteIndicatorBaseAdapter extends PagerAdapter {
    /**
     * With looping on, 5 real pages become 500 pager pages.
     */
    private static final int LOOP_FACTOR = 100;

    protected Context mContext;
    protected boolean isLoop = true;
    private final List<View> mRecycled = new ArrayList<>();

    public InfiniteIndicatorBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getRealCount();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public boolean isLoop() {
        // Looping applies only with two or more real pages, so a single page gives getCount 1.
        return isLoop && getRealCount() > 1;
    }

    public int getPosition(int position) {
        int realCount = getRealCount();
        // Pager position 237 with 5 real pages maps to 2. Zero real pages map to 0 instead of
        // dividing by zero.
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public int getCount() {
        return isLoop() ? getRealCount() * LOOP_FACTOR : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently recycled view; getView receives null when none is left and then
        // has to create a view.
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The removed view is kept so a later instantiateItem can hand it to getView again.
        mRecycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
