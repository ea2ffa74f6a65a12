package net.fenrezo.app.learnrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelejz.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The learnrecord tests' set-up: the stand-in server, the parent logged in, screens opened by route. */
final class LearnRecordTestSupport {
    final CommonTestServer server;
    private final Activity mHost;

    LearnRecordTestSupport() throws Exception {
        // a fresh default event bus: no sticky event or subscriber of an earlier test's screens
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = CommonTestServer.start();
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The parent of the stand-in data logs in through LoginManager, as the app's login does. */
    LearnRecordTestSupport loginParent() throws InterruptedException {
        return login("parent01", "xl2024jz");
    }

    /** The child stu1 logs in with its own account (the student jobs). */
    LearnRecordTestSupport loginStudent() throws InterruptedException {
        return login("student01", "xs2024xm");
    }

    /** The teacher of the child's class logs in (the contest's teacher page). */
    LearnRecordTestSupport loginTeacher() throws InterruptedException {
        return login("teacher01", "js2024lj");
    }

    private LearnRecordTestSupport login(String account, String password) throws InterruptedException {
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        LoginManager.getInstance().parentLogin(account, password, "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                error.set(errorMsg);
            }
        });
        waitFor(() -> login.get() != null || error.get() != null);
        if (login.get() == null) {
            throw new AssertionError("login failed: " + error.get());
        }
        LoginManager.getInstance().setLoginInfo(login.get(), account, password);
        server.token = LoginManager.getInstance().getToken();
        return this;
    }

    /** Opens the screen of the route (with "key", "value" params) as the app does. */
    <T extends Activity> T open(String route, String... params) {
        XLRouterCreator builder = XLRouteHelper.want(route);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.param(params[i], params[i + 1]);
        }
        if (!builder.go(mHost)) {
            throw new AssertionError("no screen for " + route);
        }
        return started(mHost);
    }

    /** The parent logs in on the login screen: the main screen with its 学习大数据 tab tapped, where a parent opens the learning record. */
    static MainActivity openTab() throws InterruptedException {
        // Robolectric doesn't destroy the screens an earlier test left open: forget them.
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        MainActivity main = net.fenrezo.xuelejz.AppJobs.logIn("parent01", "xl2024jz").get();
        // what the main screen opens on its own (intro, coach-task window) logIn has set aside
        View tabs = main.findViewById(net.fenrezo.xuelejz.R.id.fl_main_tab);
        waitFor(() -> find(tabs, "学习大数据") != null);
        View tab = find(tabs, "学习大数据");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the view of that id on the shown screen (the first one found that is shown). */
    static void tap(Activity activity, int id) throws InterruptedException {
        waitFor(() -> shown(activity.getWindow().getDecorView(), id) != null);
        View view = shown(activity.getWindow().getDecorView(), id);
        if (view == null) {
            throw new AssertionError("nothing shown of id " + id);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the screen that from last started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper's clock moves on as well, so posted frames lay the lists out.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("not so within 30 s: the wait at " + new Throwable().getStackTrace()[1]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView under view that holds text, or null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Whether the screen shows text where it can be seen: some of its TextView lies on the screen. */
    static boolean seen(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text);
        return view != null && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** Taps the list row that shows text. */
    static void tapRow(Activity activity, String text) {
        tapRow(activity.getWindow().getDecorView(), text);
    }

    /** The list row under root that shows text, or null. */
    static View row(View root, String text) {
        View view = find(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row under root that shows text. */
    static void tapRow(View root, String text) {
        View view = row(root, text);
        if (view == null) {
            throw new AssertionError("no row shows " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void stop() {
        server.stop();
    }
}
