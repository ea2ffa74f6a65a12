package net.fenrezo.app.growup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.router.XLRouteManager;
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
 * The app's set-up for a growth-record test: XLApp, the HTTP layer pointed at a fresh stand-in
 * server, and the parent "parent01" logged in through LoginManager (current child stu1).
 */
public final class GrowupTestServer {
    public final StandInServer server;

    private GrowupTestServer(StandInServer server) {
        this.server = server;
    }

    public static GrowupTestServer startLoggedIn() throws Exception {
        XLApp.init(RuntimeEnvironment.getApplication());
        // As the app's start does for every module: the growth record's route table.
        XLRouteManager.getInstance().initLocalRouteModule("app.growUp");
        GrowupTestServer test = new GrowupTestServer(new StandInServer().start(0));
        XLApiManager.ready().baseUrl("http://127.0.0.1:" + test.server.getPort() + "/");
        System.setProperty("xl.server", "http://127.0.0.1:" + test.server.getPort());
        XLApiManager.ready().setCommonParamProvider(
                () -> Collections.singletonList(new Parameter("token", LoginManager.getInstance().getToken())));
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin("parent01", "xl2024jz", "android", new ReqCallBackV2<RE_Login>() {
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
        LoginManager.getInstance().setLoginInfo(login.get(), "parent01", "xl2024jz");
        return test;
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; fails naming the waiting
     * line when it does not within 30 s (a loaded machine is slow).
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
