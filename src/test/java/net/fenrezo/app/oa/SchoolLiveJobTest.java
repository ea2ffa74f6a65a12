package net.fenrezo.app.oa;

import static org.junit.Assert.assertTrue;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.live.activity.SchoolLiveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** School live video: "oa/schoolLiveList" lists the classroom cameras of each grade. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SchoolLiveJobTest {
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
    public void classroomCamerasAreListed() throws Exception {
        SchoolLiveListActivity lives = mOa.open("oa/schoolLiveList");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(lives, "三年级(2)班"));
        assertTrue(OaTestSupport.shows(lives, "三年级(2)班"));
    }
}
