/*
 * Process-wide entry point that forwards every playback call to one shared SingleMediaPlayer, so
 * all callers drive the same player. The toggle methods compare the caller's listener with the
 * player's current one. If it is the same listener and audio is playing or preparing, they stop or
 * pause; otherwise they start the new URL on the shared player. A second path takes an owner-less
 * IXLAudioListener from setListener, which prepare(path, autoPlay) wraps into an
 * IAudioControllerListener.
 */
package net.fenrezo.android.common.media;

/**
 * 音频播放控制器,管理全局播放的媒体
 */

public class XLAudioController {

    private static XLAudioController ourInstance = new XLAudioController();

    public static XLAudioController getInstance() {
        if (ourInstance == null) {
            ourInstance = new XLAudioController();
        }
        return ourInstance;
    }

    private SingleMediaPlayer mSingleMediaPlayer = new SingleMediaPlayer();

    public boolean isPlaying() {
        return mSingleMediaPlayer.isPlaying();
    }

    public boolean isPreparing() {
        return mSingleMediaPlayer.isPreparing();
    }

    public boolean isPlayOrPreparing() {
        return mSingleMediaPlayer.isPlayOrPreparing();
    }

    public void prepare(String remoteUrl, IAudioControllerListener audioControllerListener) {
        mSingleMediaPlayer.prepare(remoteUrl, audioControllerListener);
    }

    public void playOrStop(String remoteUrl, IAudioControllerListener audioControllerListener) {
        // Defaults the volume to 1.0f, the same value play(url, volume, listener) takes as full
        // volume.
        playOrStop(remoteUrl, 1.0f, audioControllerListener);
    }

    public void playOrStop(String remoteUrl, float volume, IAudioControllerListener audioControllerListener) {
        // Stopping also releases the player, unlike playOrPause, which keeps it for a later
        // resume.
        if (mSingleMediaPlayer.isListenerSame(audioControllerListener) && isPlayOrPreparing()) {
            stopAndRelease();
            return;
        }
        play(remoteUrl, volume, audioControllerListener);
    }

    public void playOrPause(String remoteUrl, IAudioControllerListener audioControllerListener) {
        // The same-listener test makes a second tap from the same caller pause, while a tap from a
        // different caller starts that caller's URL on the shared player instead.
        if (mSingleMediaPlayer.isListenerSame(audioControllerListener) && isPlayOrPreparing()) {
            pause();
            return;
        }
        play(remoteUrl, audioControllerListener);
    }

    public void play(String remoteUrl, IAudioControllerListener audioControllerListener) {
        mSingleMediaPlayer.play(remoteUrl, audioControllerListener);
    }

    public void play(String remoteUrl, float volume, IAudioControllerListener audioControllerListener) {
        mSingleMediaPlayer.play(remoteUrl, volume, audioControllerListener);
    }

    public void seekTo(int position) {
        mSingleMediaPlayer.seekTo(position);
    }

    public void pause() {
        mSingleMediaPlayer.pause();
    }

    public long getAudioDuration() {
        return mSingleMediaPlayer.getDuration();
    }

    public void stopAndRelease() {
        mSingleMediaPlayer.release();
    }


    /** A player listener without a lifecycle owner, set once with setListener. */
    public interface IXLAudioListener {
        void onMediaPreparing();

        void onMediaPrepared();

        void onMediaStart();

        void onMediaPause();

        void onMediaStop();

        void onMediaTimeUpdate(int currentTime, int totalTime);
    }

    /**
     * Read only when prepare(path, autoPlay) builds its wrapper, so setListener must be called
     * before that prepare to take effect.
     */
    private IXLAudioListener mXLAudioListener;

    public void setListener(IXLAudioListener listener) {
        mXLAudioListener = listener;
    }

    /** Prepares the file for the listener set with setListener, and plays it when autoPlay. */
    public void prepare(String path, boolean autoPlay) {
        // The listener is captured now, so a later setListener call does not redirect events for
        // playback already started.
        final IXLAudioListener l = mXLAudioListener;
        IAudioControllerListener listener = new IAudioControllerListener() {
            public void onMediaPreparing() { if (l != null) l.onMediaPreparing(); }
            public void onMediaPrepared() { if (l != null) l.onMediaPrepared(); }
            public void onMediaStart() { if (l != null) l.onMediaStart(); }
            public void onMediaPause() { if (l != null) l.onMediaPause(); }
            public void onMediaStop() { if (l != null) l.onMediaStop(); }
            public void onMediaTimeUpdate(int currentTime, int totalTime) { if (l != null) l.onMediaTimeUpdate(currentTime, totalTime); }
            // Returning no owner means the keeper adds no lifecycle observer, so this playback is
            // not stopped by any screen's ON_STOP.
            public android.arch.lifecycle.LifecycleOwner getAudioOwner() { return null; }
        };
        if (autoPlay) {
            play(path, listener);
        } else {
            prepare(path, listener);
        }
    }

    public void stop() {
        mSingleMediaPlayer.stop();
    }
}
