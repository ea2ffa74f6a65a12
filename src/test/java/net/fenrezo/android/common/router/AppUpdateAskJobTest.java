/*
 * Follows a push notification through the app. A parent logs in, the app is closed, and a push is
 * tapped for a function with no route, which should bring up the update prompt. Each screen is
 * built by hand from the intent AppJobs.nextStarted returns, because Robolectric records started
 * activities without creating them. setUp sets the installed version to 3.1.0 so the server's
 * 3.3.5 is the later one. Accepting the prompt leads to XLAppUpdateActivity, whose update button
 * downloads the server's file, and its bytes are compared with the served file.
 */
package net.fenrezo.android.common.router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.common.util.RouteDeliverActivity;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.update.XLAppUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

import standin.server.StandInServer;

/**
 * A path this version doesn't know asks for an update; accepting checks the server's newest
 * version and offers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class AppUpdateAskJobTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getPort reads back which one.
        mServer = new StandInServer().start(0);
        // The app finds the server through this system property.
        System.setProperty("xl.server", "http://127.0.0.1:" + mServer.getPort());
        // Called after the property is set, so requests are expected to reach this test's server.
        XLApiManager.ready().baseUrl(null);
        // The collector's stack is static, so activities from an earlier test are cleared.
        ActivityCollector.getActivityStack().clear();
        // Reinstalls the app's own package with versionName 3.1.0, below the 3.3.5 the server
        // offers.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        info.versionName = "3.1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        // Waits for outstanding answers before the property is cleared and the server stops.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        mServer.stop();
    }

    @Test
    public void acceptingTheUpdateOffersTheServersNewestVersion() throws Exception {
        // A push of a function this version doesn't know (501, choosing a course: a page the parent
        // app has no route for), tapped while the app is closed: the main screen the tap opens
        // routes to it and asks for an update.
        AppJobs.logIn("parent01", "xl2024jz").pause().stop().destroy();
        // Emptied again after logIn's screens are destroyed, so nothing of the app is open when
        // the push is tapped.
        ActivityCollector.getActivityStack().clear();
        Application app = RuntimeEnvironment.getApplication();
        // Returns the id under which the NotificationManager shadow holds the notification.
        int id = JPushInterface.deliverNotification(app, "消息", "您有一条新消息",
                "{\"messageType\":\"2\",\"messageId\":\"m9\",\"functionType\":\"501\",\"functionId\":\"f9\"}");
        // Sending the notification's content intent is the tap.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 30000 ms for the next started activity's intent; the loop below treats null
        // as "nothing more started".
        Intent deliver = AppJobs.nextStarted(30000);
        assertEquals(RouteDeliverActivity.class.getName(), deliver.getComponent().getClassName());
        // setup() creates, starts and resumes the activity, which should then start the main
        // screen.
        Robolectric.buildActivity(RouteDeliverActivity.class, deliver).setup();
        Intent main = AppJobs.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent asked = AppJobs.nextStarted(30000);
        // Skips any other screens the main screen starts first; a null ends the search and the
        // assert below fails.
        while (asked != null && !AppUpdateAskActivity.class.getName().equals(asked.getComponent().getClassName())) {
            asked = AppJobs.nextStarted(30000);
        }
        assertNotNull("no update prompt started", asked);
        AppUpdateAskActivity ask = Robolectric.buildActivity(AppUpdateAskActivity.class, asked).setup().get();
        // The positive button of the latest dialog accepts the update.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent offer = null;
        // The version check is asynchronous, so the looper is pumped until the prompt starts an
        // activity, for at most 1500 rounds.
        for (int i = 0; i < 1500 && offer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            offer = shadowOf(ask).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(XLAppUpdateActivity.class.getName(), offer.getComponent().getClassName());
        // The extras' string form must carry the newest version; the message shows the extras when
        // it doesn't.
        assertTrue(String.valueOf(offer.getExtras()), String.valueOf(offer.getExtras()).contains("3.3.5"));
        // The prompt is expected to finish itself after handing over.
        assertTrue(ask.isFinishing());

        // updating downloads the version's file from the server and opens it for installing
        XLAppUpdateActivity update = Robolectric.buildActivity(XLAppUpdateActivity.class, offer).setup().get();
        update.findViewById(R.id.tv_do_update).performClick();
        Intent install = null;
        // The download is asynchronous too, so the same kind of wait runs until the update screen
        // starts the installer.
        for (int i = 0; i < 1500 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(update).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected bytes are those of the file the server's version object names, in its seed
        // files directory.
        File served = new File(mServer.store().seedFilesDir(), mServer.store().object("version").getString("file"));
        // The installer intent's data points at the downloaded file, whose bytes must equal the
        // served file's.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
