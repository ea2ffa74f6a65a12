/*
 * Builds and posts the single notification for background audio: a custom view with the audio
 * title, a play/pause button that is replaced by a progress bar while loading, and a close button.
 * The close button and swipe-away send an AUDIO_ACTION_DELETE broadcast, and the play/pause button
 * sends AUDIO_ACTION_PLAY_PAUSE; AudioBackgroundService's receiver handles both. The service moves
 * the notification between its three display states through switch2Loading, switch2Play and
 * switch2Pause. Every post reuses NOTIFY_ID, so each call replaces the same notification,
 * including the one the service hands to startForeground.
 */
package net.fenrezo.android.media.audio.background;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import net.fenrezo.android.common.push.NotifyChannelHelper;
import net.fenrezo.android.media.R;

public class AudioBackgroundNotify {

    /**
     * Shared by both PendingIntents; they stay distinct because their intent actions differ.
     */
    private static final int AUDIO_REQUEST_CODE = 3300;
    /**
     * Package-visible so the service can start in the foreground under the same id that later
     * updates replace.
     */
    static final int NOTIFY_ID = 33015620;

    private Service mService;
    /**
     * Title shown until setAudioName supplies one.
     */
    private String mAudioName = "试听音频";

    public AudioBackgroundNotify(Service service) {
        mService = service;
    }

    public void switch2Play() {
        showNotify(true, false);
    }

    public void switch2Pause() {
        showNotify(false, false);
    }

    public void closeNotify() {
        NotificationManagerCompat.from(mService).cancel(NOTIFY_ID);
    }

    public void setAudioName(String audioName) {
        mAudioName = audioName;
    }

    public void switch2Loading() {
        showNotify(true, true);
    }

    private void showNotify(boolean isPlaying, boolean isLoading) {
        Notification notification = generateNotify(isPlaying, isLoading);
        NotificationManagerCompat.from(mService).notify(NOTIFY_ID, notification);
    }

    public Notification generateNotify(boolean isPlaying, boolean isLoading) {
        NotificationCompat.Builder builder = NotifyChannelHelper.createNotifyBuilder();
        // Swiping the notification away sends the same delete broadcast as the close button;
        // priority 1 is NotificationCompat.PRIORITY_HIGH.
        builder.setSmallIcon(R.mipmap.xm_audio_notify_icon)
                .setDeleteIntent(createCancelIntent())
                .setPriority(1);
        RemoteViews contentView = new RemoteViews(mService.getPackageName(), R.layout.xl_audio_notification_remote_view);
        contentView.setTextViewText(R.id.tv_backgroundMusic_notifyTitle, mAudioName);
        // While playing, the button shows the pause icon; otherwise it shows the play icon.
        contentView.setImageViewResource(R.id.iv_backgroundMusic_notifyPlay, isPlaying ? R.mipmap.xm_play_pause : R.mipmap.xm_play_play);
        contentView.setOnClickPendingIntent(R.id.iv_backgroundMusic_notifyPlay, createPlayPauseIntent());
        contentView.setOnClickPendingIntent(R.id.iv_backgroundMusic_notifyClose, createCancelIntent());
        // Loading hides the button and shows the progress bar, so play/pause cannot be tapped
        // before the player is ready.
        contentView.setViewVisibility(R.id.iv_backgroundMusic_notifyPlay, isLoading ? View.GONE : View.VISIBLE);
        contentView.setViewVisibility(R.id.pb_backgroundMusic_notifyProgress, isLoading ? View.VISIBLE : View.GONE);
        builder.setContent(contentView);
        builder.setCustomBigContentView(contentView);
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(Context context) {
        // The service calls this on Android O and above, before startForeground.
        String id = "notifyAndChat";
        CharSequence name = "通知和聊天";
        String description = "通知和聊天";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        mChannel.setDescription(description);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private PendingIntent createCancelIntent() {
        Intent cancelIntent = new Intent("AUDIO_ACTION_DELETE");
        // FLAG_ONE_SHOT means this close intent can be sent only once.
        return PendingIntent.getBroadcast(mService, AUDIO_REQUEST_CODE, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    private PendingIntent createPlayPauseIntent() {
        Intent cancelIntent = new Intent("AUDIO_ACTION_PLAY_PAUSE");
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this action across repeated posts and
        // refreshes its extras.
        return PendingIntent.getBroadcast(mService, AUDIO_REQUEST_CODE, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


}
