// Replacement for CalendarView (com.haibin.calendarview): a month calendar with date selection, marked days, a week mode and a month picker by year.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a week bar over the page of the month shown. A tap on a day selects it (a day of the
 * month before or after first turns to that month); a sideways fling turns the month, an upward
 * fling switches to the week of the selected day (when a week_view is given), a downward one
 * back. month_view and week_view name subclasses of MonthView and WeekView that draw the days.
 */
public class CalendarView extends FrameLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /**
     * The week here always starts on Sunday; the library's week_start_with attribute is not read.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private final LinearLayout mYearLayout;
    private final TextView mYearTitle;
    private final Set<Calendar> mSchemes = new HashSet<>();

    private OnDateSelectedListener mOnDateSelectedListener;
    private OnMonthChangeListener mOnMonthChangeListener;
    private OnYearChangeListener mOnYearChangeListener;

    private int mYear;
    private int mMonth;
    private int mPickerYear;
    private Calendar mSelected;
    private Calendar mWeekStart;
    private boolean mWeekMode;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = ta.getString(R.styleable.CalendarView_month_view);
        String weekViewClass = ta.getString(R.styleable.CalendarView_week_view);
        float density = getResources().getDisplayMetrics().density;
        int itemHeight = ta.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, (int) (46 * density));
        int curMonth = ta.getColor(R.styleable.CalendarView_current_month_text_color, 0xff333333);
        int otherMonth = ta.getColor(R.styleable.CalendarView_other_month_text_color, 0xffbbbbbb);
        int curDay = ta.getColor(R.styleable.CalendarView_current_day_text_color, 0xff2db7fa);
        int selectText = ta.getColor(R.styleable.CalendarView_selected_text_color, Color.WHITE);
        int selectedTheme = ta.getColor(R.styleable.CalendarView_selected_theme_color, 0xff2db7fa);
        int schemeTheme = ta.getColor(R.styleable.CalendarView_scheme_theme_color, 0xffffb424);
        int weekTextColor = ta.getColor(R.styleable.CalendarView_week_text_color, 0xff666666);
        ta.recycle();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        for (String day : WEEK_DAYS) {
            TextView text = new TextView(context);
            text.setText(day);
            text.setTextColor(weekTextColor);
            text.setGravity(Gravity.CENTER);
            weekBar.addView(text, new LinearLayout.LayoutParams(0, (int) (32 * density), 1));
        }
        content.addView(weekBar);
        mMonthView = (MonthView) createPage(monthViewClass, MonthView.class);
        mWeekView = TextUtils.isEmpty(weekViewClass) ? null : (WeekView) createPage(weekViewClass, WeekView.class);
        for (BaseView page : new BaseView[]{mMonthView, mWeekView}) {
            if (page != null) {
                page.mCalendarView = this;
                page.setItemHeight(itemHeight);
                page.setColors(curMonth, otherMonth, curDay, selectText, selectedTheme, schemeTheme);
                content.addView(page, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mYearLayout = new LinearLayout(context);
        mYearLayout.setOrientation(LinearLayout.VERTICAL);
        mYearLayout.setBackgroundColor(Color.WHITE);
        mYearLayout.setClickable(true);
        mYearLayout.setVisibility(GONE);
        LinearLayout header = new LinearLayout(context);
        header.addView(pickerCell("‹", -1, curMonth));
        mYearTitle = pickerCell("", 0, curMonth);
        header.addView(mYearTitle);
        header.addView(pickerCell("›", 1, curMonth));
        mYearLayout.addView(header);
        // The picker here is a grid of twelve month names with arrow cells that step the year, not
        // the library's year pages of small month calendars.
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 1; column <= 3; column++) {
                final int month = row * 3 + column;
                TextView cell = pickerCell(month + "月", 0, curMonth);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeYearSelectLayout();
                        mWeekMode = false;
                        showMonth(mPickerYear, month);
                    }
                });
                line.addView(cell);
            }
            mYearLayout.addView(line);
        }
        addView(mYearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Calendar today = Calendar.today();
        mSelected = today;
        mYear = today.getYear();
        mMonth = today.getMonth();
        mWeekStart = weekStartOf(today);
        buildPages();
    }

    private BaseView createPage(String className, Class<? extends BaseView> base) {
        if (TextUtils.isEmpty(className)) {
            return base == MonthView.class ? new MonthView(getContext()) : new WeekView(getContext());
        }
        try {
            return base.cast(Class.forName(className).getConstructor(Context.class).newInstance(getContext()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't create calendar page " + className, e);
        }
    }

    private TextView pickerCell(String text, final int yearStep, int color) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(color);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (yearStep != 0) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPickerYear(mPickerYear + yearStep);
                }
            });
        }
        return cell;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    /** The listener hears of the month shown first once the view is attached, then of each month turned to. */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mOnMonthChangeListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnMonthChangeListener != null) {
                    mOnMonthChangeListener.onMonthChange(mYear, mMonth);
                }
            }
        });
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mOnYearChangeListener = listener;
    }

    /** Marks these days; the list replaces the marks set before. */
    public void setSchemeDate(List<Calendar> schemeDates) {
        mSchemes.clear();
        if (schemeDates != null) {
            mSchemes.addAll(schemeDates);
        }
        invalidatePages();
    }

    /** Opens the month picker at the given year; picking a month shows it. */
    public void showYearSelectLayout(int year) {
        setPickerYear(year);
        mYearLayout.setVisibility(VISIBLE);
    }

    public boolean isYearSelectLayoutVisible() {
        return mYearLayout.getVisibility() == VISIBLE;
    }

    public void closeYearSelectLayout() {
        mYearLayout.setVisibility(GONE);
    }

    /** Shows and selects today; the listener hears it as a selection not made by a tap. */
    public void scrollToCurrent() {
        Calendar today = Calendar.today();
        mWeekStart = weekStartOf(today);
        showMonth(today.getYear(), today.getMonth());
        select(today, false);
    }

    Calendar getSelectedCalendar() {
        return mSelected;
    }

    boolean hasScheme(Calendar calendar) {
        return mSchemes.contains(calendar);
    }

    void onCellClick(Calendar calendar) {
        if (calendar.getYear() != mYear || calendar.getMonth() != mMonth) {
            showMonth(calendar.getYear(), calendar.getMonth());
        }
        select(calendar, true);
    }

    boolean onPageFling(float velocityX, float velocityY) {
        // A sideways fling swaps the days at once, with no sliding animation between pages as the
        // library's ViewPagers give.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            int step = velocityX < 0 ? 1 : -1;
            if (mWeekMode) {
                mWeekStart = addDays(mWeekStart, 7 * step);
                Calendar middle = addDays(mWeekStart, 3);
                showMonth(middle.getYear(), middle.getMonth());
            } else {
                int months = mYear * 12 + mMonth - 1 + step;
                showMonth(months / 12, months % 12 + 1);
            }
            return true;
        }
        // A vertical fling on the view switches between month and week here; in the library that
        // switch needs a CalendarLayout around the view.
        if (mWeekView == null || (velocityY < 0) == mWeekMode) {
            return false;
        }
        mWeekMode = velocityY < 0;
        if (mWeekMode) {
            boolean selectedShown = mSelected.getYear() == mYear && mSelected.getMonth() == mMonth;
            mWeekStart = weekStartOf(selectedShown ? mSelected : firstOfMonth());
        }
        buildPages();
        return true;
    }

    private void select(Calendar calendar, boolean isClick) {
        mSelected = calendar;
        invalidatePages();
        if (mOnDateSelectedListener != null) {
            mOnDateSelectedListener.onDateSelected(calendar, isClick);
        }
    }

    private void showMonth(int year, int month) {
        boolean yearChanged = year != mYear;
        boolean monthChanged = yearChanged || month != mMonth;
        mYear = year;
        mMonth = month;
        if (!mWeekMode) {
            mWeekStart = weekStartOf(firstOfMonth());
        }
        buildPages();
        if (yearChanged && mOnYearChangeListener != null) {
            mOnYearChangeListener.onYearChange(year);
        }
        if (monthChanged && mOnMonthChangeListener != null) {
            mOnMonthChangeListener.onMonthChange(year, month);
        }
    }

    private void setPickerYear(int year) {
        mPickerYear = year;
        mYearTitle.setText(year + "年");
    }

    private void buildPages() {
        Calendar today = Calendar.today();
        mMonthView.setItems(days(weekStartOf(firstOfMonth()), 42, today));
        mMonthView.setVisibility(mWeekMode ? GONE : VISIBLE);
        if (mWeekView != null) {
            mWeekView.setItems(days(mWeekStart, 7, today));
            mWeekView.setVisibility(mWeekMode ? VISIBLE : GONE);
        }
    }

    private List<Calendar> days(Calendar start, int count, Calendar today) {
        List<Calendar> days = new ArrayList<>(count);
        java.util.Calendar date = start.toDate();
        for (int i = 0; i < count; i++) {
            Calendar day = Calendar.of(date);
            day.setCurrentMonth(day.getYear() == mYear && day.getMonth() == mMonth);
            day.setCurrentDay(day.equals(today));
            days.add(day);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private Calendar firstOfMonth() {
        Calendar first = new Calendar();
        first.setYear(mYear);
        first.setMonth(mMonth);
        first.setDay(1);
        return first;
    }

    private static Calendar weekStartOf(Calendar day) {
        java.util.Calendar date = day.toDate();
        return addDays(day, 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
    }

    private static Calendar addDays(Calendar day, int days) {
        java.util.Calendar date = day.toDate();
        date.add(java.util.Calendar.DAY_OF_MONTH, days);
        return Calendar.of(date);
    }

    private void invalidatePages() {
        mMonthView.invalidate();
        if (mWeekView != null) {
            mWeekView.invalidate();
        }
    }
}
