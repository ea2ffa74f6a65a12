package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/**
 * Become a parent: the family-invite page opens in the app's web screen; leaving it logs the
 * account out, so the next start is at the login screen.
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

    @Test
    public void invitePageOpensAndLeavingItLogsOut() throws Exception {
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin("parent01", "xl2024jz", "test", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                throw new AssertionError(errorMessage);
            }
        });
        net.fenrezo.xuelejz.info.InfoJobs.await(() -> login.get() != null);
        assertNotNull(login.get());
        LoginManager.getInstance().setLoginInfo(login.get(), "parent01", "xl2024jz");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ParentRegisterActivity.startByRegister(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ParentRegisterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://m.parent-portal.example/apps/familyinvite", started.getStringExtra("PARAM_URL"));

        ParentRegisterActivity page = Robolectric.buildActivity(ParentRegisterActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(LoginManager.getInstance().isLogin());

        page.finish();
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
