package net.fenrezo.app.growup.util;

import java.util.Calendar;

/**
 * Day or night look of the growth pages.
 */
public class GrowUpHelper {

    /**
     * Day runs from 6:00 to 17:59.
     */
    public static boolean isDay() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }
}
