/*
 * Builds one equal-width text tab per page of a ViewPager's adapter and colours the current page's
 * tab. setupWithViewPager moves the single page listener from any earlier pager to the new one,
 * then calls init to rebuild the tabs. Both page changes and the initial build end in
 * refreshSelected, which recolours every child. init must run again whenever the adapter's pages
 * change, because tabs are only built there.
 */
package net.fenrezo.android.ui.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横排的页签：每页一个页签，文字取 ViewPager 适配器的页标题；点页签翻到该页，当前页的页签高亮
 */
public class AlphaTabsIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#1567F0");
    private static final int COLOR_NORMAL = Color.parseColor("#757575");

    private ViewPager mViewPager;
    /**
     * Kept as one instance so the same object can be removed from the old pager when another pager
     * is set.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            refreshSelected(position);
        }
    };

    public AlphaTabsIndicator(Context context) {
        this(context, null);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        init();
    }

    /**
     * 按适配器当前的页数与页标题重建页签
     */
    public void init() {
        removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            // Jumps without smooth scrolling; when the page actually changes, mPageListener
            // recolours the tabs.
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position, false));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Colours the tabs for the page already showing, since no page change fires during setup.
        refreshSelected(mViewPager.getCurrentItem());
    }

    public View getTabView(int position) {
        return getChildAt(position);
    }

    /**
     * Casts every child to TextView, so only the tabs built in init may be children of this
     * layout.
     */
    private void refreshSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
