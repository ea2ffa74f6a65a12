/*
 * Holds the year, month and day the calendar screen currently points at, plus a snapshot of
 * today's date, and answers comparisons against them. initYearMonthDay should run first: it fills
 * both the today fields and the current fields, which otherwise stay zero, with month -1.
 * setSelectCalendar moves the current fields to a picked day and keeps its string form for
 * calendarEqual. Dates are compared by packing them into a yyyyMMdd integer, and renderMarkDays
 * turns day numbers into marker calendars in the current year and month.
 */
package net.fenrezo.app.oa.util;

import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class CalendarHelper {
    private int mCurrentYear;
    /**
     * Stays -1 until initYearMonthDay, setSelectCalendar or setCurrentMonth assigns a real 1-based
     * month.
     */
    private int mCurrentMonth = -1;
    private int mCurrentDay;
    /**
     * String form of the last picked calendar; remains null until setSelectCalendar runs.
     */
    private String mSelectCalendar;

    public void setSelectCalendar(com.haibin.calendarview.Calendar calendar) {
        mSelectCalendar = calendar.toString();
        mCurrentYear = calendar.getYear();
        mCurrentMonth = calendar.getMonth();
        mCurrentDay = calendar.getDay();
    }

    public String getCurrentYearAndMonth() {
        // Month is 1-based here, so month 3 prints as "3月" after the year.
        return String.format("%d年%d月", mCurrentYear, mCurrentMonth);
    }

    public int getCurrentYear() {
        return mCurrentYear;
    }

    public void setCurrentYear(int mCurrentYear) {
        this.mCurrentYear = mCurrentYear;
    }

    public int getCurrentMonth() {
        return mCurrentMonth;
    }

    public void setCurrentMonth(int mCurrentMonth) {
        this.mCurrentMonth = mCurrentMonth;
    }

    public int getCurrentDay() {
        return mCurrentDay;
    }

    public void setCurrentDay(int mCurrentDay) {
        this.mCurrentDay = mCurrentDay;
    }

    public boolean calendarEqual(com.haibin.calendarview.Calendar calendar) {
        // Compares string forms case-insensitively, so any calendar whose toString matches the
        // stored one counts as the selected day.
        return CommonUtil.equalsIgnoreCase(calendar.toString(), mSelectCalendar);
    }

    private int mTodayYear;
    private int mTodayMonth;
    private int mTodayDay;

    public void initYearMonthDay() {
        Calendar calendar = Calendar.getInstance();
        mTodayYear = mCurrentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 month the rest of this class
        // compares with.
        mTodayMonth = mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
        mTodayDay = mCurrentDay = calendar.get(Calendar.DATE);
    }

    public void resetToToday() {
        mCurrentYear = mTodayYear;
        mCurrentMonth = mTodayMonth;
        mCurrentDay = mTodayDay;
    }

    public boolean isToday() {
        if (mCurrentYear != mTodayYear) {
            return false;
        }
        if (mCurrentMonth != mTodayMonth) {
            return false;
        }
        if (mCurrentDay != mTodayDay) {
            return false;
        }
        return true;
    }

    public String generateYYYYMMdd() {
        return String.format("%04d-%02d-%02d", mCurrentYear, mCurrentMonth, mCurrentDay);
    }

    /**
     * 将年月日组合成可比较的整数 yyyyMMdd
     */
    private int generateDateTime(int year, int month, int day) {
        // Keeps date order as long as month and day stay below 100: the year dominates, then the
        // month, then the day.
        return year * 10000 + month * 100 + day;
    }

    /**
     * 超过今天
     */
    public boolean isDayExceed(com.haibin.calendarview.Calendar calendar) {
        // True only for days strictly after today; today itself returns false. The today fields
        // come from initYearMonthDay.
        return generateDateTime(calendar.getYear(), calendar.getMonth(), calendar.getDay()) > generateDateTime(mTodayYear, mTodayMonth, mTodayDay);
    }

    /**
     * 是否超过当前日历的本月
     */
    public boolean isDayExceed(int year, int month) {
        // Both sides use day 1, so the day is ignored and only a later month than today's counts
        // as exceeding.
        return generateDateTime(year, month, 1) > generateDateTime(mTodayYear, mTodayMonth, 1);
    }

    public boolean isSameYearAndMonth(int year, int month) {
        return mCurrentYear == year && mCurrentMonth == month;
    }


    public void renderMarkDays(CalendarView calendarView, List<Integer> markDays) {
        // A null or empty list leaves the view's existing marks untouched.
        if (CommonUtil.isEmpty(markDays)) {
            return;
        }
        List<com.haibin.calendarview.Calendar> calendarList = new ArrayList<>(markDays.size());
        for (Integer day : markDays) {
            // Marks are placed in the current year and month, so the current fields must already
            // point at the month being shown.
            calendarList.add(createSchemeCalendar(mCurrentYear, mCurrentMonth, day));
        }
        calendarView.setSchemeDate(calendarList);
    }

    private com.haibin.calendarview.Calendar createSchemeCalendar(int year, int month, int day) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }
}
