/*
 * Drives one MediaPlayer that is created on first use and reused until release. It tracks
 * buffering through an IDLE, BUFFING, READY state and reports events to one kept listener through
 * AudioControllerKeeper. play sets mPlayAfterBuffered so onPrepared starts playback itself.
 * prepare only buffers, and a later resume or play starts it. While playing, a Handler reports
 * position and duration every second, and stop, pause, completion and error end those ticks.
 * release frees the player, and the next call creates a new one.
 */
package net.fenrezo.android.common.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import net.fenrezo.android.common.media.keeper.AudioControllerKeeper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;

/**
 * 管理单个 MediaPlayer 的播放
 */
public class SingleMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    public static final float SPEED_NORMAL = 1.0f;

    /**
     * READY is reached only in onPreparedActual, and stop or onError returns the state to IDLE.
     */
    private static final int BUF_STATE_IDLE = 0;
    private static final int BUF_STATE_BUFFING = 1;
    private static final int BUF_STATE_READY = 2;

    private static final int MSG_TICK_DURATION = 3301;
    private static final int TICK_DURATION = 1000;

    /**
     * Holds the current listener, and all listener callbacks go through it.
     */
    private AudioControllerKeeper mAudioKeeper = new AudioControllerKeeper();

    private MediaPlayer mMediaPlayer;

    private int mBufState = BUF_STATE_IDLE;

    private String mUrl;
    /**
     * Read once in onPreparedActual. pause clears it, and resume sets it while the player is still
     * buffering.
     */
    private boolean mPlayAfterBuffered;
    private float mPlaySpeed = SPEED_NORMAL;

    // 用于检查系统当前音量大小
    private AudioManager mAudioManager;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mMediaPlayer == null) {
                return;
            }

            mAudioKeeper.onMediaProgress(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
            // Re-posting itself is what makes the report repeat every TICK_DURATION ms.
            // removeMessages ends the loop.
            sendMessageDelayed(obtainMessage(MSG_TICK_DURATION), TICK_DURATION);
        }
    };

    public SingleMediaPlayer() {
    }

    public SingleMediaPlayer(IAudioControllerListener listener) {
        setListener(listener);
    }

    public void setListener(IAudioControllerListener listener) {
        mAudioKeeper.keep(listener);
    }

    /**
     * 使用默认的播放速度播放
     *
     * @param url
     * @param listener
     */
    public void play(String url, IAudioControllerListener listener) {
        play(url, SPEED_NORMAL, listener);
    }

    /**
     * 指定播放速度
     *
     * @param url
     * @param playSpeed
     * @param listener
     */
    public void play(String url, float playSpeed, IAudioControllerListener listener) {
        setListener(listener);

        mPlayAfterBuffered = true;
        // The speed is applied in playActual just before start.
        mPlaySpeed = playSpeed;

        prepareActual(url);
    }

    private void initPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);

            mAudioManager = (AudioManager) XLApp.get().getSystemService(Context.AUDIO_SERVICE);
        } else {
            // When the player is reused and still playing or buffering, it is stopped and set to
            // IDLE. So play with the same URL while it is playing rebuffers from scratch, while a
            // paused player in READY state skips this and resumes where it stopped.
            if (isPlayOrPreparing()) {
                mMediaPlayer.stop();
                mBufState = BUF_STATE_IDLE;
            }
        }
    }

    public void prepare(String url, IAudioControllerListener listener) {
        setListener(listener);

        // prepare resets the speed so a later resume plays at normal speed.
        mPlaySpeed = SPEED_NORMAL;
        mPlayAfterBuffered = false;

        prepareActual(url);
    }

    /**
     * 准备播放 用URL地址
     */
    private void prepareActual(String url) {
        // Returns before touching the player, so any current playback continues.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.xToast("无效播放地址");
            return;
        }

        initPlayer();
        // 如果是同一个资源且已经缓冲完成，直接播放
        if (CommonUtil.equalsIgnoreCase(url, mUrl) && mBufState == BUF_STATE_READY) {
            playActual();
            return;
        }

        mUrl = url;

        try {
            // MediaPlayer accepts setDataSource only in its Idle state, and reset returns it there
            // from any state.
            mMediaPlayer.reset();

            mAudioKeeper.onMediaPreparing();
            mMediaPlayer.setDataSource(mUrl);
            // prepareAsync returns at once, and onPrepared runs later when buffering finishes.
            mMediaPlayer.prepareAsync();

            // Set only after prepareAsync succeeds. Any exception before it leaves IDLE and
            // reports onMediaStop.
            mBufState = BUF_STATE_BUFFING;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.xToast("播放失败");
            mBufState = BUF_STATE_IDLE;
            mAudioKeeper.onMediaStop();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mMediaPlayer == null) {
            mBufState = BUF_STATE_IDLE;
            return;
        }

        // When already IDLE, the listener is not told about the stop again.
        if (mBufState != BUF_STATE_IDLE) {
            mMediaPlayer.stop();
            mAudioKeeper.onMediaStop();
        }

        mBufState = BUF_STATE_IDLE;
        mHandler.removeMessages(MSG_TICK_DURATION);
    }

    /**
     * 返回当前url 音频资源的 时长
     */
    public long getDuration() {
        // Reports 0 both when no player exists and when the query throws.
        if (mMediaPlayer == null) {
            return 0;
        }
        try {
            return mMediaPlayer.getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        // Pausing during buffering clears mPlayAfterBuffered, so onPrepared will not start
        // playback. The listener still gets onMediaPause.
        if (isPlayOrPreparing()) {
            mPlayAfterBuffered = false;
            if (isPlaying()) {
                mMediaPlayer.pause();
            }
            mAudioKeeper.onMediaPause();
        }
        mHandler.removeMessages(MSG_TICK_DURATION);
    }

    /**
     * 继续播放
     */
    public void resume() {
        if (mMediaPlayer == null) {
            return;
        }
        // While buffering, it only sets the flag, and onPrepared then starts playback. In IDLE it
        // does nothing.
        if (mBufState == BUF_STATE_BUFFING) {
            mPlayAfterBuffered = true;
            return;
        }
        if (mBufState == BUF_STATE_READY) {
            playActual();
        }
    }

    public void seekTo(int position) {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.seekTo(position);
    }

    public void release() {
        if (mMediaPlayer == null) {
            return;
        }
        // stop runs first so the listener hears onMediaStop and ticks end before the listener is
        // cleared.
        stop();
        // 释放 MediaPlayer
        mMediaPlayer.release();
        mAudioKeeper.clear();
        // Clearing the reference makes the next play or prepare build a fresh player in
        // initPlayer.
        mMediaPlayer = null;

        mAudioManager = null;
        mUrl = null;
    }

    public boolean isListenerSame(IAudioControllerListener listener) {
        // Compares by reference, not equals.
        return mAudioKeeper.getListener() == listener;
    }

    /**
     * 回调
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        onPreparedActual();
    }

    private void onPreparedActual() {
        mAudioKeeper.onMediaPrepared();

        // playActual runs before the state becomes READY, and the state ends READY either way, so
        // after a prepare-only call resume can start playback.
        if (mPlayAfterBuffered) {
            playActual();
        }

        mBufState = BUF_STATE_READY;
    }

    /**
     * The order matters: warn on low volume, set the speed, start, notify the listener, then begin
     * progress ticks.
     */
    private void playActual() {
        // 播放之前检查音量大小
        checkAudioMute();
        applyPlayRate();
        mMediaPlayer.start();
        mAudioKeeper.onMediaStart();
        mHandler.sendEmptyMessage(MSG_TICK_DURATION);
    }

    private void applyPlayRate() {
        // PlaybackParams exists only from API 23. Below that, the requested speed is ignored and
        // playback runs at normal speed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            PlaybackParams params = mMediaPlayer.getPlaybackParams();
            // 同一个速度不用设置
            if (params.getSpeed() == mPlaySpeed) {
                return;
            }
            params.setSpeed(mPlaySpeed);
            mMediaPlayer.setPlaybackParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The state stays READY, so playing the same URL again calls start, which restarts a
        // completed MediaPlayer from the beginning.
        mAudioKeeper.onMediaStop();
        mHandler.removeMessages(MSG_TICK_DURATION);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Package-private, and true only while an async prepare is pending.
     */
    boolean isPreparing() {
        return mMediaPlayer != null && mBufState == BUF_STATE_BUFFING;
    }

    public boolean isPlayOrPreparing() {
        return isPlaying() || isPreparing();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mHandler.removeMessages(MSG_TICK_DURATION);
        mBufState = BUF_STATE_IDLE;
        // Returning false tells MediaPlayer the error was not handled, and MediaPlayer then calls
        // onCompletion, which reports onMediaStop.
        return false;
    }

    public void checkAudioMute() {
        if (mAudioManager != null) {
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Compares the raw STREAM_MUSIC volume index with 5. It only warns, and playback still
            // starts.
            if (currentVolume <= 5) {
                ToastUtil.xToast("音量太低，请调高音量");
            }
        }
    }
}
