package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;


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
 * opens the pages the teacher may see in this app: the out-of-school slips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class StudentAttendanceJobTest {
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
    public void attendanceScreenOpensTheSlipsPage() throws Exception {
        NewCheckOnActivity checkOn = mOa.open("oa/checkOnManageNew");
        ViewPager pager = checkOn.findViewById(R.id.vp_checkOnBase_viewPager);
        OaTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertFalse(checkOn.isFinishing());
        // The statistics and face pages are the teacher app's; the parent app shows the slips.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("出校批条", pager.getAdapter().getPageTitle(0).toString());
    }
}
