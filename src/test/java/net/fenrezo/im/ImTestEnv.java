package net.fenrezo.im;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;
import net.fenrezo.im.util.push.XLRongYunHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import standin.server.StandInServer;

/**
 * The im tests' setting: XLApp, the HTTP layer on the stand-in server (free port), a logged-in
 * user, waiting for answers. Tests that log in need the account database shadow
 * (ShadowEncryptedOpenHelper).
 */
public final class ImTestEnv {

    private ImTestEnv() {
    }

    public static StandInServer startServer() throws IOException {
        // Robolectric empties the main looper between tests: an EventBus main-thread delivery left
        // pending by an earlier test would keep the default bus's main poster waiting for good, and
        // no answer posted from a background thread (the group helper's) would reach a screen.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A notice screen an earlier test left open is never destroyed: its target selection, which
        // the screen's onDestroy drops, would carry over.
        TargetRepository.destroy();
        XLApp.init(RuntimeEnvironment.getApplication());
        XLRouteManager.getInstance().initLocalRouteModule("app.im");
        StandInServer server = new StandInServer(new File("stubs/server/data.json"),
                Files.createTempDirectory("standin-files").toFile()).start(0);
        XLApiManager.ready().baseUrl("http://127.0.0.1:" + server.getPort() + "/");
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
        // As the app's provider does: the token of the stored login.
        XLApiManager.ready().setCommonParamProvider(
                () -> Collections.singletonList(new Parameter("token", LoginManager.getInstance().getToken())));
        return server;
    }

    public static void loginAs(final String loginId, final String password) throws Exception {
        final boolean[] done = new boolean[1];
        LoginManager.getInstance().parentLogin(loginId, password, "", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                LoginManager.getInstance().setLoginInfo(result, loginId, password);
                // As after the app's log-out: no contacts or groups cached from an earlier login.
                ContactManger.getInstance().clear();
                done[0] = true;
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                fail("login failed: " + errorMessage);
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Logs in on the app's login screen and taps the main screen's message icon: the message centre. */
    public static MessageActivity messageCentre(String account, String password) throws Exception {
        return messageCentre(logIn(account, password));
    }

    /**
     * Logs in on the app's login screen: the main screen. An earlier test's user is logged out of
     * the IM first, as the app's log-out does (the main screen connects only while it isn't).
     */
    public static MainActivity logIn(String account, String password) throws Exception {
        XLRongYunHelper.logout();
        ActivityCollector.getActivityStack().clear();
        MainActivity main = AppJobs.logIn(account, password).get();
        ContactManger.getInstance().clear();
        return main;
    }

    /** The main screen's message icon tapped: the message centre. */
    public static MessageActivity messageCentre(MainActivity main) {
        assertTrue(main.findViewById(R.id.iv_message_tip).isShown());
        main.findViewById(R.id.iv_message_tip).performClick();
        return AppJobs.follow(main, MessageActivity.class);
    }

    /** Taps the message centre's round button and, in the menu it opens, the item of this name. */
    public static void fabMenu(MessageActivity centre, String item) {
        centre.findViewById(R.id.fab_main).performClick();
        ((View) shownText(centre.getWindow().getDecorView(), item).getParent()).performClick();
    }

    /** The shown TextView with this text, or null. */
    public static View shownText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("not so within 30 s: the wait at " + new Throwable().getStackTrace()[1]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
