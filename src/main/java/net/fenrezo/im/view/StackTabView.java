/*
 * Shows the titles of a ViewPager's pages as a breadcrumb trail, from the first page up to the
 * current one, with a back button once past the first page. bindViewPager hooks the view to the
 * pager's adapter and page changes. Any adapter change or data change reloads the titles and moves
 * the pager to its last page, and each page selection rebuilds the trail. Tapping a title or the
 * back button asks the Listener to pop that many levels, which by default moves the pager back.
 * checkStack trims the adapter's pages after the current one, so the next data change refreshes
 * the trail.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;

public class StackTabView extends LinearLayout implements ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    private View mViewBack;
    private View mViewPlaceHolder;
    private TextView mTvContent;
    private List<CharSequence> mTabs;
    private ViewPager mViewPager;
    private SpannableStringBuilder mStringBuilder;
    /**
     * Spans are cached per tab position behind soft references, so rebuilding the text can reuse
     * them until memory pressure clears them.
     */
    private SparseArray<SoftReference<ClickItemSpan>> mClickSpanArr;
    /**
     * Index of the page the trail ends at; -1 while there is no pager or adapter.
     */
    private int mCurPosition = -1;
    /**
     * The default listener moves the pager back itself. setListener replaces it, and setting null
     * turns pops off.
     */
    private Listener mListener = new Listener() {
        @Override
        public void pop(int count) {
            popTab(count);
        }
    };

    public StackTabView(Context context) {
        super(context);
        initView();
    }

    public StackTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StackTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.im_view_notification_stack_tab, this);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mViewBack = findViewById(R.id.iv_back);
        mViewPlaceHolder = findViewById(R.id.view_placeholder);

        mTvContent = (TextView) findViewById(R.id.tv_tab);
        mTvContent.setClickable(true);
        // LinkMovementMethod is what delivers taps to the ClickableSpans in the trail.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        UIUtils.trySetRippleBg(mViewBack);
        mViewBack.setOnClickListener(this);
        // Starts on the first level, with the back button hidden and the placeholder keeping its
        // space.
        mViewBack.setVisibility(GONE);
        mViewPlaceHolder.setVisibility(VISIBLE);

        mStringBuilder = new SpannableStringBuilder();
        mTabs = new ArrayList<>();
        mClickSpanArr = new SparseArray<>();
    }


    /**
     * Span over one title; tapping it pops every level after its position.
     */
    private class ClickItemSpan extends ClickableSpan {

        public final int position;

        private ClickItemSpan(int position) {
            this.position = position;
        }


        @Override
        public void onClick(@NonNull View widget) {
            mTvContent.setText(mStringBuilder);
            if (position > mCurPosition) {
                return;// not happen
            }
            // Pops the levels above this title: with mCurPosition 3, a tap on position 1 pops 2. A
            // tap on the current title pops 0, which popTab ignores.
            pop(mCurPosition - position);
        }

        /**
         * Left empty so the titles keep the TextView's plain style instead of taking link colour
         * and underline.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Detaches from any previous pager and its adapter before attaching to the new one. Passing
     * null just clears the trail.
     */
    public void bindViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnAdapterChangeListener(this);
            mViewPager.removeOnPageChangeListener(this);
            unRegisterDataSetObserver(mViewPager.getAdapter());
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnAdapterChangeListener(this);
            mViewPager.addOnPageChangeListener(this);
            registerDataSetObserver(mViewPager.getAdapter());
        }
        onPageAdapterDataChanged();
    }

    /**
     * Reloads all page titles, storing empty ones as "". When the pager is not on its last page,
     * it scrolls there and leaves the redraw to onPageSelected. For example, with 3 pages and
     * current item 0 it selects page 2, and onPageSelected(2) then rebuilds the trail.
     */
    private void onPageAdapterDataChanged() {
        mTabs.clear();
        mCurPosition = -1;
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            updateContent();
            return;
        }
        mCurPosition = mViewPager.getCurrentItem();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence pageTitle = adapter.getPageTitle(i);
            mTabs.add(TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
        }

        if (mTabs.size() > 0 && mCurPosition != mTabs.size() - 1) {
            mViewPager.setCurrentItem(mTabs.size() - 1, true);
            return;// updateContent will invoke in onPageSelected
        }
        updateContent();
    }


    private void updateContent() {
        mStringBuilder.clear();
        int size = mTabs.size();
        // Only titles up to mCurPosition are shown. Tabs "A" and "B" with mCurPosition 1 give " A
        // / B ", where the span for 0 covers " A " and the span for 1 covers " B ".
        for (int i = 0; i < size && i <= mCurPosition; i++) {
            if (i > 0) {
                mStringBuilder.append('/');
            }
            int start = mStringBuilder.length();
            mStringBuilder.append(' ').append(mTabs.get(i)).append(' ');
            int end = mStringBuilder.length();
            mStringBuilder.setSpan(getClickSpan(i), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The back button appears only from the second level on; otherwise the placeholder takes
        // its place.
        if (mCurPosition <= 0) {
            mViewBack.setVisibility(GONE);
            mViewPlaceHolder.setVisibility(VISIBLE);
        } else {
            mViewBack.setVisibility(VISIBLE);
            mViewPlaceHolder.setVisibility(GONE);
        }
        mTvContent.setText(mStringBuilder);
    }

    private void pop(@Size(min = 0) int count) {
        if (mListener != null) {
            mListener.pop(count);
        }
    }


    /**
     * Moves the pager back count levels, clamped at the first page: with mCurPosition 3, a count
     * of 5 selects page 0. A count of zero or less, or an unbound pager, does nothing.
     */
    public void popTab(@Size(min = 0) int count) {
        if (mViewPager == null || count <= 0) {
            return;
        }
        int position = mCurPosition - count;
        if (position < 0) {
            position = 0;
        }
        if (position != mCurPosition) {
            mViewPager.setCurrentItem(position, true);
        }
    }

    /**
     * Does nothing unless adapter is the one bound to the pager. Removes every page after the
     * current one, working from the end backward so indices stay valid: with 5 pages and current
     * item 2, indices 4 and 3 go. The notify then reaches mDataSetObserver, which rebuilds the
     * trail.
     */
    public void checkStack(@NonNull BaseFragmentPagerAdapter adapter) {
        if (mViewPager == null || mViewPager.getAdapter() != adapter) {
            return;
        }
        List data = adapter.getData();
        int destinationIndex = mViewPager.getCurrentItem() + 1;
        boolean update = false;
        for (int i = data.size() - 1; i >= destinationIndex; i--) {
            update = true;
            data.remove(i);
        }

        if (update) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new adapter moves the data observer over and reloads the titles.
     */
    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        unRegisterDataSetObserver(oldAdapter);
        registerDataSetObserver(newAdapter);
        onPageAdapterDataChanged();
    }

    private void unRegisterDataSetObserver(PagerAdapter adapter) {
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(mDataSetObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregistering first keeps the observer from being registered twice. The platform's
     * observable throws when an observer is added twice or removed when absent, and each call is
     * wrapped so those errors are only logged.
     */
    private void registerDataSetObserver(PagerAdapter adapter) {
        if (adapter != null) {
            try {
                adapter.unregisterDataSetObserver(mDataSetObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                adapter.registerDataSetObserver(mDataSetObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached span for a position, creating and caching a new one when none exists or
     * its soft reference was cleared.
     */
    @NonNull
    private ClickItemSpan getClickSpan(int position) {
        SoftReference<ClickItemSpan> spanSoftReference = mClickSpanArr.get(position);
        ClickItemSpan span = null;
        if (spanSoftReference != null) {
            span = spanSoftReference.get();
        }
        if (span == null) {
            span = new ClickItemSpan(position);
            mClickSpanArr.put(position, new SoftReference<>(span));
        }
        return span;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Repeats of the current position are ignored; otherwise the trail is rebuilt to end at the
     * new page.
     */
    @Override
    public void onPageSelected(int position) {
        if (mCurPosition == position) {
            return;
        }
        mCurPosition = position;
        updateContent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The back button pops one level.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            pop(1);
        }
    }

    /**
     * Any change or invalidation of the adapter data reloads the titles through
     * onPageAdapterDataChanged.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onPageAdapterDataChanged();
        }

        @Override
        public void onInvalidated() {
            onPageAdapterDataChanged();
        }
    };

    /**
     * Receives how many levels to go back from the current page.
     */
    public interface Listener {
        void pop(@Size(min = 0) int count);
    }
}
