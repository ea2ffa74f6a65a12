package net.fenrezo.xuelejz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelejz.common.activity.LoginActivity;
import net.fenrezo.xuelets.app.user.util.MainMyInfoHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the main looper while the stand-in server answers; logs in on the app's login screen. */
public final class AppJobs {
    private AppJobs() {
    }

    /** The next screen the app starts within the time given, or null. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        Intent next;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next == null && System.currentTimeMillis() < until);
        return next;
    }

    /** Logs in on the login screen and opens the main screen it starts. */
    public static ActivityController<MainActivity> logIn(String account, String password) throws InterruptedException {
        // The screens an earlier test left open keep their bus subscriptions, whose deliveries the
        // emptied main looper has dropped: their full queues would fail this test's posts. A fresh bus.
        try {
            java.lang.reflect.Field bus = net.fenrezo.android.common.eventbus.RxBusManager.class.getDeclaredField("instance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Nor does Robolectric destroy the screens an earlier log-in left open: a main screen still
        // among them would have the login screen start none. Forget them, as a log-out closes them.
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        // Nor the account database an earlier test opened (on its own Application), whose record of
        // uploaded files would name files this test's server never got: closed, as a log-out does;
        // the main screen opens it again.
        net.fenrezo.greendao.XLDataBaseManager.getInstance().close();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        Intent main = nextStarted(30000);
        while (main != null && (main.getComponent() == null
                || !MainActivity.class.getName().equals(main.getComponent().getClassName()))) {
            main = nextStarted(30000);
        }
        if (main == null) {
            throw new AssertionError("the login screen started no main screen within 30 s");
        }
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        // What the main screen opens on its own (intro, and the coach-task popup once the server has
        // answered) is not followed here.
        answersIn();
        opened.clear();
        for (Intent next = nextStarted(0); next != null; next = nextStarted(0)) {
            opened.add(next);
        }
        return screen;
    }

    /** Runs the main looper until every server call of the app is answered and its answer handled. */
    public static void answersIn() throws InterruptedException {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers(java.time.Duration.ofMillis(100));
    }

    /** Logs in as the parent and taps the main screen's 我的 tab in the bottom tab bar. */
    public static MainActivity myTab() throws InterruptedException {
        // Robolectric doesn't destroy the screens an earlier test left open: forget them.
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        MainActivity main = logIn("parent01", "xl2024jz").get();
        main.findViewById(R.id.fl_main_tab).findViewWithTag(net.fenrezo.xuelejz.common.util.MainTabHelper.PAGE_LABEL_PERSON).performClick();
        return main;
    }

    /** Logs in, taps the 我的 tab, scrolls its menu to the row named row and taps it: the screen it opens. */
    public static <T extends Activity> T myTabRow(String row, Class<T> screen) throws InterruptedException {
        return myTabRow(myTab(), row, screen);
    }

    /** On the main screen's 我的 tab (tapped): scrolls its menu to the row named row and taps it: the screen it opens. */
    public static <T extends Activity> T myTabRow(MainActivity main, String row, Class<T> screen) throws InterruptedException {
        long until = System.currentTimeMillis() + 30000;
        while (main.findViewById(R.id.rv_container) == null && System.currentTimeMillis() < until) {
            nextStarted(100);
        }
        RecyclerView list = main.findViewById(R.id.rv_container);
        BaseQuickAdapter<?, ?> menu = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < menu.getData().size(); i++) {
            if (row.equals(((MainMyInfoHelper.Item) menu.getItem(i)).desc)) {
                int position = menu.getHeaderLayoutCount() + i;
                list.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        }
        return follow(main, screen);
    }

    /** 我的 → 设置 → 账号与安全, each tapped: the account-safety screen once it shows the server's mobile. */
    public static net.fenrezo.xuelejz.info.activity.PersonInformationSafeActivity accountSafe() throws InterruptedException {
        Activity setting = myTabRow("设置", net.fenrezo.xuelejz.info.activity.SettingActivity.class);
        setting.findViewById(R.id.my_safe).performClick();
        net.fenrezo.xuelejz.info.activity.PersonInformationSafeActivity safe =
                follow(setting, net.fenrezo.xuelejz.info.activity.PersonInformationSafeActivity.class);
        TextView mobile = safe.findViewById(R.id.mobile_context);
        long until = System.currentTimeMillis() + 30000;
        while (mobile.length() == 0 && System.currentTimeMillis() < until) {
            nextStarted(100);
        }
        return safe;
    }

    /** The screen of this class that the activity started last, set up (shown and laid out). */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(screen.getSimpleName() + " not started, but " + next);
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The screen that the route opens from the host, through the route tables the app loaded at start. */
    public static <T extends Activity> T route(Activity host, String route, Class<T> screen) {
        if (!XLRouteHelper.want(route).go(host)) {
            throw new AssertionError("no route " + route);
        }
        return follow(host, screen);
    }

    /** The screen that the route opens from the main screen after the parent has logged in. */
    public static <T extends Activity> T route(String route, Class<T> screen) throws InterruptedException {
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        return route(logIn("parent01", "xl2024jz").get(), route, screen);
    }

    /** The screens the main screen opened on its own after the last logIn. */
    public static final java.util.List<Intent> opened = new java.util.ArrayList<>();

    /** The screen of this class that the app opened since the last logIn, waiting up to half a minute. */
    public static Intent opened(Class<?> screen) throws InterruptedException {
        long until = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < until) {
            for (Intent intent : opened) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            Intent next = nextStarted(500);
            if (next != null) {
                opened.add(next);
            }
        }
        return null;
    }

    /**
     * A finger put on the view (near its top), moved down by dy px in small steps and lifted (dy 0:
     * a tap): the MotionEvents dispatched on the view, where it lies on the screen or not.
     */
    public static void drag(View view, float dy) {
        float x = view.getWidth() / 2f, y = Math.min(view.getHeight() / 4f, 40);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30 && dy != 0; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 30, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A certificate error on the web view's page: what its client answered, "cancel" or "proceed"
     * (both, in order, if it answered twice; "" if it did not answer).
     */
    public static String answerToACertificateError(android.webkit.WebView web) {
        final StringBuilder answer = new StringBuilder();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                answer.append("cancel");
            }

            @Override
            public void proceed() {
                answer.append("proceed");
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        return answer.toString();
    }

    /**
     * A finger's tap at the view's centre on the drawn screen: DOWN and UP dispatched to the window's
     * root at that point, so that whatever lies on top there takes it (a covered, 0 px or off-screen
     * view doesn't get it).
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** The same tap at x, y px inside the view (a day drawn on a calendar that has no view of its own). */
    public static void tap(View view, float inX, float inY) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + inX, y = at[1] + inY;
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("no finger reaches " + view + ": " + view.getWidth() + "x" + view.getHeight()
                    + " px at " + at[0] + "," + at[1] + " on a " + root.getWidth() + "x" + root.getHeight() + " screen");
        }
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the screen once as a device's frame does (a pager's slide moves on as it is drawn; a view that
     * can't be drawn throws here); true, for use in a wait's condition.
     */
    public static boolean drawn(Activity activity) {
        frame(activity.getWindow().getDecorView());
        return true;
    }

    /** The frame of the view's window (a screen or a pop-up), drawn as a device draws it; a view that can't be drawn throws here. */
    public static android.graphics.Bitmap frame(View view) {
        View window = view.getRootView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(
                window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(frame));
        return frame;
    }

    /** The first view of the type under view (itself included), depth first, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when a pixel of the width x height box at x, y of the frame has the colour. */
    public static boolean hasColour(android.graphics.Bitmap frame, int x, int y, int width, int height, int colour) {
        for (int i = 0; i < width * height; i++) {
            if (frame.getPixel(x + i % width, y + i / width) == colour) {
                return true;
            }
        }
        return false;
    }

    /** The view is shown, not 0 px, and lies inside the outer view's bounds on the drawn window. */
    public static boolean within(View view, View outer) {
        int[] at = new int[2], out = new int[2];
        view.getLocationInWindow(at);
        outer.getLocationInWindow(out);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= out[0] && at[1] >= out[1]
                && at[0] + view.getWidth() <= out[0] + outer.getWidth() && at[1] + view.getHeight() <= out[1] + outer.getHeight();
    }

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
