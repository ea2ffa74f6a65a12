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

/** The stand-in server with the parent parent01 logged in through the app's LoginManager. */
final class HomeworkTestEnv {
    final CommonTestServer test;

    private HomeworkTestEnv(CommonTestServer test) {
        this.test = test;
    }

    static HomeworkTestEnv startAsParent() throws Exception {
        CommonTestServer test = CommonTestServer.start();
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
        waitUntil(() -> login.get() != null);
        LoginManager.getInstance().setLoginInfo(login.get(), "parent01", "xl2024jz");
        return new HomeworkTestEnv(test);
    }

    /** Runs the main looper until the condition holds (or about 30 seconds passed). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void stop() {
        test.stop();
    }
}
