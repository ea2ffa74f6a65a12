package net.fenrezo.xuelets.challenge.util;

import java.util.Calendar;

/** The current year and month (1-12), which the monthly rankings are keyed by. */
public class DateUtil {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
