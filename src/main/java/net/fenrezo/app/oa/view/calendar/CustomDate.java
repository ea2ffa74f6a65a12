/*
 * Holds a calendar date as plain year, month counted from 1, and day fields, plus a week value
 * that CalendarCard fills with a grid column index. It converts to and from java.util.Date,
 * Calendar and yyyy-MM-dd strings, steps by months and years in place, and computes first and last
 * days of month ranges. Ordering, equals and hashCode use year, month and day only, so week never
 * affects comparison.
 */
package net.fenrezo.app.oa.view.calendar;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class CustomDate implements Serializable, Comparable<CustomDate> {

    private static final long serialVersionUID = 1L;

    /**
     * Not compared, hashed or copied by the copy constructor; CalendarCard stores the tapped
     * column here.
     */
    public int week;

    public int year;
    public int month;
    public int day;

    /**
     * A month outside 1 to 12 is wrapped into the adjacent year; the day is stored as given.
     */
    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        repairMonth();
    }

    public CustomDate() {
        this.year = DateTimeUtil.getYear();
        this.month = DateTimeUtil.getMonth();
        this.day = DateTimeUtil.getCurrentMonthDay();
    }

    public CustomDate(@NonNull CustomDate date) {
        this.year = date.year;
        this.month = date.month;
        this.day = date.day;
    }

    public CustomDate(@NonNull Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        repairMonth();
    }

    /**
     * The step methods change this object and return it for chaining.
     */
    public CustomDate downYear() {
        year--;
        return this;
    }

    public CustomDate upYear() {
        year++;
        return this;
    }

    public CustomDate addMonth() {
        month++;
        repairMonth();
        return this;
    }

    public CustomDate downMonth() {
        month--;
        repairMonth();
        return this;
    }

    /**
     * Any month above 12 becomes January of the next year and any below 1 becomes December of the
     * previous year, however large the overflow.
     */
    private void repairMonth() {
        if (this.month > 12) {
            this.month = 1;
            this.year++;
        } else if (this.month < 1) {
            this.month = 12;
            this.year--;
        }
    }

    /**
     * Midnight local time of this date; clear() drops the current time fields first.
     */
    public Date toDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(this.year, this.month - 1, this.day);
        return calendar.getTime();
    }

    public static CustomDate modifyDayForObject(CustomDate date, int day) {
        return new CustomDate(date.year, date.month, day);
    }

    /**
     * Returns null for an empty or null string and for text SimpleDateFormat cannot parse.
     */
    public static CustomDate parseFromString(String dateString) {
        if (!TextUtils.isEmpty(dateString)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            try {
                date = sdf.parse(dateString);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int compareTo(CustomDate o) {
        if (this.year > o.year) {
            return 1;
        } else if (this.year < o.year) {
            return -1;
        }
        if (this.month > o.month) {
            return 1;
        } else if (this.month < o.month) {
            return -1;
        }
        if (this.day > o.day) {
            return 1;
        } else if (this.day < o.day) {
            return -1;
        }
        return 0;
    }

    /**
     * Counts the months from one date to the other inclusively, in either order. Example: month 11
     * of year Y against month 2 of Y+1 gives |12 - 9| + 1 = 4.
     */
    public int getMonthAbsoluteDiff(CustomDate startDate) {
        int yearDiff = startDate.year - this.year;
        int monthDiff = startDate.month - this.month;
        monthDiff = Math.abs(yearDiff * 12 + monthDiff) + 1;
        return monthDiff;
    }

    public long getTheEndTimeInMilliseconds() {
        return getTheEndTimeInMilliseconds(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomDate)) return false;

        CustomDate that = (CustomDate) o;

        if (getYear() != that.getYear()) return false;
        if (getMonth() != that.getMonth()) return false;
        return getDay() == that.getDay();

    }

    @Override
    public int hashCode() {
        int result = getYear();
        result = 31 * result + getMonth();
        result = 31 * result + getDay();
        return result;
    }

    /**
     * nextNMonth may be negative; Java's remainder keeps its sign, so mm can fall to 0 or below
     * and borrow a year. Example: January with -14 gives extraYear -1 and mm 1 - 2 = -1, so year -
     * 2 and month 11; November with 3 gives mm 14, so February of the next year.
     */
    public CustomDate NextNMonthFirstDay(int nextNMonth) {
        int yy = year;
        int extraYear = nextNMonth / 12;
        int mm = nextNMonth % 12;
        mm = month + mm;
        if (mm <= 0) {
            yy = yy + extraYear - 1;
            mm += 12;
        } else if (mm > 12) {
            yy = yy + extraYear + 1;
            mm -= 12;
        } else {
            yy = yy + extraYear;
        }
        return new CustomDate(yy, mm, 1);
    }

    /**
     * Same month arithmetic as NextNMonthFirstDay; the day is the month length from
     * DateTimeUtil.getMonthDays.
     */
    public CustomDate NextNMonthEndDay(int nextNMonth) {
        int yy = year, mm;
        int extraYear = nextNMonth / 12;
        int extraMonth = nextNMonth % 12;
        mm = month + extraMonth;
        if (mm <= 0) {
            yy = yy + extraYear - 1;
            mm += 12;
        } else if (mm > 12) {
            yy = yy + extraYear + 1;
            mm -= 12;
        } else {
            yy = yy + extraYear;
        }
        int lastDay = DateTimeUtil.getMonthDays(yy, mm);
        return new CustomDate(yy, mm, lastDay);
    }

    @Override
    public String toString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The deprecated Date constructor counts years from 1900 and months from 0, in local time.
        Date date = new Date(this.year - 1900, this.month - 1, this.day);
        return sdf.format(date);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * Sets 23:59:59 on this date in the default time zone, the last second of that day.
     */
    private static long getTheEndTimeInMilliseconds(CustomDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(date.getYear(), date.getMonth() - 1, date.getDay(), 23, 59, 59);
        return calendar.getTimeInMillis();
    }
}
