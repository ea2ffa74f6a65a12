package net.fenrezo.android.common.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times in milliseconds (as numbers or as the server's digit strings) and dates as display
 * texts, and durations as clock texts.
 */
public class DateTimeUtil {
    public static final String[] MONTH_IN_CHINA = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    private static final String[] WEEK_IN_CHINA = {"日", "一", "二", "三", "四", "五", "六"};
    private static final long DAY = 24L * 60 * 60 * 1000;

    // ---------------------------------------------------------------- texts of a time

    public static String longToDateStr(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String longToDateStr(String time, String pattern) {
        return longToDateStr(ConvertUtil.toLong(time), pattern);
    }

    public static String dateToString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The date of text in the pattern, or null when it doesn't parse. */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The time of text in the pattern, or 0 when it doesn't parse. */
    public static long dateStrToLong(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? 0 : date.getTime();
    }

    public static String toYYYYMMdd(long time) {
        return longToDateStr(time, "yyyy-MM-dd");
    }

    public static String toYYYYMMdd(String time) {
        return toYYYYMMdd(ConvertUtil.toLong(time));
    }

    public static String toYYYYMMddDot(long time) {
        return longToDateStr(time, "yyyy.MM.dd");
    }

    public static String toYYYYMMddDot(String time) {
        return toYYYYMMddDot(ConvertUtil.toLong(time));
    }

    public static String toYYYYMMddHHmm(long time) {
        return longToDateStr(time, "yyyy-MM-dd HH:mm");
    }

    public static String toYYYYMMddHHmm(String time) {
        return toYYYYMMddHHmm(ConvertUtil.toLong(time));
    }

    public static String toYYYYMMddHHmmss(long time) {
        return longToDateStr(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String toYYYYMMddHHmmss(String time) {
        return toYYYYMMddHHmmss(ConvertUtil.toLong(time));
    }

    public static String toMMddHHmm(long time) {
        return longToDateStr(time, "MM-dd HH:mm");
    }

    public static String toMMddHHmm(String time) {
        return toMMddHHmm(ConvertUtil.toLong(time));
    }

    public static String toHHmmss(long time) {
        return longToDateStr(time, "HH:mm:ss");
    }

    public static String toHHmmss(String time) {
        return toHHmmss(ConvertUtil.toLong(time));
    }

    public static String toHourMinsTime(long time) {
        return longToDateStr(time, "HH:mm");
    }

    public static String toHourMinsTime(String time) {
        return toHourMinsTime(ConvertUtil.toLong(time));
    }

    public static String formatTimeMinute(long time) {
        return toHourMinsTime(time);
    }

    public static String formatTimeMinute(String time) {
        return toHourMinsTime(time);
    }

    public static String toChineseYYYYMM(long time) {
        return longToDateStr(time, "yyyy年MM月");
    }

    public static String toChineseYYYYMM(String time) {
        return toChineseYYYYMM(ConvertUtil.toLong(time));
    }

    public static String toChineseMMdd(long time) {
        return longToDateStr(time, "MM月dd日");
    }

    public static String toChineseMMdd(String time) {
        return toChineseMMdd(ConvertUtil.toLong(time));
    }

    public static String chineseYearMonthDay(long time) {
        return longToDateStr(time, "yyyy年MM月dd日");
    }

    public static String chineseYearMonthDay(String time) {
        return chineseYearMonthDay(ConvertUtil.toLong(time));
    }

    public static String chineseYearMonthDayHHMM(long time) {
        return longToDateStr(time, "yyyy年MM月dd日 HH:mm");
    }

    public static String chineseYearMonthDayHHMM(String time) {
        return chineseYearMonthDayHHMM(ConvertUtil.toLong(time));
    }

    public static String chineseYearMonthDayTime(long time) {
        return longToDateStr(time, "yyyy年MM月dd日 HH:mm:ss");
    }

    public static String chineseYearMonthDayTime(String time) {
        return chineseYearMonthDayTime(ConvertUtil.toLong(time));
    }

    /** "2026年12月17日 上午" or "下午". */
    public static String toChineseYYYYMMddAMPM(long time) {
        return chineseYearMonthDay(time) + (isAM(time) ? " 上午" : " 下午");
    }

    public static String toChineseYYYYMMddAMPM(String time) {
        return toChineseYYYYMMddAMPM(ConvertUtil.toLong(time));
    }

    public static String formatCurDay(long time) {
        return toYYYYMMdd(time);
    }

    /** "2026-12-17 星期四". */
    public static String formatDateWithWeek(Date date) {
        return dateToString(date, "yyyy-MM-dd") + " " + getWeekStrByMillis(date.getTime()).replace("周", "星期");
    }

    /** A message time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" this year, else "yyyy-MM-dd". */
    public static String messageTimeFormat(long time) {
        long now = System.currentTimeMillis();
        int days = daysDiff(now, time);
        if (days == 0) {
            return toHourMinsTime(time);
        }
        if (days == 1) {
            return "昨天 " + toHourMinsTime(time);
        }
        if (isSameYear(now, time)) {
            return longToDateStr(time, "MM-dd");
        }
        return toYYYYMMdd(time);
    }

    public static String messageTimeFormat(String time) {
        return messageTimeFormat(ConvertUtil.toLong(time));
    }

    /** "周一" ... "周日". */
    public static String getWeekStrByMillis(long time) {
        Calendar calendar = calendar(time);
        return "周" + WEEK_IN_CHINA[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekByMillis(long time) {
        return getWeekStrByMillis(time);
    }

    public static String getWeekByMillis(String time) {
        return getWeekStrByMillis(ConvertUtil.toLong(time));
    }

    /** "MM/dd-MM/dd": the week (Monday to Sunday) that holds day, ending at end at the latest. */
    public static String getWeekString(long day, long end) {
        return getWeekString(day, end, "MM/dd");
    }

    /**
     * "MM/dd-MM/dd" in the pattern: the week (Monday to Sunday, as the week pickers reckon it) that
     * holds day, its last day being end when end comes earlier (but never before day).
     */
    public static String getWeekString(long day, long end, String pattern) {
        Calendar calendar = calendar(day);
        // DAY_OF_WEEK runs from Sunday=1: Monday gives 0 days back, Sunday 6.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        long first = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        long last = Math.max(day, Math.min(calendar.getTimeInMillis(), end));
        return longToDateStr(first, pattern) + "-" + longToDateStr(last, pattern);
    }

    /** A name for a recording: the time to the millisecond. */
    public static String generateSequenceNo() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /** "刚刚", "x分钟前", "x小时前", "昨天", then "MM-dd", and "yyyy-MM-dd" before this year. */
    public static String friendlyTime1(long time) {
        long passed = System.currentTimeMillis() - time;
        if (passed < 60 * 1000L) {
            return "刚刚";
        }
        if (passed < 60 * 60 * 1000L) {
            return passed / (60 * 1000L) + "分钟前";
        }
        if (isSameDay(time, System.currentTimeMillis())) {
            return passed / (60 * 60 * 1000L) + "小时前";
        }
        if (daysDiff(System.currentTimeMillis(), time) == 1) {
            return "昨天";
        }
        return isSameYear(time, System.currentTimeMillis()) ? longToDateStr(time, "MM-dd") : toYYYYMMdd(time);
    }

    public static String friendlyTime1(String time) {
        return friendlyTime1(ConvertUtil.toLong(time));
    }

    /** "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
    public static String friendlyTime2(long time) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) {
            return toHourMinsTime(time);
        }
        if (daysDiff(now, time) == 1) {
            return "昨天 " + toHourMinsTime(time);
        }
        return isSameYear(time, now) ? toMMddHHmm(time) : toYYYYMMdd(time);
    }

    public static String friendlyTime2(String time) {
        return friendlyTime2(ConvertUtil.toLong(time));
    }

    public static String friendlyTime2(Date date) {
        return friendlyTime2(date.getTime());
    }

    /** "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String friendlyTime3(long time) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now) || daysDiff(now, time) == 1) {
            return friendlyTime2(time);
        }
        return isSameYear(time, now) ? toMMddHHmm(time) : toYYYYMMddHHmm(time);
    }

    /** "刚刚", "x分钟前", "x小时前", "x天前" within a week, else "yyyy-MM-dd". */
    public static String friendlyTimeVariant2(long time) {
        long passed = System.currentTimeMillis() - time;
        if (passed < 60 * 1000L) {
            return "刚刚";
        }
        if (passed < 60 * 60 * 1000L) {
            return passed / (60 * 1000L) + "分钟前";
        }
        if (passed < DAY) {
            return passed / (60 * 60 * 1000L) + "小时前";
        }
        if (passed < 7 * DAY) {
            return passed / DAY + "天前";
        }
        return toYYYYMMdd(time);
    }

    public static String friendlyTimeVariant2(String time) {
        return friendlyTimeVariant2(ConvertUtil.toLong(time));
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String friendlyDate2(long time) {
        return toYYYYMMddHHmm(time);
    }

    /** "今天", "昨天", else "MM月dd日" ("yyyy年MM月dd日" before this year). */
    public static String friendlyDate3(long time) {
        long now = System.currentTimeMillis();
        int days = daysDiff(now, time);
        if (days == 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        return isSameYear(time, now) ? toChineseMMdd(time) : chineseYearMonthDay(time);
    }

    // ---------------------------------------------------------------- comparing times

    public static boolean isAM(long time) {
        return calendar(time).get(Calendar.AM_PM) == Calendar.AM;
    }

    public static boolean isSameDay(long first, long second) {
        return daysDiff(first, second) == 0;
    }

    public static boolean isSameDay(String first, String second) {
        return isSameDay(ConvertUtil.toLong(first), ConvertUtil.toLong(second));
    }

    public static boolean isSameYear(long first, long second) {
        return yearDiff(first, second) == 0;
    }

    public static boolean isSameYear(String first, String second) {
        return isSameYear(ConvertUtil.toLong(first), ConvertUtil.toLong(second));
    }

    public static boolean isSameWeek(long first, long second) {
        return getFirstDayOfWeek(first).getTime() == getFirstDayOfWeek(second).getTime();
    }

    /** Calendar days from second to first (positive when first is later). */
    public static int daysDiff(long first, long second) {
        return (int) Math.round((dayStart(first) - dayStart(second)) / (double) DAY);
    }

    public static int daysDiff(String first, String second) {
        return daysDiff(ConvertUtil.toLong(first), ConvertUtil.toLong(second));
    }

    /** Calendar days from first to second (negative when second lies before first). */
    public static int daysDiff(Date first, Date second) {
        return daysDiff(second.getTime(), first.getTime());
    }

    public static int monthDiff(long first, long second) {
        Calendar a = calendar(first);
        Calendar b = calendar(second);
        return (a.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + a.get(Calendar.MONTH) - b.get(Calendar.MONTH);
    }

    public static int monthDiff(String first, String second) {
        return monthDiff(ConvertUtil.toLong(first), ConvertUtil.toLong(second));
    }

    public static int yearDiff(long first, long second) {
        return calendar(first).get(Calendar.YEAR) - calendar(second).get(Calendar.YEAR);
    }

    public static int yearDiff(Date first, Date second) {
        return yearDiff(first.getTime(), second.getTime());
    }

    /** Days from today to the date (negative when it lies before today). */
    public static int daysFromToday(Date date) {
        return daysDiff(date.getTime(), System.currentTimeMillis());
    }

    /** True when the first "HH:mm" time of day lies after the second. */
    public static boolean isFirstBiggerThanSecond(String first, String second) {
        return minutesOfDay(first) > minutesOfDay(second);
    }

    // ---------------------------------------------------------------- calendar steps

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getYear(Date date) {
        return calendar(date.getTime()).get(Calendar.YEAR);
    }

    /** The month of now, from 1. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** The day of the month of now. */
    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** The days of the month (month from 1). */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** "yyyy-MM" of the calendar's month moved by months. */
    public static String getAfterMonth(int months, Calendar calendar) {
        Calendar moved = (Calendar) calendar.clone();
        moved.add(Calendar.MONTH, months);
        return dateToString(moved.getTime(), "yyyy-MM");
    }

    public static Date getTimeAfterSomeHours(Date date, int hours) {
        return new Date(date.getTime() + hours * 60L * 60 * 1000);
    }

    /** The Monday (00:00) of the week of time. */
    public static Date getFirstDayOfWeek(long time) {
        Calendar calendar = calendar(dayStart(time));
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return calendar.getTime();
    }

    public static Date getFirstDayOfWeek(Date date) {
        return getFirstDayOfWeek(date.getTime());
    }

    /** The Sunday (00:00) of the week of time. */
    public static Date getLastDayOfWeek(long time) {
        return new Date(getFirstDayOfWeek(time).getTime() + 6 * DAY);
    }

    // ---------------------------------------------------------------- durations

    /** milliseconds as "mm:ss". */
    public static String formatMillionForClock(int millis) {
        int seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatMillionForClock(long millis) {
        return formatMillionForClock((int) Math.min(millis, Integer.MAX_VALUE));
    }

    /** milliseconds as "x分x秒" ("x秒" under a minute). */
    public static String formatMillionForClockFriendly(int millis) {
        return formatSecondForClockFriendly(millis / 1000);
    }

    /** seconds as "x时x分x秒", leaving out leading zero parts. */
    public static String formatSecondForClockFriendly(int seconds) {
        seconds = Math.max(0, seconds);
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("时");
        }
        if (hours > 0 || minutes > 0) {
            builder.append(minutes).append("分");
        }
        return builder.append(seconds % 60).append("秒").toString();
    }

    /** milliseconds as "x分x秒". */
    public static String formatMillionSecondsWithMinutesAndSeconds(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }

    /** milliseconds as "HH:mm:ss", or "mm:ss" under an hour. */
    public static String smartFormatMillionForClock(int millis) {
        return smartFormatSecondsForClock(millis / 1000);
    }

    /** seconds as "HH:mm:ss", or "mm:ss" under an hour. */
    public static String smartFormatSecondsForClock(int seconds) {
        seconds = Math.max(0, seconds);
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** milliseconds as "x时x分x秒", leaving out leading zero parts. */
    public static String smartFormatMillionForClockZh(long millis) {
        return formatSecondForClockFriendly((int) (millis / 1000));
    }

    public static String smartFormatMillionForClockZh(String millis) {
        return smartFormatMillionForClockZh(ConvertUtil.toLong(millis));
    }

    /** The seconds of a clock text "HH:mm:ss" or "mm:ss" (0 when it doesn't parse). */
    public static int smartFormatClockForSeconds(String clock) {
        if (clock == null || clock.trim().isEmpty()) {
            return 0;
        }
        int seconds = 0;
        for (String part : clock.trim().split(":")) {
            seconds = seconds * 60 + ConvertUtil.toInt(part);
        }
        return seconds;
    }

    /** seconds as "x分钟" (at least 1 分钟 when there are any), or "x小时x分钟" from an hour. */
    public static String formatSecondForCoachCardView(int seconds) {
        if (seconds <= 0) {
            return "0分钟";
        }
        int minutes = Math.max(1, (seconds + 59) / 60);
        if (minutes >= 60) {
            return minutes / 60 + "小时" + minutes % 60 + "分钟";
        }
        return minutes + "分钟";
    }

    // ---------------------------------------------------------------- helpers

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static long dayStart(long time) {
        Calendar calendar = calendar(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static int minutesOfDay(String time) {
        if (time == null || !time.contains(":")) {
            return ConvertUtil.toInt(time);
        }
        String[] parts = time.trim().split(":");
        return ConvertUtil.toInt(parts[0]) * 60 + ConvertUtil.toInt(parts[1]);
    }
}
