package net.fenrezo.xuelejz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.xuelejz.common.activity.LoginActivity;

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
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_id)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        Intent main = nextStarted(30000);
        while (main != null && (main.getComponent() == null
                || !MainActivity.class.getName().equals(main.getComponent().getClassName()))) {
            main = nextStarted(30000);
        }
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        // What the main screen opens on its own (coach-task popup, intro) is not followed here.
        opened.clear();
        for (Intent next = nextStarted(500); next != null; next = nextStarted(500)) {
            opened.add(next);
        }
        return screen;
    }

    /** The screens the main screen opened on its own after the last logIn. */
    static final java.util.List<Intent> opened = new java.util.ArrayList<>();

    /** The screen of this class that the app opened since the last logIn, waiting up to half a minute. */
    static Intent opened(Class<?> screen) throws InterruptedException {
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
