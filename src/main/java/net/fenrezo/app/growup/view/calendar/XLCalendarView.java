/*
 * Shows a month calendar as a horizontal ViewPager that recycles three CalendarCard views,
 * choosing the card for any page as page index modulo three. Page changes go through
 * onPageSelected, which first compares the new position with mCurrentIndex to set mDirection and
 * then tells the matching card to slide left or right; the direction is reset after each page.
 * Card events arrive through the OnCellClickListener methods and are passed on to an outside
 * listener when one is set. Setters such as setWorkDates and setShowDate act only on the card of
 * the page now shown.
 */
package net.fenrezo.app.growup.view.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.oa.view.calendar.CustomDate;

/**
 * 自定义日历View 可以直接添加到布局中
 */
public class XLCalendarView extends LinearLayout implements CalendarCard.OnCellClickListener {

    // 当前选中的 position
    private int mCurrentIndex = 498;

    // 当前滑动的方向
    private SlideDirection mDirection = SlideDirection.NO_SLIDE;

    private ViewPager mViewPager;//用于显示单个月历的pager

    /**
     * Holds the three recycled cards; getAllItems hands them to both getCurrentCalendarCard and
     * updateCalendarView.
     */
    private CalendarViewAdapter<CalendarCard> adapter;// 日历的适配器

    /**
     * Outside receiver of forwarded card events; while it is null, clicks and date or month
     * changes are dropped.
     */
    private CalendarCard.OnCellClickListener mOnCellClickListener;//日期点击事件

    public XLCalendarView(Context context) {
        this(context, null);
    }

    public XLCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化日历的基本view
     */
    private void init() {
        // Inflates the pager layout into this view itself, so the findViewById below searches the
        // inflated children.
        inflate(getContext(), R.layout.custom_calendar_view, this);

        mViewPager = (ViewPager) findViewById(R.id.viewpager_calendar);

        // Height is five sevenths of the screen width; for example, a 1080 px wide screen gives
        // 1080 * 5 / 7 = 771.4, cut to 771 px.
        mViewPager.getLayoutParams().height = (int) (getResources().getDisplayMetrics().widthPixels * 5f / 7f);

        // Only three cards serve every page; page p reuses card p % 3, so pages 498, 499 and 500
        // map to cards 0, 1 and 2, and page 501 is back on card 0.
        CalendarCard[] views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new CalendarCard(getContext(), this);
        }
        adapter = new CalendarViewAdapter<>(views);
        setViewPager();
    }

    public void setWorkDates(ArrayList<CustomDate> arrayList) {
        CalendarCard card = getCurrentCalendarCard();
        if (card != null) {
            card.setWorkDates(arrayList);
        }
    }

    public void clearSelectDate() {
        CalendarCard card = getCurrentCalendarCard();
        if (card != null) {
            card.clearSelectDate();
        }
    }

    public void updateWorkDates() {
        CalendarCard card = getCurrentCalendarCard();
        if (card != null) {
            card.update();
        }
    }

    /**
     * 向左滑动一格
     */
    public void slideToLeft() {
        mViewPager.setCurrentItem(mCurrentIndex - 1);
    }

    /**
     * 向右滑动一格
     */
    public void slideToRight() {
        mViewPager.setCurrentItem(mCurrentIndex + 1);
    }

    /**
     * 设置对应的View
     */
    private void setViewPager() {
        mViewPager.setAdapter(adapter);

        // The start page is selected before the listener is attached, so this first selection
        // neither runs measureDirection nor slides a card.
        mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Must run before updateCalendarView, because it sets the mDirection that call
                // reads and moves mCurrentIndex to the new page.
                measureDirection(position);
                updateCalendarView(position);
            }

        });
    }

    //点击事件
    @Override
    public void clickDate(CustomDate date) {
        if (mOnCellClickListener != null) {
            mOnCellClickListener.clickDate(date);
        }
    }

    //滑动了月份或者日期状态
    @Override
    public void changeDate(CustomDate date) {
        if (mOnCellClickListener != null) {
            mOnCellClickListener.changeDate(date);
        }
    }

    @Override
    public void changeMonth(CustomDate date, boolean isClick) {
        if (mOnCellClickListener != null) {
            mOnCellClickListener.changeMonth(date, isClick);
        }
    }

    public void setOnCellClickListener(CalendarCard.OnCellClickListener onCellClickListener) {
        this.mOnCellClickListener = onCellClickListener;
    }

    /**
     * 设置应该显示的日期，也就是初始化日历的时候默认显示的日期
     */
    public void setShowDate(CustomDate customDate) {
        CalendarCard card = getCurrentCalendarCard();
        if (card != null) {
            // Passes a new CustomDate built from the year, month and day instead of the caller's
            // object; customDate must be non-null.
            card.setShowData(new CustomDate(customDate.getYear(), customDate.getMonth(), customDate.getDay()));
        }
    }

    private CalendarCard getCurrentCalendarCard() {
        CalendarCard[] items = adapter.getAllItems();
        if (items != null && items.length > 0) {
            // The pager item is reduced modulo the card count to find the recycled card on screen;
            // for example, item 499 with three cards gives card 1.
            return items[mViewPager.getCurrentItem() % items.length];
        } else {
            return null;
        }
    }

    /**
     * 计算方向
     */
    private void measureDirection(int position) {

        // An equal position leaves mDirection untouched, and it stays NO_SLIDE because
        // updateCalendarView resets it after each page.
        if (position > mCurrentIndex) {
            mDirection = SlideDirection.RIGHT;

        } else if (position < mCurrentIndex) {
            mDirection = SlideDirection.LEFT;
        }
        mCurrentIndex = position;
    }

    // 更新日历视图
    private void updateCalendarView(int position) {
        CalendarCard[] mShowViews = adapter.getAllItems();
        if (mDirection == SlideDirection.RIGHT) {
            // Only the card that now shows the new page is told to slide; position 499 after 498
            // calls rightSlide on card 1.
            mShowViews[position % mShowViews.length].rightSlide();
        } else if (mDirection == SlideDirection.LEFT) {
            mShowViews[position % mShowViews.length].leftSlide();
        }
        // Reset so a later selection at the same position does not repeat the last slide.
        mDirection = SlideDirection.NO_SLIDE;
    }

    enum SlideDirection {
        RIGHT, LEFT, NO_SLIDE
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        if (mViewPager != null) {
            // Moving the pager to a different page fires onPageSelected, which also updates the
            // direction and index; the assignment then keeps mCurrentIndex equal to the argument.
            mViewPager.setCurrentItem(currentIndex);
            mCurrentIndex = currentIndex;
        }
    }

    public void preMonth() {
        if (mViewPager != null) {
            // Steps from the pager's own current item rather than from mCurrentIndex; the
            // resulting onPageSelected makes the new card slide left.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    public void nextMoth() {
        // One page to the right, so the resulting onPageSelected calls rightSlide on the new card.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }
}
