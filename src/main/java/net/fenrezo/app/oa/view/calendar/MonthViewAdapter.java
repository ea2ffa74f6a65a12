/*
 * Pages through years using only three MonthCard instances, mapping each pager position to a card
 * by position modulo three over an Integer.MAX_VALUE page count. The owning helper starts at the
 * middle page and refills the previous and next cards from the current one, which it finds with
 * getPreCardView, getCurCardView and getNextCardView.
 */
package net.fenrezo.app.oa.view.calendar;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class MonthViewAdapter extends PagerAdapter {
    private static final int LEN_ITEM = 3;
    private final ViewPager mViewPager;
    private final MonthCard[] views;
    private static final int MAX_COUNT = Integer.MAX_VALUE;

    MonthViewAdapter(@NonNull ViewPager viewPager, MonthCard.Listener listener) {
        mViewPager = viewPager;
        views = new MonthCard[LEN_ITEM];
        for (int i = 0; i < views.length; i++) {
            views[i] = new MonthCard(viewPager.getContext());
            views[i].setListener(listener);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MonthCard view = getView(position);
        // Once all three cards are attached, the requested card is still a child, and addView
        // rejects a view that already has a parent.
        if (container.getChildCount() == views.length) {
            container.removeView(view);
        }

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // the cards are reused cyclically; instantiateItem detaches a card before re-adding it
        container.removeView(container);
    }

    private MonthCard getView(int pos) {
        // Example: the middle page 1073741823 maps to card 0, and its neighbours 1073741822 and
        // 1073741824 map to cards 2 and 1.
        return views[pos % views.length];
    }

    @NonNull
    public MonthCard getCurCardView() {
        return getView(mViewPager.getCurrentItem());
    }

    @NonNull
    public MonthCard getPreCardView() {
        return getView(mViewPager.getCurrentItem() - 1);
    }

    @NonNull
    public MonthCard getNextCardView() {
        return getView(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public int getCount() {
        return MAX_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    public MonthCard[] getViews() {
        return views;
    }
}
