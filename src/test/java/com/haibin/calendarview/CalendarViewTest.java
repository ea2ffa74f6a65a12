package com.haibin.calendarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    private CalendarView mCalendarView;
    private MonthView mMonthView;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mCalendarView = new CalendarView(activity);
        mCalendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean isClick) {
                mEvents.add("date " + calendar + " " + isClick);
            }
        });
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                mEvents.add("month " + year + "-" + month);
            }
        });
        mCalendarView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mCalendarView.layout(0, 0, 700, mCalendarView.getMeasuredHeight());
        mMonthView = (MonthView) ((ViewGroup) mCalendarView.getChildAt(0)).getChildAt(1);
    }

    /** The grid starts on the Sunday on or before the 1st of this month. */
    private static java.util.Calendar gridDay(int index) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.DAY_OF_MONTH, 1);
        day.add(java.util.Calendar.DAY_OF_MONTH, 1 - day.get(java.util.Calendar.DAY_OF_WEEK) + index);
        return day;
    }

    private void tapCell(int row, int column) {
        int cellWidth = mMonthView.getWidth() / 7;
        int cellHeight = mMonthView.getHeight() / 6;
        float x = column * cellWidth + cellWidth / 2f;
        float y = row * cellHeight + cellHeight / 2f;
        long now = SystemClock.uptimeMillis();
        mMonthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mMonthView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String key(java.util.Calendar day) {
        return String.format("%04d%02d%02d", day.get(java.util.Calendar.YEAR),
                day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Test
    public void tapOnDaySelectsItThroughTheListener() {
        tapCell(2, 3);

        assertEquals("[date " + key(gridDay(17)) + " true]", mEvents.toString());
        assertEquals(key(gridDay(17)), mCalendarView.getSelectedCalendar().toString());
    }

    @Test
    public void tapOnDayOfNextMonthTurnsTheMonthThenSelects() {
        java.util.Calendar last = gridDay(41);
        assertTrue(last.get(java.util.Calendar.DAY_OF_MONTH) < 20);

        tapCell(5, 6);

        assertEquals("[month " + last.get(java.util.Calendar.YEAR) + "-" + (last.get(java.util.Calendar.MONTH) + 1)
                + ", date " + key(last) + " true]", mEvents.toString());
    }
}
