/*
 * Runs a notice push end to end: a local HTTP test server holds the inbox data, the app logs in
 * against it, a notification is delivered and its tap fired, and the screen it starts is built and
 * watched. setUp points the app's API at the server through a system property before logging in,
 * and tearDown waits for pending answers before clearing the property and stopping the server. The
 * screen stack is emptied before login, so the only main screen is this test's own.
 */
package net.fenrezo.im.util.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationDetailV2Activity;
import net.fenrezo.xuelejz.AppJobs;

import standin.server.StandInServer;

/** A tapped notice push (type 0), the main screen running, opens the notice with its text and marks it read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class PushRouteJumperTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started on port 0, then asked for its port, so the address below uses whatever port the
        // server actually took.
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
        XLApiManager.ready().baseUrl(null);
        // The app's record of open screens starts empty, so the login below is what puts a main
        // screen on it.
        ActivityCollector.getActivityStack().clear();
        AppJobs.logIn("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        // Pending server answers are awaited first, so none is handled after the server is gone.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void aNoticePushOpensTheNoticeAndMarksItRead() throws Exception {
        // the notice carries a voice, stored by its file key as the teacher's notice sends it
        server.store().find("messages", "inboxId", "in1").put("voices", com.alibaba.fastjson.JSON.parseArray(
                "[{\"fileKey\": \"voice1.amr\", \"fileName\": \"语音.amr\", \"fileExtension\": \"amr\", \"totalTime\": \"12\"}]"));
        Application app = RuntimeEnvironment.getApplication();
        // The extras JSON carries type 0, message id 1001, and userInboxId as a JSON string nested
        // inside the JSON, mapping par1 to inbox in1, the record seeded above; the call returns
        // the notification's id.
        int id = JPushInterface.deliverNotification(app, "通知", "您有一条新通知",
                "{\"messageType\":\"0\",\"messageId\":\"1001\",\"userInboxId\":\"{\\\"par1\\\":\\\"in1\\\"}\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the content intent acts as the user's tap; idling the main looper lets the app's
        // handling of it run.
        shadowOf(manager).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Started screens are read one at a time and skipped until the notice detail appears; if a
        // wait returns null the loop stops and the test fails on the null intent.
        Intent intent = AppJobs.nextStarted(30000);
        while (intent != null && !NotificationDetailV2Activity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = AppJobs.nextStarted(30000);
        }
        assertEquals(NotificationDetailV2Activity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the detail screen is
        // built from the recorded intent.
        final NotificationDetailV2Activity activity = Robolectric.buildActivity(NotificationDetailV2Activity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.tv_notify_content);
        // The notice text arrives from the server later, so the test polls for it rather than
        // reading once.
        ImTestEnv.waitUntil(() -> content.getText().toString().contains("家长会"));
        // Read state is checked on the server's copy of inbox in1, which only the app's request
        // can change.
        ImTestEnv.waitUntil(() -> "1".equals(server.store().find("messages", "inboxId", "in1").getString("isRead")));
        // its voice bar is bound (only to a voice with its address on the server): the stub gave way to it
        ImTestEnv.waitUntil(() -> activity.findViewById(R.id.vs_tapeplay) == null);
        assertEquals(null, activity.findViewById(R.id.vs_tapeplay));
    }
}
