/*
 * Shows a swipeable month calendar: a ViewPager whose pages are CalendarCard views from
 * CalendarViewAdapter. Whenever a page is selected or a show date is set, the current card's month
 * becomes the shown date, the neighbouring cards are reset to the month before and after, and the
 * listener is told. The selected date is kept here and handed to the cards through the
 * CalendarCard.IListener methods; changing it invalidates every card so each redraws.
 */
package net.fenrezo.app.oa.view.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.fenrezo.app.oa.R;

public class LogCalendarView extends FrameLayout implements CalendarCard.IListener {

    public interface OnLogCalendarListener {
        void onSelectDateChanged(@Nullable CustomDate date);

        void onShowDateChanged(@NonNull CustomDate date);
    }

    private ViewPager mViewPager;
    private CalendarViewAdapter adapter;
    @Nullable
    private CustomDate mSelectDate;
    @NonNull
    private CustomDate mShowDate = new CustomDate();

    private OnLogCalendarListener mOnLogCalendarListener;

    public enum Mode {
        MONTH,
        MONTH_WEEK
    }

    public LogCalendarView(Context context) {
        this(context, null);
    }

    public LogCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.oa_custom_calendar_view, this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_calendar);

        adapter = new CalendarViewAdapter(mViewPager, this);
        mViewPager.setAdapter(adapter);
        // Starts on the middle page (half of getCount(), via >> 1) so there is room to page both
        // backwards and forwards.
        mViewPager.setCurrentItem(adapter.getCount() >> 1);
        // Runs before the page listener below is added and while mOnLogCalendarListener is still
        // null, so this first layout of three months notifies nobody.
        setShowDate(mShowDate);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onCurItemChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Reads the shown month from whichever card the pager now displays, then rebuilds the previous
     * and next cards from new CustomDate objects built from it, so one swipe always lands on an
     * adjacent month.
     */
    private void onCurItemChanged() {
        mShowDate = adapter.getCurCardView().getShowDate();
        adapter.getPreCardView().setShowData(new CustomDate(mShowDate).downMonth());
        adapter.getNextCardView().setShowData(new CustomDate(mShowDate).addMonth());
        if (mOnLogCalendarListener != null) {
            mOnLogCalendarListener.onShowDateChanged(mShowDate);
        }
    }

    public void setShowDate(@NonNull CustomDate date) {
        adapter.getCurCardView().setShowData(date);
        onCurItemChanged();
    }

    public void preMonth() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    public void nextMonth() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    /**
     * Loads the previous card with the date one year back before paging, so when the pager moves
     * there onCurItemChanged adopts that year and rebuilds both neighbours around it; nextYear
     * does the same with the next card.
     */
    public void preYear() {
        adapter.getPreCardView().setShowData(new CustomDate(mShowDate).downYear());
        preMonth();
    }

    public void nextYear() {
        adapter.getNextCardView().setShowData(new CustomDate(mShowDate).upYear());
        nextMonth();
    }

    public void clearSelectDate() {
        setSelectDate(null);
    }

    public void setOnLogCalendarListener(OnLogCalendarListener listener) {
        mOnLogCalendarListener = listener;
    }

    /**
     * Reached from the cards through CalendarCard.IListener and from clearSelectDate, where null
     * clears the selection; the listener is told even when the value is null.
     */
    @Override
    public void setSelectDate(@Nullable CustomDate date) {
        mSelectDate = date;
        for (CalendarCard cal : adapter.getViews()) {
            cal.invalidate();
        }
        if (mOnLogCalendarListener != null) {
            mOnLogCalendarListener.onSelectDateChanged(mSelectDate);
        }
    }

    @Nullable
    @Override
    public CustomDate getSelectDate() {
        return mSelectDate;
    }

    @NonNull
    public CustomDate getShowDate() {
        return mShowDate;
    }

    /**
     * The mode is only passed on to each card, not stored here.
     */
    public void setMode(Mode mode) {
        for (CalendarCard cal : adapter.getViews()) {
            cal.setMode(mode);
        }
    }

}
