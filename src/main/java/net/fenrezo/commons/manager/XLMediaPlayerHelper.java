/*
 * Shares one lazily created XLMediaPlayer through a double-checked singleton, and whichever setter
 * runs first creates the player. Source setters, listener swaps and play controls all act on that
 * single player. The control calls do nothing until a setter has created it. Replacing the
 * listener tells the old one that playback stopped, so only the newest listener follows playback.
 */
package net.fenrezo.commons.manager;

import android.media.MediaPlayer;

public class XLMediaPlayerHelper {

    private static volatile XLMediaPlayerHelper mInstance;

    public static XLMediaPlayerHelper getInstance() {

        if (mInstance == null) {
            synchronized (XLMediaPlayerHelper.class) {
                if (mInstance == null) {
                    mInstance = new XLMediaPlayerHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null until a setter or getAudioDuration runs, so the getters return null until then.
     */
    protected XLMediaPlayer xlMediaPlayer = null;

    /**
     * The constructor is public, so instances other than the shared one can exist, each with its
     * own player.
     */
    public XLMediaPlayerHelper() {

    }

    public void setMediaUrl(String url) {
        if (xlMediaPlayer == null) {
            xlMediaPlayer = new XLMediaPlayer();
        }
        xlMediaPlayer.setUrl(url);
    }

    public void setMediaPath(String path) {
        if (xlMediaPlayer == null) {
            xlMediaPlayer = new XLMediaPlayer();
        }
        xlMediaPlayer.setPath(path);
    }

    public void setMediaListener(XLMediaPlayer.XLMediaPlayerListener playerListener) {
        if (xlMediaPlayer == null) {
            xlMediaPlayer = new XLMediaPlayer();
        }
        XLMediaPlayer.XLMediaPlayerListener listener = xlMediaPlayer.getListener();
        // Passing the same listener again skips the stop notice.
        if (listener != null && listener != playerListener) {
            listener.onStoped();
        }
        xlMediaPlayer.setListener(playerListener);
    }

    /**
     * The caller's audio listener is attached to the player, new or existing. The url goes to
     * setPath.
     */
    public void getAudioDuration(String url, XLMediaPlayer.AudioListener listener) {
        if (xlMediaPlayer == null) {
            xlMediaPlayer = new XLMediaPlayer();
        }
        xlMediaPlayer.setAudioListener(listener);
        xlMediaPlayer.setPath(url);
    }

    public XLMediaPlayer getXlMediaPlayer() {
        return xlMediaPlayer;
    }

    /**
     * Null when no XLMediaPlayer exists yet.
     */
    public MediaPlayer getPlayer() {
        return getXlMediaPlayer() != null ? getXlMediaPlayer().getMediaPlayer() : null;
    }

    public void startMedia() {
        if (xlMediaPlayer != null) {
            xlMediaPlayer.start();
        }
    }

    public void stopMedia() {
        if (xlMediaPlayer != null) {
            xlMediaPlayer.stop();
        }
    }

    public void pauseMedia() {
        if (xlMediaPlayer != null) {
            xlMediaPlayer.pause();
        }
    }

    /**
     * Only drops the shared reference and does not stop the player. The next getInstance builds a
     * new helper, which creates a new player.
     */
    public void release() {
        if (mInstance != null) {
            mInstance = null;
        }
    }
}
