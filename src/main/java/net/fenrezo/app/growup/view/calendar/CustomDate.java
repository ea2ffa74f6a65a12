package net.fenrezo.app.growup.view.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day of the growth calendar; month runs from 1 to 12.
 */
public class CustomDate implements Serializable {

    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * "yyyy-MM-dd" (or with "/" or without separators); null when it is no date.
     */
    public static CustomDate parseFromString(String dateString) {
        if (dateString == null) {
            return null;
        }
        String digits = dateString.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return null;
        }
        return new CustomDate(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)),
                Integer.parseInt(digits.substring(6, 8)));
    }

    /**
     * The last millisecond of this day.
     */
    public long getTheEndTimeInMilliseconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomDate)) {
            return false;
        }
        CustomDate other = (CustomDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
