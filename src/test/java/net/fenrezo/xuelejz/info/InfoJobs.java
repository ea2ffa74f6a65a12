package net.fenrezo.xuelejz.info;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The account and family screens' test set-up: a fresh stand-in server that the app reaches
 * through its xl.server setting, a login through the app's own LoginManager, and waiting on the
 * main looper until the server's answer has been handled.
 */
public final class InfoJobs {
    private InfoJobs() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
        // Another test of the same sandbox may have left its own server's address set.
        XLApiManager.ready().baseUrl(null);
        return server;
    }

    public static void stop(StandInServer server) {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    public static void login(String account, String password) throws Exception {
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin(account, password, "test", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                throw new AssertionError(errorMessage);
            }
        });
        await(() -> login.get() != null);
        if (login.get() == null) {
            throw new AssertionError("no login answer");
        }
        LoginManager.getInstance().setLoginInfo(login.get(), account, password);
    }

    /** Runs the main looper until done holds; fails after half a minute (a loaded machine is slow). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("not so within 30 s: the wait at " + new Throwable().getStackTrace()[1]);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper for three seconds, for an answer that must not change anything. */
    public static void idle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
