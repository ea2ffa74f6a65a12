package net.fenrezo.android.extension.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

import net.fenrezo.android.common.push.NotifyChannelHelper;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.file.XLUriHelper;

/**
 * Notification switches of the app: whether the system lets it notify, the per-group mute of
 * group chats (kept in the app's preferences), and the download-complete notice.
 */
public class XLNotifyHelper {

    private static final String PREF_NAME = "xl_notify";
    private static final String KEY_GROUP_MUTE = "group_mute_";
    private static final int ID_DOWNLOAD_COMPLETE = 0x0D0;

    public static boolean isNotifyOpen(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system page of this app's notification settings; the result comes back to
     * onActivityResult under requestCode.
     */
    public static void gotoNotificationSetting(Activity activity, int requestCode) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * When notifications are off, asks the user whether to open the settings to turn them on.
     */
    public static void checkAndOpenNotification(final Activity activity) {
        if (isNotifyOpen(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("通知已关闭，打开后才能及时收到消息")
                .setNegativeButton("取消", null)
                .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoNotificationSetting(activity, 0);
                    }
                })
                .show();
    }

    /**
     * Coloured notification icons are drawn from Android 5.0 on; older systems need a white one.
     */
    public static boolean supportColorfulPushIcon() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static void muteGroupChat(String groupId, boolean mute) {
        getPreferences().edit().putBoolean(KEY_GROUP_MUTE + groupId, mute).apply();
    }

    public static boolean isGroupChatMute(String groupId) {
        return getPreferences().getBoolean(KEY_GROUP_MUTE + groupId, false);
    }

    private static SharedPreferences getPreferences() {
        return XLApp.get().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Tells that a download finished; tapping the notice opens the file with the system's viewer.
     */
    public static void showDownloadComplete(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        XLUriHelper.setDataAndType(intent, file, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotifyChannelHelper.registerNotifyChannel();
        Notification notification = NotifyChannelHelper.createNotifyBuilder()
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("下载完成")
                .setContentText(file.getName())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManagerCompat.from(context).notify(ID_DOWNLOAD_COMPLETE, notification);
    }
}
