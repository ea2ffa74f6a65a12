// Stand-in for JPush 3.x (JPushInterface): there is no push server here. init gives this install
// a registration id (kept in preferences) and tells the app's receiver; setAlias is answered at
// once. The deliver* methods are where the push service would hand a push to the device: they
// broadcast the JPush action with its extras to the app's JPushMessageReceiver, and a
// notification push also raises a notification whose tap reports it opened.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Which of the ACTION_REGISTRATION_ID ... ACTION_NOTIFICATION_OPENED events a broadcast carries. */
    public static final String EXTRA_ACTION = "cn.jpush.android.ACTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String PREFS = "jpush_stand_in";
    private static final String CHANNEL = "jpush";
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static String alias;
    private static int nextId = 1;

    public static void init(Context context) {
        broadcast(context, ACTION_REGISTRATION_ID, new Intent().putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context)));
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, newAlias, Collections.<String>emptySet());
        }
    }

    /** The alias the app set last (what the push server would address this device by). */
    public static String getAlias() {
        return alias;
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    /** A custom message push arrives: the receiver's onMessage gets it. */
    public static void deliverMessage(Context context, String message, String extras) {
        String msgId = String.valueOf(nextId++);
        broadcast(context, ACTION_MESSAGE_RECEIVED, new Intent().putExtra(EXTRA_MSG_ID, msgId)
                .putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extras));
    }

    /**
     * A notification push arrives: it is shown in the status bar and the receiver's
     * onNotifyMessageArrived gets it; tapping the notification sends it back as opened.
     */
    public static int deliverNotification(Context context, String title, String alert, String extras) {
        int notificationId = nextId++;
        Intent fields = new Intent().putExtra(EXTRA_MSG_ID, String.valueOf(notificationId))
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId).putExtra(EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(EXTRA_ALERT, alert).putExtra(EXTRA_EXTRA, extras);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            BasicPushNotificationBuilder look = builders.get(1);
            int icon = look != null && look.statusBarDrawable != 0 ? look.statusBarDrawable : context.getApplicationInfo().icon;
            Intent opened = event(context, ACTION_NOTIFICATION_OPENED, fields);
            Notification notification = builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(title).setContentText(alert).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, notificationId, opened,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();
            manager.notify(notificationId, notification);
        }
        broadcast(context, ACTION_NOTIFICATION_RECEIVED, fields);
        return notificationId;
    }

    private static Intent event(Context context, String action, Intent fields) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtras(fields);
        intent.putExtra(EXTRA_ACTION, action);
        return intent;
    }

    private static void broadcast(Context context, String action, Intent fields) {
        context.sendBroadcast(event(context, action, fields));
    }
}
