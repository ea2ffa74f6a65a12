/*
 * Pages through calendar months with three reused CalendarCard views: each position maps to
 * views[position % 3], and the count is Integer.MAX_VALUE so paging practically never ends. All
 * cards share one listener, and the current, previous and next cards are found from the
 * ViewPager's current item.
 */
package net.fenrezo.app.oa.view.calendar;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class CalendarViewAdapter extends PagerAdapter {

    private static final int LEN_ITEM = 3;
    private static final int MAX_COUNT = Integer.MAX_VALUE;

    private final ViewPager mViewPager;
    private final CalendarCard[] views;

    CalendarViewAdapter(@NonNull ViewPager viewPager, CalendarCard.IListener listener) {
        mViewPager = viewPager;
        views = new CalendarCard[LEN_ITEM];
        for (int i = 0; i < LEN_ITEM; i++) {
            views[i] = new CalendarCard(viewPager.getContext(), listener);
        }
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CalendarCard calendarCard = getView(position);
        // With three children attached this card is still in the container, and it is detached
        // first because a view that has a parent cannot be added again.
        if (container.getChildCount() == views.length) {
            container.removeView(calendarCard);
        }
        container.addView(calendarCard, 0);
        return calendarCard;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(container);
    }

    private CalendarCard getView(int position) {
        // Example: positions 4, 5 and 6 map to cards 1, 2 and 0.
        return views[position % views.length];
    }

    @NonNull
    public CalendarCard getCurCardView() {
        return getView(mViewPager.getCurrentItem());
    }

    @NonNull
    public CalendarCard getPreCardView() {
        return getView(mViewPager.getCurrentItem() - 1);
    }

    @NonNull
    public CalendarCard getNextCardView() {
        return getView(mViewPager.getCurrentItem() + 1);
    }

    @NonNull
    public CalendarCard[] getViews() {
        return views;
    }

    @Override
    public int getCount() {
        return MAX_COUNT;
    }

}
