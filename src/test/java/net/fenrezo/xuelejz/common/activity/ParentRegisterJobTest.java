package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import standin.server.StandInServer;

/**
 * Become a parent: logging in with an account still registering opens the family-invite page in
 * the app's web screen; leaving it logs the account out, so the next start is at the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ParentRegisterJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
    }

    @Before
    public void useTheServerSetting() {
        // Another test of the same sandbox may have left its own server's address set.
        XLApiManager.ready().baseUrl(null);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("xl.server");
        server.stop();
    }

    /** The answers still on their way reach this test's screens, not the next test's setup. */
    @After
    public void answersIn() throws InterruptedException {
        AppJobs.answersIn();
    }

    @Test
    public void invitePageOpensAndLeavingItLogsOut() throws Exception {
        // an account the server still has registering (status 2) logs in on the login screen
        server.store().user("par1").put("status", "2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText("parent01");
        ((EditText) login.findViewById(R.id.login_password)).setText("xl2024jz");
        login.findViewById(R.id.login_submit).performClick();
        Intent started = AppJobs.nextStarted(30000);
        while (started != null && started.getComponent() == null) {
            started = AppJobs.nextStarted(30000);
        }
        assertEquals(ParentRegisterActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        assertEquals("https://m.parent-portal.example/apps/familyinvite", started.getStringExtra("PARAM_URL"));

        ParentRegisterActivity page = Robolectric.buildActivity(ParentRegisterActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(LoginManager.getInstance().isLogin());

        page.finish();
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
