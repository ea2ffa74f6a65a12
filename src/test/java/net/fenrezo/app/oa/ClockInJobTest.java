/*
 * Drives the clock-in, rule-setting, Wi-Fi, work-calendar and statistics screens under Robolectric
 * against an in-process server, seeding and reading its oaCheckRecords and oaCheckRule objects.
 * setUp logs in as teacher01, grants the location and Wi-Fi permissions, and gives the location
 * manager a fixed GPS fix whose coordinates come back as the stored clock-in place. Records are
 * keyed "tch1/" plus year-month-day, with month and day taken from Calendar and not zero-padded.
 * The calendar tests render natively and check pixels: fling sends a synthetic swipe, marked looks
 * for the mark colour in the drawn frame, and workCalendar reaches the calendar by tapping through
 * the clock-in screen.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;


import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.activity.CheckOnActivity;
import net.fenrezo.app.oa.activity.CheckStatisticsActivity;
import net.fenrezo.app.oa.activity.OACheckSettingActivity;
import net.fenrezo.app.oa.activity.WiFiSettingActivity;
import net.fenrezo.app.oa.activity.WorkCalendarActivity;
import net.fenrezo.app.oa.view.SimpleMonthView;
import net.fenrezo.xuelejz.AppJobs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Staff clock-in: "oa/dailyAttence" takes the location fix and clocks the teacher in on the
 * server, which keeps the day's record with the place; "oa/checkSetting" sets the work days; a late clock-in counts in the month's statistics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ClockInJobTest {
    /**
     * Created fresh for each test in setUp and stopped in tearDown.
     */
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        mOa = new OaTestSupport().login("teacher01", "js2024lj");
        // Every test starts with these granted; the one test that needs them missing denies the
        // Wi-Fi pair itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.155070);
        here.setLatitude(30.274085);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix is what the clock-in reports; formatted to six decimals it gives the
        // "120.155070,30.274085" checked below.
        shadowOf(manager).simulateLocation(here);
    }

    @After
    public void tearDown() {
        mOa.stop();
    }

    @AfterClass
    public static void forgetScreen() throws ReflectiveOperationException {
        // Runs once after all tests of the class; the call is reflective, hence the throws clause.
        DeclaredOrientation.forgetAdaptedScreen();
    }

    @Test
    public void teacherClocksInAtTheSchoolPlace() throws Exception {
        CheckOnActivity checkOn = mOa.open("oa/dailyAttence");
        View button = checkOn.findViewById(R.id.view_check_on_btn);
        // the button ticks the day of the server's time (oa/timecard/getServerTime: the stand-in's clock)
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        OaTestSupport.waitFor(() -> OaTestSupport.shows(button, today));
        assertTrue(OaTestSupport.shows(button, "上班打卡"));
        assertTrue(OaTestSupport.shows(button, today));
        button.performClick();
        JSONObject records = mOa.server.server.store().object("oaCheckRecords");
        // Waits until the first record's JSON text contains a clock-in time, not merely until a
        // record exists.
        OaTestSupport.waitFor(() -> !records.isEmpty() && records.values().iterator().next().toString().contains("checkInDatetime"));
        assertEquals(1, records.size());
        JSONObject record = (JSONObject) records.values().iterator().next();
        // Only the user part of the key is checked, not the date after the slash.
        assertTrue(records.keySet().iterator().next().startsWith("tch1/"));
        assertEquals("120.155070,30.274085", record.getString("checkInDesc"));
        // Clocked in only: the day's card shows the clock-in, no clock-out time yet.
        OaTestSupport.waitFor(() -> checkOn.findViewById(R.id.tv_info_check_in_time).isShown());
        // isShown is also false when any parent is hidden, so this checks the view is not visible
        // on screen.
        assertFalse(checkOn.findViewById(R.id.tv_info_check_out_time).isShown());
        // the button, now 下班打卡, keeps the server's day
        assertTrue(OaTestSupport.shows(button, "下班打卡"));
        assertTrue(OaTestSupport.shows(button, today));
    }

    @Test
    public void withoutTheWifiPermissionTheScreenOffersNoClockIn() throws Exception {
        // the server's time is not taken: no clock-in button, which would tick an unsynced day (1970-01-01)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
        CheckOnActivity checkOn = mOa.open("oa/dailyAttence");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(checkOn, "请打开定位、wifi权限"));
        assertTrue(OaTestSupport.shows(checkOn, "请打开定位、wifi权限"));
        assertFalse(checkOn.findViewById(R.id.view_check_on_btn).isShown());
    }

    @Test
    public void afterClockingOutTheButtonShowsTodaysHours() throws Exception {
        Calendar today = Calendar.getInstance();
        JSONObject record = new JSONObject();
        // Clock-in nine hours ago and clock-out half an hour ago: 9 h − 0.5 h = 8.5 h between
        // them.
        record.put("checkInDatetime", today.getTimeInMillis() - 9 * 3600000L);
        record.put("checkInDesc", "学校正门");
        record.put("checkOutDatetime", today.getTimeInMillis() - 1800000L);
        record.put("checkOutDesc", "学校正门");
        // Same key format as the server's: "tch1/", then year, month + 1 (Calendar months start at
        // 0) and day of month, without leading zeros.
        mOa.server.server.store().object("oaCheckRecords").put("tch1/" + today.get(Calendar.YEAR) + "-"
                + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH), record);
        CheckOnActivity checkOn = mOa.open("oa/dailyAttence");
        // The expected text is built with the app's own formatter from 8 * 3600 + 1800 = 30600
        // seconds, so it follows that formatter's output.
        OaTestSupport.waitFor(() -> OaTestSupport.shows(checkOn, "今日工时"));

        // 8.5 hours between the two clocks
        assertTrue(OaTestSupport.shows(checkOn, DateTimeUtil.formatSecondForClockFriendly(8 * 3600 + 1800)));
    }

    @Test
    public void theHeadAddsSaturdayToTheWorkDays() throws Exception {
        OACheckSettingActivity rules = mOa.open("oa/checkSetting");
        // 17:30 appears once the rule has loaded.
        OaTestSupport.waitFor(() -> OaTestSupport.shows(rules, "17:30"));
        ViewGroup week = rules.findViewById(R.id.fl_oaSetting_weekList);
        // Taps the week list's seventh child; the test then expects workingDays to read "0111111".
        week.getChildAt(6).performClick();
        // The screen sends the work days a second after the last tap.
        OaTestSupport.waitFor(() -> "0111111".equals(mOa.server.server.store().object("oaCheckRule").getString("workingDays")));

        assertEquals("0111111", mOa.server.server.store().object("oaCheckRule").getString("workingDays"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void todaysClockInShowsInTheWorkCalendar() throws Exception {
        // Every day is a work day and today has a 09:00 clock-in, so today is the one late day.
        Calendar today = clockInLateToday();
        WorkCalendarActivity calendar = workCalendar();
        RecyclerView list = ((XLRecyclerView) calendar.findViewById(R.id.rv_workCalendar_list)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "学校正门"));

        assertTrue(OaTestSupport.shows(list, "上班打卡时间09:00"));
        assertTrue(OaTestSupport.shows(list, "学校正门"));
        // it opens on this month, named under the calendar, and marks today's late clock-in with the yellow dot
        String month = String.format("%d年%d月", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        assertTrue(OaTestSupport.shows(calendar.findViewById(R.id.tv_workCalendar_title), month));
        View days = AppJobs.find(calendar.findViewById(R.id.fl_workCalendar_calendarView), SimpleMonthView.class);
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index in a grid of 7 columns that starts on Sunday, counted from 0: for a month
        // whose 1st is a Wednesday (DAY_OF_WEEK 4) and today the 10th, 4 − 2 + 10 = 12, which is
        // column 5 (Friday) of row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 2 + today.get(Calendar.DAY_OF_MONTH);
        int[] at = new int[2];
        days.getLocationInWindow(at);
        // Seven columns and six rows; x and y are the window coordinates of the cell's top-left
        // corner.
        int width = days.getWidth() / 7, height = days.getHeight() / 6, x = at[0] + cell % 7 * width, y = at[1] + cell / 7 * height;
        // Searches only that cell of the captured frame for the mark colour, polling until it is
        // drawn.
        OaTestSupport.waitFor(() -> AppJobs.hasColour(AppJobs.frame(days), x, y, width, height, 0xffffb424));
        assertTrue(AppJobs.hasColour(AppJobs.frame(days), x, y, width, height, 0xffffb424));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theWorkCalendarTurnsBackAndToAMonthPickedByYear() throws Exception {
        // Every day a work day: each past day without clocks is marked as missed.
        mOa.server.server.store().object("oaCheckRule").put("workingDays", "1111111");
        // With every day a work day, the whole previous month has past days without clocks to
        // mark.
        WorkCalendarActivity calendar = workCalendar();
        View days = calendar.findViewById(R.id.fl_workCalendar_calendarView);
        TextView title = calendar.findViewById(R.id.tv_workCalendar_title);
        // a fling to the right: the month before, named and marked
        fling(days, 280, 0);
        // Calendar.add rolls the year, so in January this gives December of the year before.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        // Waits until marks are drawn, so the swipe has finished and the month has loaded.
        OaTestSupport.waitFor(() -> marked(days));
        assertEquals(before.get(Calendar.YEAR) + "年" + (before.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        // from the week page (an upward fling) the title opens the year choice: the year before, 12月, as its month page
        fling(days, 0, -120);
        // The title is tapped after the upward swipe; per the comment above, that is when it opens
        // the year choice.
        AppJobs.tap(title);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // "‹" steps the year choice back one year; the first view with that text is tapped.
        days.findViewsWithText(found, "‹", View.FIND_VIEWS_WITH_TEXT);
        AppJobs.tap(found.get(0));
        found.clear();
        days.findViewsWithText(found, "12月", View.FIND_VIEWS_WITH_TEXT);
        AppJobs.tap(found.get(0));
        // The title must read the year before the previous month's year with 12月, and the page
        // must show marks.
        OaTestSupport.waitFor(() -> title.getText().toString().equals((before.get(Calendar.YEAR) - 1) + "年12月") && marked(days));
        assertTrue(marked(days));
    }

    /** A finger moved across the middle of the view by dx, dy px in 100 ms, and lifted. */
    private static void fling(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Start point chosen so the stroke is centred on the view: on a 720 px wide view, dx 280
        // runs from 220 to 500 px across it.
        float x = at[0] + (view.getWidth() - dx) / 2, y = at[1] + (view.getHeight() - dy) / 2;
        long t = SystemClock.uptimeMillis();
        // Eleven events: DOWN at step 0, MOVE for steps 1 to 9 and UP at step 10, 10 ms apart, so
        // 100 ms in all.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dispatched from the root view so the touch goes through normal hit-testing, parent
            // interception included; the last argument is the meta state.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // Runs the work the gesture posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the calendar as drawn shows a mark. */
    private static boolean marked(View calendar) {
        int[] at = new int[2];
        calendar.getLocationInWindow(at);
        // Searches the whole view's area of the drawn frame, not one cell.
        return AppJobs.hasColour(AppJobs.frame(calendar), at[0], at[1], calendar.getWidth(), calendar.getHeight(), 0xffffb424);
    }

    /** Every day a work day, whichever day the test runs on, and today's clock-in at 09:00, late: today. */
    private Calendar clockInLateToday() {
        // All seven days are work days, so the test does not depend on which weekday it runs.
        mOa.server.server.store().object("oaCheckRule").put("workingDays", "1111111");
        Calendar today = Calendar.getInstance();
        // Only hour and minute are set; seconds and milliseconds keep their current values.
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 0);
        JSONObject record = new JSONObject();
        record.put("checkInDatetime", today.getTimeInMillis());
        record.put("checkInDesc", "学校正门");
        mOa.server.server.store().object("oaCheckRecords").put("tch1/" + today.get(Calendar.YEAR) + "-"
                + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH), record);
        return today;
    }

    /** The clock-in screen's 记录 tapped by finger: the work calendar, its screen adapted to the portrait it declares, as on a device (the marks take their size from it). */
    private WorkCalendarActivity workCalendar() throws Exception {
        // Registered before the screen opens, so the activities created after it get these
        // lifecycle callbacks.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new DeclaredOrientation());
        CheckOnActivity checkOn = mOa.open("oa/dailyAttence");
        // without the statistics permission the records link is hidden and the bar offers 记录
        View records = checkOn.findViewById(R.id.title_right_text);
        // The link is polled until shown and reading 记录, which happens once the screen has loaded
        // without the statistics permission.
        OaTestSupport.waitFor(() -> records.isShown() && "记录".contentEquals(((TextView) records).getText()));
        AppJobs.tap(records);
        return AppJobs.follow(checkOn, WorkCalendarActivity.class);
    }

    @Test
    public void theHeadUnbindsTheOfficeWifi() throws Exception {
        OACheckSettingActivity rules = mOa.open("oa/checkSetting");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(rules, "17:30"));
        rules.findViewById(R.id.fl_oaSetting_wifiContainer).performClick();
        // Built from the intent the settings screen recorded when the Wi-Fi row was tapped.
        WiFiSettingActivity wifi = Robolectric.buildActivity(WiFiSettingActivity.class, shadowOf(rules).getNextStartedActivity()).setup().get();
        RecyclerView list = ((XLRecyclerView) wifi.findViewById(R.id.rv_setting_wifi)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "school-office"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (OaTestSupport.shows(list.getChildAt(i), "school-office")) {
                // Taps the bound marker on the school-office row, which asks for confirmation in a
                // popup.
                list.getChildAt(i).findViewById(R.id.tv_setting_bound).performClick();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.android_alert_positive_btn).performClick();
        // The stored rule's wifi array empties once the unbinding reaches the server.
        OaTestSupport.waitFor(() -> mOa.server.server.store().object("oaCheckRule").getJSONArray("wifi").isEmpty());

        assertTrue(mOa.server.server.store().object("oaCheckRule").getJSONArray("wifi").isEmpty());
    }

    @Test
    public void aLateClockInCountsInTheMonthsStatistics() throws Exception {
        Calendar today = clockInLateToday();
        // the clock-in screen's 本月考勤统计
        CheckOnActivity checkOn = mOa.open("oa/dailyAttence");
        View month = checkOn.findViewById(R.id.tv_check_on_statistics);
        // the screen loaded (the link itself stays INVISIBLE without the statistics permission)
        OaTestSupport.waitFor(() -> checkOn.findViewById(R.id.view_check_on_btn).isShown());
        month.performClick();
        // Built from the intent the clock-in screen recorded when the link was clicked.
        CheckStatisticsActivity statistics = Robolectric.buildActivity(CheckStatisticsActivity.class, shadowOf(checkOn).getNextStartedActivity()).setup().get();
        RecyclerView list = ((XLRecyclerView) statistics.findViewById(R.id.rv_statistics_info)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "迟到"));

        View late = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Keeps the last row that shows 迟到.
            late = OaTestSupport.shows(list.getChildAt(i), "迟到") ? list.getChildAt(i) : late;
        }
        // The one late clock-in from clockInLateToday makes the count "1".
        assertEquals("1", ((TextView) late.findViewById(R.id.tv_statistics_num)).getText().toString());
    }
}
