/*
 * Sets up one test's world and drives screens the way the app would. The constructor starts the
 * test server, rebuilds the route table from the local module list, and builds a plain host
 * activity. login runs the real LoginManager call, blocks in waitFor until a callback fires,
 * stores the session, and gives the token to the server so later screen requests are accepted.
 * open resolves a route against the host, catches the intent it fires, and builds that activity
 * through its lifecycle. waitFor and shows are the polling and view-search helpers the tests
 * share, and stop ends the server after each test.
 */
package net.fenrezo.app.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The oa tests' set-up: the stand-in server, the app's route tables, screens opened by route. */
final class OaTestSupport {
    /**
     * The running server. Tests reach its data through server.server.store() and build media URLs
     * with url().
     */
    final CommonTestServer server;
    /**
     * A bare Activity that only launches routed screens. Its shadow records the intents they
     * start, and open() reads them back.
     */
    private final Activity mHost;

    OaTestSupport() throws Exception {
        server = CommonTestServer.start();
        // The route manager is reached through getInstance(), so it can hold routes from an
        // earlier test. Clearing it first means this test registers only the local module list.
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The staff member of the account logs in through LoginManager, as the app's login does. */
    OaTestSupport login(String loginId, String password) throws InterruptedException {
        // The callback may run on another thread, and an inner class cannot reassign a local, so
        // each outcome is passed back through an atomic reference.
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        LoginManager.getInstance().parentLogin(loginId, password, "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                error.set(errorMsg);
            }
        });
        // Waits until either callback has fired. If neither fires within waitFor's limit, the test
        // fails with a timeout instead of hanging.
        waitFor(() -> login.get() != null || error.get() != null);
        // Both a failure callback and a success with a null result end here. The message holds the
        // server's error text, or null in the second case.
        if (login.get() == null) {
            throw new AssertionError("login failed: " + error.get());
        }
        LoginManager.getInstance().setLoginInfo(login.get(), loginId, password);
        // Copying the token to the server lets it authorise the requests that follow. Calling
        // login again, as some tests do, replaces it.
        server.token = LoginManager.getInstance().getToken();
        return this;
    }

    /** Opens the screen of the route (with "key", "value" params) as the app does. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(String route, String... params) {
        XLRouterCreator builder = XLRouteHelper.want(route);
        // Params are read as key/value pairs. With an odd count, the last key is dropped: three
        // strings give one param.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.param(params[i], params[i + 1]);
        }
        // A false return means the route table has no screen for this name, and then no started
        // intent would be waiting to read.
        if (!builder.go(mHost)) {
            throw new AssertionError("no screen for " + route);
        }
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        try {
            // The unchecked cast trusts the caller's target type. A mismatch shows up as a
            // ClassCastException where the test assigns the result.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each round advances the main looper by 20 ms and sleeps 20 ms of real time, so work on other
     * threads can finish too. 750 rounds give the 15 s limit. The error names the caller's stack
     * frame (index 1), which points at the wait that failed. A final idle() drains what the last
     * round posted, so the views are settled when the caller asserts.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper's clock moves on as well, so posted frames lay the lists out.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 750) {
                throw new AssertionError("not so within 15 s: the wait at " + new Throwable().getStackTrace()[1]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when a shown TextView under view holds text. */
    static boolean shows(View view, String text) {
        // Matches on a substring. Only shown views count, so hidden pages and gone rows are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Searches the children depth-first and stops at the first hit.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(Activity activity, String text) {
        // Starts from the decor view, so the title bar is searched as well as the content.
        return shows(activity.getWindow().getDecorView(), text);
    }

    void stop() {
        // Each test class calls this from @After, so the next test's constructor starts a fresh
        // server.
        server.stop();
    }
}
