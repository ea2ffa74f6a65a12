/*
 * Provides one high-importance notification channel and builders that post to it. On Android O and
 * later, the channel must be registered before notifications built here can be shown.
 */
package net.fenrezo.android.common.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import net.fenrezo.android.core.common.XLApp;

public class NotifyChannelHelper {

    public static final String NOTIFY_CHANNEL_ID = "notifyAndChat";
    public static final String NOTIFY_CHANNEL_DESC = "通知和聊天";


    /**
     * The channel id is passed on every API level; below O the compat builder ignores it.
     */
    public static NotificationCompat.Builder createNotifyBuilder() {
        return new NotificationCompat.Builder(XLApp.get(), NOTIFY_CHANNEL_ID);
    }

    public static void registerNotifyChannel() {
        // NotificationChannel only exists from API 26, so older devices have nothing to register.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = XLApp.get().getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL_ID,
                    NOTIFY_CHANNEL_DESC, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(NOTIFY_CHANNEL_DESC);

            // Creating a channel whose id already exists does not add a second one, so repeated
            // calls are harmless.
            notificationManager.createNotificationChannel(channel);
        }
    }

}
