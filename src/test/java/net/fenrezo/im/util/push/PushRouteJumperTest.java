package net.fenrezo.im.util.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationDetailV2Activity;

import standin.server.StandInServer;

/** Tapping a notice push (type 0) opens the notice with its text and marks it read. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class PushRouteJumperTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
        ImTestEnv.loginAs("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNoticePushOpensTheNoticeAndMarksItRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushEntity pushEntity = new PushEntity();
        pushEntity.messageId = "1001";
        pushEntity.messageType = "0";
        pushEntity.curUserInBoxId = "in1";
        PushRouteJumper.jumpToNotifyDetail(app, pushEntity);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDetailV2Activity.class.getName(), intent.getComponent().getClassName());
        final NotificationDetailV2Activity activity = Robolectric.buildActivity(NotificationDetailV2Activity.class, intent).setup().get();
        ImTestEnv.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_notify_content)).getText().toString().contains("家长会");
            }
        });
        ImTestEnv.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(server.store().find("messages", "inboxId", "in1").getString("isRead"));
            }
        });
    }
}
