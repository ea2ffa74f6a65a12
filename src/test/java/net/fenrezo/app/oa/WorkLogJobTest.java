/*
 * Covers writing, correcting, forwarding, listing and filtering work logs as the teacher account
 * tch1. setUp records in the store's "oaLastReceivers" object, under key "tch1/1", that the last
 * daily log went to tch2, and the new-log test expects that receiver to be reused. Logs are plain
 * JSONObjects added straight to the "oaLogs" list, either by log() or inline, and the assertions
 * read them back from the store after a screen submits. Screens opened by a tap are built from the
 * intent the previous screen started. Two tests fix the display qualifiers so that taps at
 * computed coordinates land on the intended views.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.activity.ApproveSelectPersonActivity;
import net.fenrezo.app.oa.activity.LogDetailActivity;
import net.fenrezo.app.oa.activity.LogEditActivity;
import net.fenrezo.app.oa.activity.LogFilterActivity;
import net.fenrezo.app.oa.activity.MyReceiveLogListActivity;
import net.fenrezo.app.oa.activity.MySubmissionLogListActivity;
import net.fenrezo.app.oa.view.LogEditInputItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Work logs: a teacher writes a daily log on "oa/logEdit"; it goes to the receivers of the last
 * log and keeps what was written. A received log is read on "oa/logDetail" and forwarded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class WorkLogJobTest {
    /**
     * A fresh instance for each test, rebuilt and logged in by setUp.
     */
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        mOa = new OaTestSupport().login("teacher01", "js2024lj");
        // The daily log the teacher sent before went to the head teacher tch2.
        JSONArray last = new JSONArray();
        last.add("tch2");
        // Stored before any screen opens, so the edit screen's first request already finds it.
        mOa.server.server.store().object("oaLastReceivers").put("tch1/1", last);
    }

    @After
    public void tearDown() {
        mOa.stop();
    }

    /**
     * A fixed 360x640 dp screen at xhdpi (density 2) keeps the calendar's size, and so the
     * computed tap point, the same on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void dailyLogGoesToTheLastReceivers() throws Exception {
        // Type "1" matches the logType 1 that the daily logs in these tests carry.
        LogEditActivity edit = mOa.open("oa/logEdit", "PARAM_TYPE", "1");
        View commit = edit.findViewById(R.id.title_right_text);
        // The commit action becomes visible only after the form has loaded, so it gates the steps
        // below.
        OaTestSupport.waitFor(() -> commit.getVisibility() == View.VISIBLE);
        // its date, by finger: the month drops below it, and a day tapped where the month draws it
        // (the 1st, the 2nd on a 1st; weeks from Monday, under the weekday row) becomes the log's date
        TextView date = edit.findViewById(R.id.tv_oaLog_editDate);
        net.fenrezo.xuelejz.AppJobs.tap(date);
        View month = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE) == 1 ? 2 : 1, 0, 0, 0);
        // The milliseconds are cleared as well, so the value equals the midnight beginDate that
        // the log should be stored with.
        day.set(Calendar.MILLISECOND, 0);
        // The header must show the year and then the month named by MONTH_IN_CHINA. Calendar
        // months start at 0, which lets the month serve directly as the array index.
        assertEquals(day.get(Calendar.YEAR) + " " + DateTimeUtil.MONTH_IN_CHINA[day.get(Calendar.MONTH)] + "月",
                ((TextView) month.findViewById(R.id.tv_log_calendarshow)).getText().toString());
        View days = month.findViewById(R.id.logcalendarview);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DATE, 1);
        // Gives the cell index in a grid whose weeks start on Monday: the offset of the 1st plus
        // the day minus one. For example, if the 1st falls on a Wednesday (DAY_OF_WEEK 4), (4 - 2
        // + 7) % 7 = 2, so the 1st is cell 2 and the 2nd is cell 3. If it falls on a Sunday (1),
        // the offset is 6.
        int cell = (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7 + day.get(Calendar.DATE) - 1;
        // line is a 12 dp strip at the top (24 px at density 2). The remaining height is split
        // into 7 rows, with the weekday row first, so date row r is centred at line + (r + 1.5) *
        // h. The width gives 7 columns, with w taken as the integer quotient of the width divided
        // by 7.
        float line = 12 * edit.getResources().getDisplayMetrics().density, w = days.getWidth() / 7, h = (int) (days.getHeight() - line) / 7;
        net.fenrezo.xuelejz.AppJobs.tap(days, (cell % 7 + 0.5f) * w, line + (cell / 7 + 1.5f) * h);
        // The date label must show the picked day in the Chinese year-month-day format, which
        // proves the tap hit the intended cell.
        assertEquals(DateTimeUtil.chineseYearMonthDay(day.getTimeInMillis()), date.getText().toString());
        LogEditInputItemView done = edit.findViewById(R.id.fl_oaLog_editInputItemOne).findViewById(R.id.logitem_oaLog_edit);
        done.getEtContent().setText("完成三年级期中试卷讲评");
        commit.performClick();
        // "oaLogs" holds no logs when this test starts, so a size of one means the submission
        // reached the server.
        OaTestSupport.waitFor(() -> mOa.server.server.store().list("oaLogs").size() == 1);

        JSONObject log = mOa.server.server.store().list("oaLogs").getJSONObject(0);
        assertEquals("tch1", log.getString("userId"));
        // The receivers come from the entry setUp stored, not from any choice made on the screen.
        assertEquals("[\"tch2\"]", log.getJSONArray("receivers").toJSONString());
        assertEquals("完成三年级期中试卷讲评", log.getString("workDone"));
        // beginDate must equal the picked day's midnight in ms, as built above.
        assertEquals(day.getTimeInMillis(), log.getLongValue("beginDate"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aReceivedLogIsForwardedToAnotherColleague() throws Exception {
        // The true argument asks fastjson for an ordered JSONObject, which keeps keys in insertion
        // order.
        JSONObject log = new JSONObject(true);
        log.put("id", "log9");
        log.put("userId", "tch2");
        log.put("logType", 1);
        log.put("beginDate", System.currentTimeMillis());
        log.put("endDate", System.currentTimeMillis());
        log.put("createTime", System.currentTimeMillis());
        log.put("workDone", "批改四年级数学作业");
        // singletonList is immutable, so it is wrapped in an ArrayList. Forwarding adds a receiver
        // to this array, and the final assertion reads it.
        log.put("receivers", new JSONArray(new ArrayList<Object>(Collections.singletonList("tch1"))));
        log.put("readBy", new JSONArray());
        mOa.server.server.store().list("oaLogs").add(log);
        // As the received-logs list opens it (mode 1): forwarding is its one menu option.
        LogDetailActivity detail = mOa.open("oa/logDetail", "param_log_id", "log9", "param_log_type", "1", "param_log_mode", "1");
        View menu = detail.findViewById(R.id.title_right_image);
        // The menu icon appears only after the detail has loaded, so taps wait for it.
        OaTestSupport.waitFor(() -> menu.getVisibility() == View.VISIBLE);
        // the log under its bar, the bar on top of the screen
        assertTrue(OaTestSupport.shows(detail, "今日完成工作："));
        assertTrue(OaTestSupport.shows(detail, "批改四年级数学作业"));
        // The menu's top, in window pixels, must lie within the first 56 dp. At density 2 that
        // bound is 112 px, which places the icon in a bar at the top.
        int[] at = new int[2];
        menu.getLocationInWindow(at);
        assertTrue("the bar's menu at y " + at[1], at[1] < 56 * detail.getResources().getDisplayMetrics().density);
        net.fenrezo.xuelejz.AppJobs.tap(menu);
        // Takes the popup the application shadow saw last. The list id comes from the common
        // module's resources.
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(net.fenrezo.android.common.R.id.lv_pop_menu_list);
        // Clicks option 0 without passing a row view.
        options.performItemClick(null, 0, 0);

        ApproveSelectPersonActivity select = Robolectric.buildActivity(ApproveSelectPersonActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(select, "王丽"));
        // The picker's list is found by its shape: the first shown RecyclerView whose adapter
        // holds data.
        RecyclerView people = findList(select.getWindow().getDecorView());
        for (int i = 0; i < people.getChildCount(); i++) {
            if (OaTestSupport.shows(people.getChildAt(i), "王丽")) {
                people.getChildAt(i).performClick();
            }
        }
        select.findViewById(R.id.title_right_text).performClick();
        // The test takes the picker's finishing as the sign that the forward request is done.
        OaTestSupport.waitFor(select::isFinishing);

        // Reads the same log object that was put into the store and expects the picked colleague's
        // id, tch3, among its receivers.
        assertTrue(log.getJSONArray("receivers").contains("tch3"));
    }

    @Test
    public void theSenderCorrectsHisLogFromItsDetail() throws Exception {
        // The logged-in teacher sent this log, and the detail opens in mode 0. There, the first
        // menu option leads to the edit screen.
        JSONObject log = log("log8", "tch1", "tch2", "期中试卷讲评初稿");
        LogDetailActivity detail = mOa.open("oa/logDetail", "param_log_id", "log8", "param_log_type", "1", "param_log_mode", "0");
        View menu = detail.findViewById(R.id.title_right_image);
        OaTestSupport.waitFor(() -> menu.getVisibility() == View.VISIBLE);
        menu.performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(net.fenrezo.android.common.R.id.lv_pop_menu_list);
        options.performItemClick(null, 0, 0);

        LogEditActivity edit = Robolectric.buildActivity(LogEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        LogEditInputItemView done = edit.findViewById(R.id.fl_oaLog_editInputItemOne).findViewById(R.id.logitem_oaLog_edit);
        // The form is filled from the stored log. Waiting for the old text first means the new
        // text cannot be overwritten by a late load.
        OaTestSupport.waitFor(() -> "期中试卷讲评初稿".contentEquals(done.getEtContent().getText()));
        done.getEtContent().setText("期中试卷讲评定稿");
        edit.findViewById(R.id.title_right_text).performClick();
        // Waits on the stored log itself rather than on the screen.
        OaTestSupport.waitFor(() -> "期中试卷讲评定稿".equals(log.getString("workDone")));

        assertEquals("期中试卷讲评定稿", log.getString("workDone"));
    }

    @Test
    public void aColleaguesLogIsInTheReceivedList() throws Exception {
        // Sent by tch2 to tch1, so it belongs in the logged-in teacher's received list.
        log("log7", "tch2", "tch1", "批改四年级数学作业");
        MyReceiveLogListActivity received = mOa.open("oa/logListMyReceived");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(received, "批改四年级数学作业"));

        // The row title pairs the sender's name with the daily-log label.
        assertTrue(OaTestSupport.shows(received, "陈刚 的日报"));
    }

    @Test
    public void theReceivedListIsFilteredByTheLogType() throws Exception {
        log("log7", "tch2", "tch1", "批改四年级数学作业");
        JSONObject weekly = log("log4", "tch2", "tch1", "本周教研活动小结");
        // Type 2 sets this log apart from the daily one, so filtering on 周报 should keep only this
        // log.
        weekly.put("logType", 2);
        MyReceiveLogListActivity received = mOa.open("oa/logListMyReceived");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(received, "批改四年级数学作业"));
        // 筛选: the filter screen, its 周报, then 确定
        received.findViewById(R.id.title_right_text).performClick();
        Intent pick = shadowOf(received).getNextStartedActivity();
        LogFilterActivity filter = Robolectric.buildActivity(LogFilterActivity.class, pick).setup().get();
        RecyclerView types = ((XLRecyclerView) filter.findViewById(R.id.rv_log_filter_type)).getRecyclerView();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(types, "周报"));
        for (int i = 0; i < types.getChildCount(); i++) {
            if (OaTestSupport.shows(types.getChildAt(i), "周报")) {
                // Ticks the checkbox inside the matching row.
                types.getChildAt(i).findViewById(R.id.oa_cb_log_type_filter).performClick();
            }
        }
        filter.findViewById(R.id.title_right_text).performClick();
        // Hands the filter's result back by hand, since activities built in the test do not pass
        // results to each other.
        shadowOf(received).receiveResult(pick, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The daily log disappearing shows that the list has reloaded with the filter applied.
        OaTestSupport.waitFor(() -> !OaTestSupport.shows(received, "批改四年级数学作业"));

        assertTrue(OaTestSupport.shows(received, "本周教研活动小结"));
        assertFalse(OaTestSupport.shows(received, "批改四年级数学作业"));
    }

    @Test
    public void hisOwnLogIsInHisSubmissions() throws Exception {
        // One log sent by the teacher and one received, so the submissions list must show only the
        // first.
        log("log6", "tch1", "tch2", "整理三年级错题集");
        log("log5", "tch2", "tch1", "批改四年级数学作业");
        MySubmissionLogListActivity sent = mOa.open("oa/logListMySubmission");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(sent, "整理三年级错题集"));

        assertFalse(OaTestSupport.shows(sent, "批改四年级数学作业"));
    }

    /** A daily log of today that the server keeps. */
    private JSONObject log(String id, String sender, String receiver, String done) {
        // Ordered keys. Every date is the current time, so the log falls on the day the test runs.
        JSONObject log = new JSONObject(true);
        log.put("id", id);
        log.put("userId", sender);
        log.put("logType", 1);
        log.put("beginDate", System.currentTimeMillis());
        log.put("endDate", System.currentTimeMillis());
        log.put("createTime", System.currentTimeMillis());
        log.put("updateTime", System.currentTimeMillis());
        log.put("workDone", done);
        // singletonList is immutable, so it is wrapped in an ArrayList, which can take more
        // entries.
        log.put("receivers", new JSONArray(new ArrayList<Object>(Collections.singletonList(receiver))));
        log.put("readBy", new JSONArray());
        mOa.server.server.store().list("oaLogs").add(log);
        return log;
    }

    /**
     * Searches depth-first for the first shown RecyclerView with a BaseQuickAdapter that holds
     * data. Empty or hidden lists are skipped, and null is returned if none matches.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter
                && !((BaseQuickAdapter) ((RecyclerView) view).getAdapter()).getData().isEmpty()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
