/*
 * Gives a pager a very long run of pages that cycle through a fixed array of views, so distant
 * pages reuse the same few views. Each view is moved into the container when its page is created
 * and stays attached when the page is destroyed.
 */
package net.fenrezo.app.growup.view.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a calendar pager that reuse a few views: page p shows view p % views.length.
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {

    private final V[] views;

    public CalendarViewAdapter(V[] views) {
        this.views = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        V view = views[position % views.length];
        // A view can have only one parent, so it is detached from its previous parent before it is
        // added here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // A very large page count, while position % views.length keeps every index inside the
        // array.
        return Integer.MAX_VALUE / 2;
    }

    public V[] getAllItems() {
        // Returns the backing array itself, not a copy.
        return views;
    }
}
