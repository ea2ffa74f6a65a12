package net.fenrezo.space;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/**
 * The app's set-up for a space test: XLApp, the HTTP layer pointed at a fresh stand-in
 * server, and the parent "parent01" logged in through LoginManager (current child stu1), with the
 * user's info synced.
 */
public final class SpaceTestServer {
    public final StandInServer server;
    /** The account logged in, and its password. */
    public final String account;
    public final String password;

    private SpaceTestServer(StandInServer server, String account, String password) {
        this.server = server;
        this.account = account;
        this.password = password;
    }

    public static SpaceTestServer startLoggedIn() throws Exception {
        return startLoggedIn("parent01", "xl2024jz");
    }

    /** The same with another account of the data file, e.g. the head teacher teacher01. */
    public static SpaceTestServer startLoggedIn(String loginId, String password) throws Exception {
        XLApp.init(RuntimeEnvironment.getApplication());
        SpaceTestServer test = new SpaceTestServer(new StandInServer().start(0), loginId, password);
        XLApiManager.ready().baseUrl("http://127.0.0.1:" + test.server.getPort() + "/");
        System.setProperty("xl.server", "http://127.0.0.1:" + test.server.getPort());
        XLApiManager.ready().setCommonParamProvider(
                () -> Collections.singletonList(new Parameter("token", LoginManager.getInstance().getToken())));
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin(loginId, password, "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                throw new AssertionError(errorMsg);
            }
        });
        idleUntil(() -> login.get() != null);
        LoginManager.getInstance().setLoginInfo(login.get(), loginId, password);
        // As the main screen does after a login: the user's limits and whether the mobile is
        // verified (posting and commenting ask for it).
        UserLimitManager.getInstance().forceRefreshLimit();
        idleUntil(() -> XLInfoSyncManager.getInstance().getVerifiedMobile() != null);
        return test;
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; fails naming the waiting
     * line when it does not within 30 seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); ) {
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("not so within 30 s: the wait at " + new Throwable().getStackTrace()[1]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }
}
