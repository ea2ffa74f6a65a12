/*
 * Drives three ways into a page of the app under Robolectric: a tapped push with no main screen
 * running, a tapped push while the main screen runs, and a xueleapp link from outside. One
 * StandInServer serves the whole class, and its address reaches the app through the xl.server
 * system property. Each test resets the API base URL and the ActivityCollector stack. It then
 * fires the notification's content intent or builds the resolved link activity, and takes started
 * intents from AppJobs one at a time. Each expected screen is built by hand so that it can start
 * the next one.
 */
package net.fenrezo.xuelejz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.im.activity.SystemMessageActivity;
import net.fenrezo.xuelets.app.user.achieve.activity.AchieveListActivity;
import net.fenrezo.xuelejz.common.util.RouteDeliverActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * A tapped push while the app is closed: the app's JzJPushReceiver hands it to PushRouteJumper, which
 * opens RouteDeliverActivity ("main/deliverPage"); that logs in with the stored account and opens
 * the main screen, which then opens the push's page (system messages for type 1); with the main
 * screen running, the page opens at once. A link from outside (xueleapp://route) reaches
 * RouteDeliverActivity the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class PushTapJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // start(0) lets the server take any free port, so the URL below is built from getPort()
        // rather than a fixed number.
        server = new StandInServer().start(0);
        // System properties are global to the JVM, so this one is set once before any test and
        // cleared in stopServer.
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops, so no later class in the same JVM sees an address that
        // no longer answers.
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void tappedPushOpensItsPageThroughTheMainScreen() throws Exception {
        XLApiManager.ready().baseUrl(null);
        // Logs in, then takes the main screen through pause, stop and destroy, and empties the
        // stack. The push therefore arrives with no main screen alive, the closed-app case.
        AppJobs.logIn("parent01", "xl2024jz").pause().stop().destroy();
        ActivityCollector.getActivityStack().clear();

        Application app = RuntimeEnvironment.getApplication();
        // messageType "1" in the extras selects the system messages page; the returned id finds
        // this notification in the shadow manager.
        int id = JPushInterface.deliverNotification(app, "系统消息", "您有一条新消息", "{\"messageType\":\"1\",\"messageId\":\"m1\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the content intent stands for the user's tap on the notification.
        shadowOf(manager).getNotification(id).contentIntent.send();
        // Runs the work the tap posted to the main looper, so the started intents exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first screen started after the tap must be RouteDeliverActivity.
        Intent deliver = AppJobs.nextStarted(30000);
        assertEquals(RouteDeliverActivity.class.getName(), deliver.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its login runs and it
        // starts the main screen.
        Robolectric.buildActivity(RouteDeliverActivity.class, deliver).setup();
        Intent main = AppJobs.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent page = AppJobs.nextStarted(30000);
        // Skips any other screens the main screen starts until the system messages intent turns
        // up; a null ends the loop.
        while (page != null && !SystemMessageActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = AppJobs.nextStarted(30000);
        }
        assertEquals(SystemMessageActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void tappedPushOpensItsPageWhileTheMainScreenRuns() throws Exception {
        XLApiManager.ready().baseUrl(null);
        ActivityCollector.getActivityStack().clear();
        // Unlike the other tests, the main screen from this login is left running, so the tap
        // opens the page at once.
        AppJobs.logIn("parent01", "xl2024jz");

        // the receiver hands the tap to the system messages with its own (non-activity) context
        Application app = RuntimeEnvironment.getApplication();
        int id = JPushInterface.deliverNotification(app, "系统消息", "您有一条新消息", "{\"messageType\":\"1\",\"messageId\":\"m1\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        AppJobs.opened.clear();
        Intent page = AppJobs.opened(SystemMessageActivity.class);
        assertEquals(SystemMessageActivity.class.getName(), page.getComponent().getClassName());
        // Building the screen starts its list request; answersIn then waits for the answer so the
        // rows are bound before the text check.
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class, page).setup().get();
        AppJobs.answersIn();
        assertTrue("the system messages shown", AppJobs.showsText(messages.getWindow().getDecorView(), "王小明的作业《口算练习》已批改，快去看看吧。"));
    }

    /**
     * The screens a test started get their answers before it ends: an answer handled while
     * Robolectric sets up the next test (before its ActivityThread is set) would bind an ended
     * screen's rows, and Glide's permission check for that screen's context finds no ActivityThread.
     */
    @After
    public void answersIn() throws InterruptedException {
        AppJobs.answersIn();
    }

    @Test
    public void linkFromOutsideOpensItsPageThroughTheMainScreen() throws Exception {
        XLApiManager.ready().baseUrl(null);
        // As in the first test, the main screen is destroyed and the stack emptied, so the link
        // arrives with the app closed.
        AppJobs.logIn("parent01", "xl2024jz").pause().stop().destroy();
        ActivityCollector.getActivityStack().clear();

        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xueleapp://user/achieveList"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // A browsable VIEW intent resolves through the manifest's intent filters; the assertion
        // shows the xueleapp scheme is routed to RouteDeliverActivity.
        ResolveInfo entry = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(RouteDeliverActivity.class.getName(), entry.activityInfo.name);

        // Makes the link explicit, so that the built activity gets the same intent the system
        // would deliver.
        link.setClassName(app, entry.activityInfo.name);
        Robolectric.buildActivity(RouteDeliverActivity.class, link).setup();
        Intent main = AppJobs.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent page = AppJobs.nextStarted(30000);
        // Same skipping loop as above, here looking for the achievement list named by the link's
        // path.
        while (page != null && !AchieveListActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = AppJobs.nextStarted(30000);
        }
        assertEquals(AchieveListActivity.class.getName(), page.getComponent().getClassName());
    }
}
