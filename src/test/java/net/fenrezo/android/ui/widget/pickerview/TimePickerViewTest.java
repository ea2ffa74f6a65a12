/*
 * Drives the year-month-day time picker under Robolectric. Dates are built through a helper, then
 * set on the picker, and the test reads back what its wheels hold after a range or a day outside
 * the month has been applied.
 */
package net.fenrezo.android.ui.widget.pickerview;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimePickerViewTest {

    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time-of-day fields so built dates compare equal, and the 1-based
        // month is shifted down for Calendar.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    @Test
    public void selectedDateIsKeptInsideTheRange() {
        TimePickerView picker = new TimePickerView(RuntimeEnvironment.getApplication(), TimePickerView.Type.YEAR_MONTH_DAY);
        // As the asserts bear out, this range runs from 2020-03-10 to 2021-06-20, and 2021-05-08
        // lies inside it.
        picker.setRange(2020, 2021, 3, 6, 10, 20);
        picker.setTime(date(2021, 5, 8));
        assertEquals(date(2021, 5, 8), picker.getWheelTime().getTime());
        picker.setTime(date(2020, 1, 1));
        // 2020-01-01 is before the range's start, so it is raised to 2020-03-10.
        assertEquals(date(2020, 3, 10), picker.getWheelTime().getTime());
    }

    @Test
    public void dayWheelFollowsTheMonthLength() {
        TimePickerView picker = new TimePickerView(RuntimeEnvironment.getApplication(), TimePickerView.Type.YEAR_MONTH_DAY);
        picker.setTime(date(2021, 2, 28));
        // Day 31 is asked for in February 2021, which has 28 days, so the day wheel holds 28.
        picker.getWheelTime().setPicker(2021, 2, 31);
        assertEquals(date(2021, 2, 28), picker.getWheelTime().getTime());
    }
}
