package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicLessonActivity;

import org.robolectric.Robolectric;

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

    /**
     * The practice list of the route (cloudLearn/magicWorkHome: magic work, cloudLearn/syncTrainHome:
     * sync classes), its app's 进入, then the shown book's 进入 (tapped as a finger does): the lessons screen that opens, set up.
     */
    public static org.robolectric.android.controller.ActivityController<MagicLessonActivity> lessons(String route) throws Exception {
        // the home and the books screens portrait as the manifest declares them, their density
        // adapted as on a device: the books' pager takes its width from that screen
        net.fenrezo.android.common.base.DeclaredOrientation portrait = new net.fenrezo.android.common.base.DeclaredOrientation();
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(portrait);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want(route).go(host));
        final Activity home = started(host);
        waitFor(() -> home.findViewById(R.id.fr_appCenter_go) != null && home.findViewById(R.id.fr_appCenter_go).isShown());
        home.findViewById(R.id.fr_appCenter_go).performClick();
        final Activity books = started(home);
        waitFor(() -> books.findViewById(R.id.tv_book_change) != null && books.findViewById(R.id.tv_book_change).isShown()
                && books.findViewById(R.id.vp_appCenter_book).getWidth() > 0);
        net.fenrezo.xuelejz.AppJobs.tap(books.findViewById(R.id.tv_book_change));
        // the screens after them as the other tests' screens (the adapted screen is static)
        org.robolectric.RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(portrait);
        net.fenrezo.android.common.base.DeclaredOrientation.forgetAdaptedScreen();
        Intent lessons = shadowOf(books).getNextStartedActivity();
        assertEquals(MagicLessonActivity.class.getName(), lessons.getComponent().getClassName());
        return Robolectric.buildActivity(MagicLessonActivity.class, lessons).setup();
    }

    /** On the lessons screen, taps the shown view of that id (in the row that shows text, if text is given): the screen it opens, set up. */
    public static Activity tap(final Activity lessons, final int id, final String text) throws Exception {
        press(lessons, id, text);
        return started(lessons);
    }

    /** Taps the shown view of that id (in the row that shows text, if text is given) once it is there. */
    public static void press(final Activity activity, final int id, final String text) throws Exception {
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> shown(text == null ? root : row(root, text), id) != null);
        shown(text == null ? root : row(root, text), id).performClick();
    }

    /** The list row under root that shows text, or null. */
    private static View row(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            View row = root;
            while (row != null && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            return row;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view of that id under root, or null. */
    private static View shown(View root, int id) {
        if (root == null || root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the ranking or summary screen's tab at this position (its tab bar above the pages). */
    public static void tab(Activity screen, int position) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabLayout_ranking)).getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, set up. */
    public static Activity started(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails naming the waiting line after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("not so within 30 s: the wait at " + new Throwable().getStackTrace()[1], System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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
