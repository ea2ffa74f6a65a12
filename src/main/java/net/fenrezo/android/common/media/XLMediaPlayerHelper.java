/*
 * Keeps one lazily created instance that owns at most one MediaPlayer and the source to play.
 * Setting a source, or starting again, releases the current player first. startMedia builds a
 * fresh player each time, prepares it asynchronously and starts it when it is ready. Completion or
 * a setup exception releases the player.
 */
package net.fenrezo.android.common.media;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One shared player for short audio: set a URL or file, then start or stop it.
 */
public class XLMediaPlayerHelper {
    private static XLMediaPlayerHelper sInstance;

    private MediaPlayer mPlayer;
    private String mSource;

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized XLMediaPlayerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new XLMediaPlayerHelper();
        }
        return sInstance;
    }

    public void setMediaUrl(String url) {
        stopMedia();
        mSource = url;
    }

    public void setMediaPath(String path) {
        setMediaUrl(path);
    }

    /** Plays the source from its start once it is prepared. */
    public void startMedia() {
        stopMedia();
        if (mSource == null) {
            return;
        }
        // A new player is made on each start because a released MediaPlayer cannot be reused.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopMedia();
            }
        });
        try {
            mPlayer.setDataSource(mSource);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            stopMedia();
        }
    }

    public void stopMedia() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
