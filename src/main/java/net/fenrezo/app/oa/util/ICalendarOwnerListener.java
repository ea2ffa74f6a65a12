/*
 * Callbacks through which a calendar owner says whether a month matches its current one and
 * whether a day was picked by the user.
 */
package net.fenrezo.app.oa.util;

import com.haibin.calendarview.Calendar;

public interface ICalendarOwnerListener {
    boolean sameWithCurrentMonth(int month);

    boolean isUserSelect(Calendar calendar);
}
