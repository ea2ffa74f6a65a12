/*
 * Opens the wall warning list by route as the teacher account, waits for a warning's text from the
 * server's data, and checks that the wall's name shows with it.
 */
package net.fenrezo.app.oa;

import static org.junit.Assert.assertTrue;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.oa.activity.WallWarningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Wall-monitor warnings: "oa/wallWarning" (push 621) lists the warnings of the school's walls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class WallWarningJobTest {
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
    public void warningsOfTheWallsAreListed() throws Exception {
        WallWarningActivity warnings = mOa.open("oa/wallWarning");
        // Waits on the warning text and then asserts on the location, which shows that both parts
        // of a row render.
        OaTestSupport.waitFor(() -> OaTestSupport.shows(warnings, "有人翻越围墙"));
        assertTrue(OaTestSupport.shows(warnings, "东门围墙"));
    }
}
