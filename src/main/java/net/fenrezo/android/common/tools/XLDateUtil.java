package net.fenrezo.android.common.tools;

import java.util.Calendar;

/**
 * Day and month steps of a time in milliseconds.
 */
public class XLDateUtil {

    /** The start (00:00:00.000) of the day of time. */
    public static long getDayTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The last moment (23:59:59.999) of the day of time. */
    public static long reachLastTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayTime(time));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /** time moved by months months (negative: back). */
    public static long getTimeByMonthDiff(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }
}
