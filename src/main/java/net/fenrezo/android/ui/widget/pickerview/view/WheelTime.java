/*
 * Builds six wheels into the given row and hides the ones the Type does not use. It keeps the day
 * wheel in step with the year and month: picking a year or month rebuilds the day list for that
 * month and keeps the day index, clamped. The year wheel lists mStartYear to mEndYear, so every
 * year index is offset by mStartYear. getTime reads the wheels back into a Date and clamps it into
 * the optional min and max range.
 */
package net.fenrezo.android.ui.widget.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.android.ui.widget.pickerview.adapter.ListWheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.lib.WheelView;

/**
 * 时间选择器的一组滚轮（年、月、日、时、分、上午/下午），按 Type 显示其中几个
 */
public class WheelTime {
    /**
     * Year span for the year wheel until setYearRange changes it.
     */
    public static final int DEFAULT_START_YEAR = 1990;
    public static final int DEFAULT_END_YEAR = 2100;

    private final TimePickerView.Type mType;
    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;
    private final WheelView mHour;
    private final WheelView mMinute;
    private final WheelView mAmPm;
    private int mStartYear = DEFAULT_START_YEAR;
    private int mEndYear = DEFAULT_END_YEAR;
    /**
     * Optional bounds applied only in getTime; null means no bound.
     */
    private Calendar mMin;
    private Calendar mMax;

    public WheelTime(Context context, LinearLayout container, TimePickerView.Type type) {
        mType = type;
        mYear = add(context, container, type == TimePickerView.Type.ALL || type == TimePickerView.Type.YEAR_MONTH_DAY
                || type == TimePickerView.Type.YEAR_MONTH || isAmPmType());
        mMonth = add(context, container, type != TimePickerView.Type.HOURS_MINS);
        mDay = add(context, container, type != TimePickerView.Type.HOURS_MINS && type != TimePickerView.Type.YEAR_MONTH);
        mHour = add(context, container, type == TimePickerView.Type.ALL || type == TimePickerView.Type.HOURS_MINS
                || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        // The minute wheel shows exactly when the hour wheel shows.
        mMinute = add(context, container, mHour.getVisibility() == WheelView.VISIBLE);
        mAmPm = add(context, container, isAmPmType());
        // The third choice exists only in the _ALL type.
        mAmPm.setAdapter(new ListWheelAdapter<>(type == TimePickerView.Type.YEAR_MONTH_DAY_AM_PM_ALL
                ? Arrays.asList("上午", "下午", "全天") : Arrays.asList("上午", "下午")));
        mHour.setAdapter(new ListWheelAdapter<>(numbers(0, 23)));
        mMinute.setAdapter(new ListWheelAdapter<>(numbers(0, 59)));
        mMonth.setAdapter(new ListWheelAdapter<>(numbers(1, 12)));
        // Only year and month changes alter the month length, so only these two wheels rebuild the
        // days.
        WheelView.OnItemSelectedListener refreshDays = index -> refreshDays();
        mYear.setOnItemSelectedListener(refreshDays);
        mMonth.setOnItemSelectedListener(refreshDays);
        // Fills the year wheel, then the day wheel for its first year and the current month.
        refreshYears();
    }

    private boolean isAmPmType() {
        return mType == TimePickerView.Type.YEAR_MONTH_DAY_AM_PM || mType == TimePickerView.Type.YEAR_MONTH_DAY_AM_PM_ALL;
    }

    private static WheelView add(Context context, LinearLayout container, boolean visible) {
        WheelView wheelView = new WheelView(context);
        // GONE wheels take no room in the row, but they still hold positions that getTime reads.
        wheelView.setVisibility(visible ? WheelView.VISIBLE : WheelView.GONE);
        container.addView(wheelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheelView;
    }

    private static List<Integer> numbers(int from, int to) {
        List<Integer> list = new ArrayList<>(to - from + 1);
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    private void refreshYears() {
        mYear.setAdapter(new ListWheelAdapter<>(numbers(mStartYear, mEndYear)));
        refreshDays();
    }

    private void refreshDays() {
        int day = mDay.getCurrentPos();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month position is already zero-based, matching Calendar.
        calendar.set(mStartYear + mYear.getCurrentPos(), mMonth.getCurrentPos(), 1);
        // Example: February 2024 has a maximum of 29, so the list runs from 1 to 29.
        mDay.setAdapter(new ListWheelAdapter<>(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))));
        // Day 31 (index 30) moved to a 30-day month is clamped to index 29, the 30th.
        mDay.setCurrentPos(day);
    }

    public void setCyclic(boolean cyclic) {
        mYear.setCyclic(cyclic);
        mMonth.setCyclic(cyclic);
        mDay.setCyclic(cyclic);
        mHour.setCyclic(cyclic);
        mMinute.setCyclic(cyclic);
    }

    public void setYearRange(int startYear, int endYear) {
        mStartYear = startYear;
        // An end year before the start is raised to the start, which leaves a one-year list.
        mEndYear = Math.max(startYear, endYear);
        // Rebuilding the year list resets the year wheel to its first year.
        refreshYears();
    }

    /**
     * 可选的最早与最晚时间；选中的时间落在范围外时取边界
     */
    public void setRange(Calendar min, Calendar max) {
        // Stored as given; the wheels do not move, and the clamp happens when getTime is read.
        mMin = min;
        mMax = max;
    }

    public void setPicker(int year, int month, int day) {
        // Keeps the current hour and minute positions.
        setPicker(year, month, day, mHour.getCurrentPos(), mMinute.getCurrentPos());
    }

    public void setPicker(int year, int month, int day, int hour, int minute) {
        if (year < mStartYear || year > mEndYear) {
            // A year outside the list widens it to include that year; for example, 1985 with a
            // span of 1990–2100 gives 1985–2100.
            setYearRange(Math.min(year, mStartYear), Math.max(year, mEndYear));
        }
        mYear.setCurrentPos(year - mStartYear);
        mMonth.setCurrentPos(month - 1);
        // Days are rebuilt for the new month before the day is set, so day 31 is clamped to the
        // month's last day where the month is shorter.
        refreshDays();
        mDay.setCurrentPos(day - 1);
        mHour.setCurrentPos(hour);
        mMinute.setCurrentPos(minute);
        // Hours 0–11 select the first choice and hours 12–23 the second.
        mAmPm.setCurrentPos(hour < 12 ? 0 : 1);
    }

    /**
     * 0 上午，1 下午
     */
    public int getAmPm() {
        return mAmPm.getCurrentPos();
    }

    /**
     * 0 上午，1 下午，2 全天
     */
    public int getAmPmAllDay() {
        return mAmPm.getCurrentPos();
    }

    public void setAmPmAllDay(int position) {
        mAmPm.setCurrentPos(position);
    }

    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // A hidden day wheel counts as the 1st. The year is mStartYear plus the wheel offset, and
        // the month index goes to Calendar directly. Seconds stay 0 from clear().
        calendar.set(mStartYear + mYear.getCurrentPos(), mMonth.getCurrentPos(),
                mDay.getVisibility() == WheelView.VISIBLE ? mDay.getCurrentPos() + 1 : 1,
                mHour.getCurrentPos(), mMinute.getCurrentPos());
        // A time before min returns min itself, and a time after max returns max.
        if (mMin != null && calendar.before(mMin)) {
            return mMin.getTime();
        }
        if (mMax != null && calendar.after(mMax)) {
            return mMax.getTime();
        }
        return calendar.getTime();
    }
}
