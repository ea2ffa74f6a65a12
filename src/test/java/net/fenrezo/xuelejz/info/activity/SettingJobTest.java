/*
 * Robolectric tests that drive the settings screen by clicks and then check both the activities it
 * starts and the server's records. Each test gets a fresh StandInServer from InfoJobs.start in
 * setUp, and tearDown hands that same server back to InfoJobs.stop, so no server state carries
 * over between tests. The screen is reached through AppJobs.myTabRow, the way a user opens it,
 * rather than built on its own.
 */
package net.fenrezo.xuelejz.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.update.XLAppUpdateActivity;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.activity.LoginActivity;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Settings (我的 → 设置, the route "user/setting"): opens account safety, and logs out to the login screen; the
 * update check opens the update screen when the server has a newer version than the app's 3.3.5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SettingJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    @Test
    public void opensAccountSafetyAndLogsOut() throws Exception {
        SettingActivity setting = AppJobs.myTabRow("设置", SettingActivity.class);

        setting.findViewById(R.id.my_safe).performClick();
        // The started intent is read with no idle step first, so the click itself is expected to
        // start the account safety screen.
        assertEquals(PersonInformationSafeActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        setting.findViewById(R.id.tv_login_out).performClick();
        // Idling first lets queued logout work run before the started intent and the login state
        // are read.
        InfoJobs.idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void updateCheckOpensTheUpdateScreenForANewerVersion() throws Exception {
        // Sets the version the server reports before the screen is opened.
        server.store().object("version").put("ver", "3.4.0");
        SettingActivity setting = AppJobs.myTabRow("设置", SettingActivity.class);
        setting.findViewById(R.id.my_update).performClick();
        // The update check answers later, so the test waits until some activity has been started;
        // peek leaves that intent in place for the get on the next line.
        InfoJobs.await(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent offer = shadowOf(setting).getNextStartedActivity();
        assertEquals(XLAppUpdateActivity.class.getName(), offer.getComponent().getClassName());

        // The offer intent is used to build a real update activity, so its title can be checked
        // against the server's version string.
        XLAppUpdateActivity update = Robolectric.buildActivity(XLAppUpdateActivity.class, offer).setup().get();
        assertEquals("发现新版3.4.0", ((TextView) update.findViewById(R.id.tv_title_update)).getText().toString());
    }
}
