/*
 * Plays one audio URL in a started service so playback can carry on outside any screen, with
 * AudioBackgroundNotify as its notification. start launches it. onStartCommand sets the title,
 * moves the service to the foreground on Android O and above, and calls play, which loads the URL
 * asynchronously. onPrepared then starts the sound and switches the notification to its playing
 * state. A broadcast receiver registered in onCreate handles the notification's play/pause and
 * close actions. Completion, a player error (through onCompletion), the close action, an empty
 * URL, a load failure or removal of the task all end in stopSelf, and releaseResource then tears
 * down the player, notification and receiver.
 */
package net.fenrezo.android.media.audio.background;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

import net.fenrezo.android.common.tools.ToastUtil;

public class AudioBackgroundService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static final String PARAM_AUDIO_URL = "PARAM_AUDIO_URL";
    private static final String PARAM_AUDIO_NAME = "PARAM_AUDIO_NAME";
    private IntentFilter mBroadCastFilter = new IntentFilter();
    private MediaPlayer mMediaPlayer;

    private AudioBackgroundNotify mAudioBackgroundNotify;

    /**
     * Receives the notification's button broadcasts; an empty or unknown action is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            if (TextUtils.equals(action, "AUDIO_ACTION_DELETE")) {
                stopSelf();
                return;
            }
            if (TextUtils.equals(action, "AUDIO_ACTION_PLAY_PAUSE")) {
                // A toggle that arrives after the player has been released does nothing.
                if (mMediaPlayer == null)
                    return;
                // The toggle follows the player's own state, e.g. a tap while playing pauses it
                // and shows the play icon.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mAudioBackgroundNotify.switch2Pause();
                } else {
                    mMediaPlayer.start();
                    mAudioBackgroundNotify.switch2Play();
                }
                return;
            }
        }
    };

    public static void start(Context context, String audioName, String audioUrl) {
        Intent intent = new Intent(context.getApplicationContext(), AudioBackgroundService.class);
        intent.putExtra(PARAM_AUDIO_NAME, audioName);
        intent.putExtra(PARAM_AUDIO_URL, audioUrl);
        // From Android O on, the service is started this way, and onStartCommand then calls
        // startForeground for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ensureMedia();
        mAudioBackgroundNotify = new AudioBackgroundNotify(this);
        mBroadCastFilter.addAction("AUDIO_ACTION_DELETE");
        mBroadCastFilter.addAction("AUDIO_ACTION_PLAY_PAUSE");
        registerReceiver(mBroadcastReceiver, mBroadCastFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no URL to play, so the service stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String audioName = intent.getStringExtra(PARAM_AUDIO_NAME);
        String audioUrl = intent.getStringExtra(PARAM_AUDIO_URL);
        mAudioBackgroundNotify.setAudioName(audioName);

        // On O and above the loading notification becomes the foreground notification; on older
        // versions play still posts it as an ordinary notification through switch2Loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioBackgroundNotify.createNotificationChannel(this);
            Notification notification = mAudioBackgroundNotify.generateNotify(true, true);
            startForeground(AudioBackgroundNotify.NOTIFY_ID, notification);
        }

        play(audioUrl);
        // Not sticky, so the system does not restart a killed service to resume playback.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Closing the app's task ends playback and the service; onDestroy then runs
        // releaseResource a second time.
        releaseResource();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * This runs from both onTaskRemoved and onDestroy. The second unregisterReceiver throws
     * IllegalArgumentException, which is caught here. The player is released before that call,
     * so its release still runs on that pass.
     */
    private void releaseResource() {
        try {
            mAudioBackgroundNotify.closeNotify();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            unregisterReceiver(mBroadcastReceiver);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        releaseResource();
        super.onDestroy();
    }

    public void play(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtil.xToast("无效音频地址");
            stopSelf();
            return;
        }
        // A later start reuses the existing player after reset, so the new URL replaces the
        // current track; if the player has been released, a new one is built.
        if (mMediaPlayer == null) {
            ensureMedia();
        } else
            mMediaPlayer.reset();
        try {
            mAudioBackgroundNotify.switch2Loading();
            mMediaPlayer.setDataSource(audioUrl);
            // prepareAsync returns at once; playback begins in onPrepared, and the loading
            // notification stays up until then.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            toastError();
            stopSelf();
        }
    }

    private void ensureMedia() {
        mMediaPlayer = new MediaPlayer();
        // Holds a partial wake lock while playing so the CPU keeps running with the screen off.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setVolume(1.0f, 1.0f);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        mAudioBackgroundNotify.switch2Play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        toastError();
        // Returning false makes MediaPlayer call onCompletion next, which stops the service.
        return false;
    }

    private void toastError() {
        ToastUtil.xToast("音乐试听，播放失败");
    }
}
