/*
 * Keeps one lazily created instance that owns the current MediaPlayer and the current listener.
 * playMp3 stops what is playing, then prepares a new player asynchronously; when it is ready, it
 * sets the speed, starts and notifies the listener. Completion, a player error and a setup
 * exception all end in stop, which releases the player.
 */
package net.fenrezo.android.common.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * Plays one audio at a time at a chosen speed (1 normal, below 1 slower), telling its listener
 * when it starts and stops.
 */
public class XLSlowVoicePlayer {
    private static XLSlowVoicePlayer sInstance;

    private MediaPlayer mPlayer;
    private XLMp3PlayerListener mListener;

    public interface XLMp3PlayerListener {
        void onXLMp3PlayerStarted();

        void onXLMp3PlayerStopped();
    }

    public static synchronized XLSlowVoicePlayer getInstance() {
        if (sInstance == null) {
            sInstance = new XLSlowVoicePlayer();
        }
        return sInstance;
    }

    /** Stops what plays and plays the url at rate (0 or less: normal speed). */
    public void playMp3(Context context, String url, final float rate, XLMp3PlayerListener listener) {
        // stop runs before the new listener is stored, so the previous listener, not the new one,
        // hears onXLMp3PlayerStopped.
        stop();
        mListener = listener;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // PlaybackParams needs API 23 (M); on older devices, and for a rate of 0 or less,
                // the audio plays at normal speed.
                if (rate > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mp.setPlaybackParams(new PlaybackParams().setSpeed(rate));
                }
                mp.start();
                // Checked because the caller may pass a null listener.
                if (mListener != null) {
                    mListener.onXLMp3PlayerStarted();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                // Returning true marks the error as handled, so the player does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            stop();
        }
    }

    /** Stops the audio; the listener hears onXLMp3PlayerStopped once. */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // The listener is cleared before it is called, so a second stop, even one triggered from
        // inside onXLMp3PlayerStopped, does not notify it again.
        XLMp3PlayerListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onXLMp3PlayerStopped();
        }
    }
}
