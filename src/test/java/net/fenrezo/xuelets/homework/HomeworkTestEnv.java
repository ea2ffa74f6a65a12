package net.fenrezo.xuelets.homework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/** The stand-in server with a user (the parent parent01, or a teacher) logged in through the app's LoginManager. */
public final class HomeworkTestEnv {
    final CommonTestServer test;

    private HomeworkTestEnv(CommonTestServer test) {
        this.test = test;
    }

    static HomeworkTestEnv startAsParent() throws Exception {
        return startAs("parent01", "xl2024jz");
    }

    /** The teacher teacher02 (tch2, maths in cls1 and cls2) logged in to this app, as its login screen takes any account. */
    public static HomeworkTestEnv startAsTeacher() throws Exception {
        return startAs("teacher02", "js2024cg");
    }

    private static HomeworkTestEnv startAs(String loginId, String password) throws Exception {
        CommonTestServer test = CommonTestServer.start();
        XLApiManager.ready().setCommonParamProvider(
                () -> Collections.singletonList(new Parameter("token", LoginManager.getInstance().getToken())));
        HomeworkTestEnv env = new HomeworkTestEnv(test);
        env.login(loginId, password);
        return env;
    }

    /** Logs the account in (on the same server) through LoginManager, as the app's login does. */
    public void login(String loginId, String password) throws Exception {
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
        waitUntil(() -> login.get() != null);
        LoginManager.getInstance().setLoginInfo(login.get(), loginId, password);
    }

    /**
     * Runs the main looper, its clock moving on as well (the screens' delayed posts run), until the
     * condition holds; fails naming the waiting line when it does not within about 30 seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            if (i == 1500) {
                throw new AssertionError("not so within 30 s: the wait at " + new Throwable().getStackTrace()[1]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that a tapped push (its extras' JSON) opens over the main screen of the account logged in, set up. */
    static <T extends android.app.Activity> T tapPush(String account, String password, String push, Class<T> screen) throws Exception {
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        net.fenrezo.xuelejz.AppJobs.logIn(account, password);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        int id = cn.jpush.android.api.JPushInterface.deliverNotification(app, "消息", "您有一条新消息", push);
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(id).contentIntent.send();
        net.fenrezo.xuelejz.AppJobs.opened.clear();
        android.content.Intent page = net.fenrezo.xuelejz.AppJobs.opened(screen);
        org.junit.Assert.assertNotNull(screen.getSimpleName() + " opened by the push", page);
        return org.robolectric.Robolectric.buildActivity(screen, page).setup().get();
    }

    public standin.server.StandInServer server() {
        return test.server;
    }

    public void stop() {
        test.stop();
    }
}
