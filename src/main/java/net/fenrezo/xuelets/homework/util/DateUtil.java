package net.fenrezo.xuelets.homework.util;

import java.util.Calendar;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;

/** The day and time texts of the work lists. */
public class DateUtil {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** A calendar at the given time in milliseconds (text); 0 when it is no number. */
    public static Calendar parseFrom(String timeInMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ConvertUtil.toLong(timeInMs));
        return calendar;
    }

    /** 今天, 昨天, or the day of the week. */
    public static String getWeekDayName(Calendar calendar) {
        int days = daysBeforeToday(calendar);
        if (days == 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Month and day, with the year when it is not this year. */
    public static String getDateName(Calendar calendar) {
        boolean thisYear = calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return DateTimeUtil.longToDateStr(calendar.getTimeInMillis(), thisYear ? "M月d日" : "yyyy年M月d日");
    }

    /** The time of day for today and yesterday (with the day's name), else the date and time. */
    public static String getTimeDisPlay(Calendar calendar) {
        String time = DateTimeUtil.longToDateStr(calendar.getTimeInMillis(), "HH:mm");
        int days = daysBeforeToday(calendar);
        if (days == 0 || days == 1) {
            return getWeekDayName(calendar) + " " + time;
        }
        return getDateName(calendar) + " " + time;
    }

    private static int daysBeforeToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        Calendar day = (Calendar) calendar.clone();
        for (Calendar c : new Calendar[]{today, day}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000d);
    }
}
