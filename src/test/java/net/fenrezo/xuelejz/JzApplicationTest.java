/*
 * Checks that the Application named in the manifest is the one Robolectric creates and that XLApp
 * hands out, and that its server calls reach the local StandInServer named by the xl.server
 * property. A parent login comes first, because the settings sync needs its token. The eye-care
 * value changed in the store is expected to come back through the sync and be saved in private
 * data. Both requests are callback-based; each callback fills an AtomicReference that the await
 * helper polls.
 */
package net.fenrezo.xuelejz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/**
 * The program's start: the manifest's Application sets up the app, and its calls reach the server
 * that the setting names, carrying the login token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class JzApplicationTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; getPort returns the one chosen.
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
    public void applicationSetsUpTheAppAndItsServerCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // RuntimeEnvironment gives the application Robolectric built from the manifest.
        assertTrue(app instanceof JzApplication);
        assertSame(app, XLApp.get());

        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin("parent01", "xl2024jz", "test", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                // A failed login throws with the server's message rather than leaving the
                // reference empty.
                throw new AssertionError(errorMessage);
            }
        });
        await(login);
        // Saving the login lets later calls carry its token.
        LoginManager.getInstance().setLoginInfo(login.get(), "parent01", "xl2024jz");

        // The synced settings need the token; their eye-care value reaches the Application.
        server.store().object("settings").put("eyeMinute", 1);
        final AtomicReference<Object> sync = new AtomicReference<>();
        XLInfoSyncManager.getInstance().refreshInfo(null, new XLInfoSyncManager.SyncDataCallback() {
            @Override
            public void onSuccess(RE_SyncInfo response) {
                sync.set(response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // A failure stores its message, so the wait ends and the assertion below prints
                // that message in place of a class mismatch.
                sync.set(errorMessage);
            }
        });
        await(sync);
        assertTrue(String.valueOf(sync.get()), sync.get() instanceof RE_SyncInfo);
        assertEquals("1", XLDataManager.getAsString(XLDataType.Private, "DATABASE_EYE_PROTECT"));
    }

    /**
     * Waits until the reference is set. The assertion gives a clear message if the wait gave up
     * with it still null.
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        net.fenrezo.xuelejz.info.InfoJobs.await(() -> result.get() != null);
        assertNotNull("no answer from the server", result.get());
    }
}
