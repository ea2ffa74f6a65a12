package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;

import static org.robolectric.Shadows.shadowOf;

/** A push handed to the JPush stand-in reaches a receiver registered for the JPush action. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class JPushDeliveryTest {
    static class Recorder extends JPushMessageReceiver {
        final List<String> events = new ArrayList<>();
        CustomMessage message;
        NotificationMessage opened;

        @Override
        public void onRegister(Context context, String registrationId) {
            events.add("register " + registrationId);
        }

        @Override
        public void onMessage(Context context, CustomMessage customMessage) {
            message = customMessage;
            events.add("message");
        }

        @Override
        public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
            events.add("arrived " + notificationMessage.notificationExtras);
        }

        @Override
        public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
            opened = notificationMessage;
            events.add("opened");
        }
    }

    @Test
    public void pushReachesTheReceiverWithItsExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recorder receiver = new Recorder();
        IntentFilter filter = new IntentFilter(JPushInterface.ACTION_RECEIVE_MESSAGE);
        filter.addCategory(app.getPackageName());
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        JPushInterface.init(app);
        JPushInterface.deliverMessage(app, "HOTFIX_3.3.5", "{\"k\":1}");
        String extras = "{\"type\":\"2\",\"route\":\"im/messageList\"}";
        int id = JPushInterface.deliverNotification(app, "title", "alert", extras);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("register " + JPushInterface.getRegistrationID(app), receiver.events.get(0));
        assertEquals("HOTFIX_3.3.5", receiver.message.message);
        assertEquals("{\"k\":1}", receiver.message.extra);
        assertEquals("arrived " + extras, receiver.events.get(2));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(id));
        shadowOf(manager).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(extras, receiver.opened.notificationExtras);
        assertEquals("alert", receiver.opened.notificationContent);
    }
}
