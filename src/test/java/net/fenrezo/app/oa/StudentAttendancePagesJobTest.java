/*
 * Checks two attendance pages against seeded server data. The first is a student's month summary
 * and the day list it opens. The second is a face-attendance notice opened by its record id. The
 * first test adds records to "oaStudentAttendance", logs in again as the student account, and
 * follows the tapped summary row to the filter screen. The second opens its screen directly by
 * route, with the id passed as a param.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.activity.CheckOnFaceDetailActivity;
import net.fenrezo.app.oa.activity.CheckOnFilterActivity;
import net.fenrezo.app.oa.activity.CheckOnManageStudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Student attendance pages: a student's marked days from his month's attendance, and a
 * face-attendance notice. (A class's statistics, its students' face photos and their upload are
 * the teacher and school-office apps' pages: the parent app's attendance screen shows only slips.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class StudentAttendancePagesJobTest {
    /**
     * A fresh instance for each test, with the teacher account logged in by setUp.
     */
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        mOa = new OaTestSupport().login("teacher01", "js2024lj");
    }

    @After
    public void tearDown() {
        mOa.stop();
    }

    @Test
    public void aStudentOpensHisLateDaysFromHisMonthsAttendance() throws Exception {
        // Both records use the current time, so they fall in the month the page shows. They are of
        // different kinds, late and the other kind.
        long now = System.currentTimeMillis();
        mOa.server.server.store().list("oaStudentAttendance").add(JSON.parseObject(
                "{\"studentId\": \"stu3\", \"time\": " + now + ", \"kind\": \"lateTime\"}"));
        mOa.server.server.store().list("oaStudentAttendance").add(JSON.parseObject(
                "{\"studentId\": \"stu3\", \"time\": " + now + ", \"kind\": \"retreatTime\"}"));
        // Replaces the teacher session from setUp with the student's, and the server's token with
        // it.
        mOa.login("student03", "xs2024ly");
        CheckOnManageStudentActivity page = mOa.open("oa/checkOnManageStudent");
        RecyclerView list = ((XLRecyclerView) page.findViewById(R.id.rv_check_on_student_manage)).getRecyclerView();
        // Waits for both the summary title and the late row, so the loop below finds a drawn row
        // to click.
        OaTestSupport.waitFor(() -> OaTestSupport.shows(list, "迟到") && OaTestSupport.shows(list, "刘洋考勤统计"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (OaTestSupport.shows(list.getChildAt(i), "迟到")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(page).getNextStartedActivity();
        CheckOnFilterActivity days = Robolectric.buildActivity(CheckOnFilterActivity.class, intent).setup().get();
        // A count of one shows that only the lateTime record is counted. The retreatTime record
        // for the same student and time is left out.
        OaTestSupport.waitFor(() -> OaTestSupport.shows(days, "共 1 次"));

        assertTrue(OaTestSupport.shows(days, "迟到统计"));
        assertTrue(OaTestSupport.shows(days, "共 1 次"));
    }

    @Test
    public void aFaceAttendanceNoticeShowsItsRecord() throws Exception {
        // The key/value pair becomes a route param, and "att1" must name a record the server
        // already holds.
        CheckOnFaceDetailActivity notice = mOa.open("oa/checkOnFaceDetail", "PARAM_COMMON_ID", "att1");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(notice, "王小明"));

        assertTrue(OaTestSupport.shows(notice, "王小明到校，迟到"));
    }
}
