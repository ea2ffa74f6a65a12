/*
 * Drives the intro with Robolectric against a fresh server from InfoJobs, which is stopped after
 * each test once pending answers are in. The first log-in of parent01 must start
 * IntroSlidePageActivity, whose start button finishes it. A second log-in of the same account must
 * start no intro.
 */
package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * The intro: the main screen shows it after the first log-in, its last slide's button closes it,
 * and the next log-in doesn't bring it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class IntroJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        // The activity stack is static and outlives a test, so screens left by an earlier test in
        // the same process are dropped before this log-in.
        ActivityCollector.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    @Test
    public void introShowsOnceAndItsLastSlideClosesIt() throws Exception {
        AppJobs.logIn("parent01", "xl2024jz");
        Intent started = AppJobs.opened(IntroSlidePageActivity.class);
        // The null check turns "no intro started" into an assertion mismatch instead of a
        // NullPointerException.
        assertEquals(IntroSlidePageActivity.class.getName(), started == null ? null : started.getComponent().getClassName());

        IntroSlidePageActivity intro = Robolectric.buildActivity(IntroSlidePageActivity.class, started).setup().get();
        // Runs the work posted while the intro was set up, so the start button is in place and
        // clickable before the click.
        ShadowLooper.idleMainLooper();
        intro.findViewById(R.id.btn_intro_start).performClick();
        assertTrue(intro.isFinishing());

        AppJobs.logIn("parent01", "xl2024jz");
        // The loop checks every intent AppJobs.opened recorded for the second log-in; if none was
        // recorded it passes.
        for (Intent opened : AppJobs.opened) {
            assertFalse(IntroSlidePageActivity.class.getName().equals(opened.getComponent().getClassName()));
        }
    }
}
