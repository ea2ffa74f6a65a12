package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.oa.activity.NewCheckOnActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Student attendance: "oa/checkOnManageNew" asks the server how the school takes attendance and
 * opens the pages the teacher may see: statistics, out-of-school slips and face photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class StudentAttendanceJobTest {
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        mOa = new OaTestSupport().login("teacher01", "js2024lj").asTeacherApp();
    }

    @After
    public void tearDown() {
        mOa.stop();
    }

    @Test
    public void attendanceScreenOpensTheSlipsPage() throws Exception {
        NewCheckOnActivity checkOn = mOa.open("oa/checkOnManageNew");
        ViewPager pager = checkOn.findViewById(R.id.vp_checkOnBase_viewPager);
        OaTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertFalse(checkOn.isFinishing());
        // The school takes attendance by face, so the face photos page is there too.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("考勤统计", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("出校批条", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("人脸管理", pager.getAdapter().getPageTitle(2).toString());
    }

    @Test
    public void theClassesMarkedStudentsOfTheDayAreListed() throws Exception {
        // Every day a school day, whichever day the test runs on.
        mOa.server.server.store().object("oaCheckRule").put("workingDays", "1111111");
        mOa.server.server.store().list("oaStudentAttendance").add(JSON.parseObject(
                "{\"studentId\": \"stu3\", \"time\": " + System.currentTimeMillis() + ", \"kind\": \"lateTime\"}"));
        NewCheckOnActivity checkOn = mOa.open("oa/checkOnManageNew");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(checkOn, "刘洋"));

        assertTrue(OaTestSupport.shows(checkOn, "刘洋"));
        assertTrue(OaTestSupport.shows(checkOn, "迟到"));
        assertFalse(OaTestSupport.shows(checkOn, "王小红"));
    }
}
