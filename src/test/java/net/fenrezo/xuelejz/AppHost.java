package net.fenrezo.xuelejz;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README "Start"), run with {@code bash build.sh -Dtest=AppHost}: starts
 * the stand-in server, points the app at it (xl.server), starts the manifest's launcher under
 * Robolectric with the manifest's Application and starts each screen the app starts in turn. With
 * {@code -Dxl.login=account/password} it logs in on the login screen it reaches. It prints the
 * screen it ends on (activity and visible texts) and saves it as target/screen.png. Its screens are
 * portrait as the manifest declares them (DeclaredOrientation).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowEncryptedOpenHelper.class,
        net.fenrezo.android.extension.file.ShadowPdfProcessor.class}, instrumentedPackages = "org.greenrobot.greendao.database")
public class AppHost {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
        System.setProperty("xl.ws.server", "http://127.0.0.1:" + server.getSocketPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("xl.server");
        System.clearProperty("xl.ws.server");
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new DeclaredOrientation());
        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        String login = System.getProperty("xl.login");
        if (login != null && screen.findViewById(R.id.login_id) != null) {
            String[] account = login.split("/", 2);
            ((EditText) screen.findViewById(R.id.login_id)).setText(account[0]);
            ((EditText) screen.findViewById(R.id.login_password)).setText(account.length > 1 ? account[1] : "");
            screen.findViewById(R.id.login_submit).performClick();
            screen = follow(null, screen);
        }

        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Starts the intent's screen (if any), then runs the main looper and starts each screen the app
     * starts, in the order it starts them, until none follows for three seconds; returns the last one.
     */
    private static Activity follow(Intent intent, Activity current) throws Exception {
        long quietUntil = System.currentTimeMillis() + 3000;
        LinkedList<Intent> started = new LinkedList<>();
        while (System.currentTimeMillis() < quietUntil) {
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, intent).setup().get();
                quietUntil = System.currentTimeMillis() + 3000;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // Robolectric hands out the newest start first: take them in the order the app started them.
            int oldest = started.size();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(oldest, next);
            }
            intent = started.poll();
        }
        return current;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
