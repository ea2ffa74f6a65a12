package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.growup.GrowupTestServer;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A magic-work (or challenge) test's set-up: the stand-in server with parent01 logged in (current
 * child stu1), and the part's route table loaded as the app's start loads it.
 */
public final class MagicTestEnv {
    private MagicTestEnv() {
    }

    public static GrowupTestServer start() throws Exception {
        GrowupTestServer test = GrowupTestServer.startLoggedIn();
        XLRouteManager.getInstance().initLocalRouteModule("app.magicwork");
        return test;
    }

    /** Logs another account in through the app's LoginManager (e.g. teacher01 / js2024lj). */
    public static void loginAs(final String account, final String password) throws Exception {
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin(account, password, "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(() -> login.get() != null);
        LoginManager.getInstance().setLoginInfo(login.get(), account, password);
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown TextView under root has exactly this text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a view of this type is under root. */
    public static boolean has(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (has(group.getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
