/*
 * Plays a voice file at an adjustable speed through one shared instance. playMp3 maps the URL to a
 * cache path built from its last segment and plays that file, or an existing /storage path, at
 * once; otherwise it downloads the file and starts playback when the download for the current path
 * succeeds. start opens the native decoder on mFilePath and builds an AudioTrack whose sample rate
 * is scaled by mRate. It then runs a PlayerRunnable on a new thread that copies decoded PCM from
 * mNativeApi through the shared audioBuffer into the track. getAudioBuf and the decoder reset in
 * initNativeApi both lock the player instance, so a restart never closes the file in the middle of
 * a read, and progress and errors reach a weakly held XLMp3PlayerListenerV2.
 */
package net.fenrezo.android.common.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.fenrezo.Nativeapi;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiCallback;

/**
 * 慢速音频播放类
 */
public class XLSlowVoicePlayerV2 {

    /**
     * Passed to onXLMp3PlayerError when start returns false for a file that is already on disk.
     */
    public static final int ERROR_CODE = 1;

    /**
     * DOWNLOAD_ERROR reports a failed download, and DOWNLOAD_ING reports a repeated request for a
     * URL whose download is still running.
     */
    public static final int DOWNLOAD_ERROR = 2;
    public static final int DOWNLOAD_ING = 3;

    private AudioTrack mAudioTrack;
    /**
     * Set from AudioTrack.getMinBufferSize for the current rate; it sizes the track and is also
     * the count passed to getAudioBuf and write for each chunk.
     */
    private int mAudioMinBufSize;
    /**
     * Holds only the latest playback; isPlaying and stop look at this one alone.
     */
    private PlayerRunnable mPlayerRunnable;
    private short[] audioBuffer;
    private Nativeapi mNativeApi;
    private String mFilePath;
    /**
     * Weak so the singleton does not keep the listener alive; callers go through checkListener
     * before calling get().
     */
    private WeakReference<XLMp3PlayerListenerV2> mListener;
    /**
     * Created eagerly, so the native API object and the buffer exist as soon as the class loads.
     */
    private static XLSlowVoicePlayerV2 instance = new XLSlowVoicePlayerV2();
    /**
     * Speed factor applied to the native sample rate in initAudioTrack; rate 1 is the fallback
     * when that fails.
     */
    private float mRate;

    /**
     * Returns an empty string when the URL has no usable last segment; otherwise returns that name
     * inside the cache audio folder.
     */
    private static String transToLocalVoiceName(String url) {
        String voiceFileName = getVoiceFileName(url);
        return TextUtils.isEmpty(voiceFileName) ? "" : XLFileManager.getAudioFile(XLDataType.Cache, voiceFileName);
    }

    /**
     * Keeps the text after the last '/', so "a/b/c.mp3" gives "c.mp3"; a null or empty URL, one
     * with no slash, or one ending in '/' gives an empty string.
     */
    private static String getVoiceFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int pos = url.lastIndexOf('/');

        if (pos < 0) {
            return "";
        }

        return url.substring(pos + 1);
    }

    public static XLSlowVoicePlayerV2 getInstance() {
        return instance;
    }

    private XLSlowVoicePlayerV2() {
        init();
    }

    /**
     * Downloads in flight, keyed by source URL; both download callbacks remove the entry, so a URL
     * can be requested again after it finishes or fails.
     */
    private HashMap<String, XLCall<File>> mStringXLCallHashMap = new HashMap<>();

    private void init() {
        // One buffer is reused by every playback, and each chunk uses its first mAudioMinBufSize
        // elements.
        audioBuffer = new short[1048576];
        mNativeApi = new Nativeapi();
    }

    /**
     * 设置原生需要的监听器
     *
     * @param listener
     */
    public void setListener(XLMp3PlayerListenerV2 listener) {
        // Replaces any earlier listener; a playback thread that is already running keeps the
        // listener it was given.
        this.mListener = new WeakReference<>(listener);
    }

    /**
     * Only the next start uses this; a running track keeps its sample rate.
     */
    public void setRate(float rate) {
        mRate = rate;
    }

    /**
     * 监听器
     */
    public interface XLMp3PlayerListenerV2 {
        /**
         * 播放完成
         */
        void onXLMp3PlayerStopped();

        /**
         * 开始
         */
        void onXLMp3PlayerStarted();

        /**
         * 出现错误
         */
        void onXLMp3PlayerError(int errCode);
    }

    /**
     * 播放线程
     */
    private class PlayerRunnable implements Runnable {

        private AudioTrack audioTrack;
        /**
         * Volatile because stop() clears it from another thread while run() loops on it.
         */
        private volatile boolean isPlay;
        /**
         * Strong reference taken at start, so callbacks still reach this listener if the weak
         * reference is later cleared.
         */
        private XLMp3PlayerListenerV2 listener;

        public PlayerRunnable(XLMp3PlayerListenerV2 listener, AudioTrack audioTrack) {
            this.listener = listener;
            this.audioTrack = audioTrack;
            this.isPlay = true;
        }


        /**
         * Stops output and clears isPlay; the loop exits on its next check, and run() then flushes
         * and releases the track.
         */
        public void stop() {
            if (audioTrack != null) {
                audioTrack.stop();
            }
            isPlay = false;
        }

        @Override
        public void run() {
            // Both listener callbacks run on this playback thread, not on the thread that called
            // start.
            if (listener != null) {
                listener.onXLMp3PlayerStarted();
            }
            audioTrack.play();
            // Each pass pulls one chunk while holding the player lock, so initNativeApi cannot
            // reset the decoder mid-read.
            while (isPlay) {
                boolean bProcess = false;
                synchronized (XLSlowVoicePlayerV2.this) {
                    if (mNativeApi.getAudioBuf(audioBuffer, mAudioMinBufSize) > 0) {
                        bProcess = true;
                    }
                }

                // The write happens outside the lock, so initNativeApi is not held up while the
                // track drains.
                if (bProcess) {
                    audioTrack.write(audioBuffer, 0, mAudioMinBufSize);
                } else {
                    // A result of zero or less ends playback through the same stop path as an
                    // outside call.
                    PlayerRunnable.this.stop();
                }
            }

            // The release happens on this thread after the loop, so the track is freed only after
            // its last write has returned.
            audioTrack.flush();
            audioTrack.release();
            audioTrack = null;
            if (listener != null) {
                listener.onXLMp3PlayerStopped();
            }
        }
    }


    /**
     * 初始化播放器
     *
     * @param rate
     * @return
     */
    private boolean initAudioTrack(float rate) {
        try {
            // With mRate 0.5 and a native sample rate of 44100, frequency is (int)(0.5 * 44100 /
            // 2) = 11025; a lower rate plays the same samples more slowly.
            int frequency = (int) (rate * mNativeApi.getAudioSamplerate() / 2);
            mAudioMinBufSize = AudioTrack.getMinBufferSize(
                    frequency,
                    AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Replaces mAudioTrack; start keeps the old reference to tell whether this call built
            // a new one.
            mAudioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    frequency,
                    AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    mAudioMinBufSize,
                    AudioTrack.MODE_STREAM);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始播放
     */
    public boolean start() {
        boolean result = false;
        AudioTrack previousTrack = mAudioTrack;
        // isPlaying short-circuits first, so prepare never resets the decoder under a running
        // playback.
        if (!isPlaying() && prepare() && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mPlayerRunnable = new PlayerRunnable(checkListener() ? mListener.get() : null, mAudioTrack);
            new Thread(mPlayerRunnable).start();
            result = true;
        } else if (mAudioTrack != null && mAudioTrack != previousTrack) {
            mAudioTrack.release();
        }
        return result;
    }

    private boolean initNativeApi() {
        synchronized (this) {
            // Closes any open file before opening mFilePath; a return of -1 from initAudioPlayer
            // counts as failure.
            mNativeApi.closeAduioFile();
            int ret = mNativeApi.initAudioPlayer(mFilePath, 0);
            return ret != -1;
        }
    }

    private boolean checkListener() {
        return mListener != null && mListener.get() != null;
    }

    /**
     * 准备
     *
     * @return
     */
    private boolean prepare() {
        // Both steps always run. The decoder is opened before the track is built, so
        // initAudioTrack reads the sample rate after mFilePath is opened.
        boolean initNativeApi = initNativeApi();
        boolean initAudioTrack = initAudioTrack(mRate);
        if (!initAudioTrack) {
            initAudioTrack = initAudioTrack(1);
        }
        return initNativeApi && initAudioTrack;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Only signals the current runnable; its own thread releases the track.
        if (mPlayerRunnable != null) {
            mPlayerRunnable.stop();
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String url) {
        mFilePath = url;
    }

    /**
     * 是否在播放
     *
     * @return
     */
    public boolean isPlaying(String url) {
        // True only when url maps to the same cache path as mFilePath and a playback is active.
        return TextUtils.equals(transToLocalVoiceName(url), mFilePath) && isPlaying();
    }

    public boolean isPlaying() {
        return mPlayerRunnable != null && mPlayerRunnable.isPlay;
    }

    /**
     * 播放需要提供速率
     *
     * @param voiceUrl
     * @param rate          播放速率
     * @param xLMp3Listener
     */
    public void playMp3(final String voiceUrl, float rate, XLMp3PlayerListenerV2 xLMp3Listener) {
        // Lookup order is the cache path, then an existing /storage path, then a download.
        mRate = rate;
        mFilePath = transToLocalVoiceName(voiceUrl);
        String playUrl = "";
        if (FileUtil.isExists(mFilePath)) {
            playUrl = mFilePath;
        } else if (voiceUrl.startsWith("/storage")) {
            //本地文件还未为空
            if (FileUtil.isExists(voiceUrl)) {
                // A local path is played in place and becomes mFilePath, so later path checks
                // compare against it.
                playUrl = voiceUrl;
                mFilePath = voiceUrl;
            }
        }
        //先去本地文件
        if (TextUtils.isEmpty(playUrl)) {
            // Any current playback stops before the download starts; the new listener hears only
            // the download result until playback begins.
            if (isPlaying()) {
                stop();
            }
            setListener(xLMp3Listener);
            downLoadFile(voiceUrl);
        } else {
            XLAudioController.getInstance().checkAudioMute();
            if (isPlaying()) {
                stop();
            }
            setListener(xLMp3Listener);
            startAndCheckError();
        }
    }

    /**
     * Reports ERROR_CODE when start returns false, for example when the decoder or the track
     * cannot be prepared.
     */
    private void startAndCheckError() {
        if (!start()) {
            if (checkListener()) {
                mListener.get().onXLMp3PlayerError(ERROR_CODE);
            }
        }
    }

    private void downLoadFile(final String url) {
        // A second request for the same URL is not sent again; the listener gets DOWNLOAD_ING
        // instead.
        if (mStringXLCallHashMap.containsKey(url)) {
            if (checkListener()) {
                //已经触发下载请求
                mListener.get().onXLMp3PlayerError(DOWNLOAD_ING);
            }
        } else {
            // The file is written to the mFilePath that this playMp3 call set.
            XLCall<File> fileXLCall = XLApiManager.ready().downloadFile(url, mFilePath, false,
                    new XLApiCallback<File>() {
                        @Override
                        public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                            File file = response.body();
                            // Playback starts only if the file is still the current mFilePath; a
                            // download that finishes after playMp3 has moved to another file is
                            // kept but not played.
                            if (file != null && TextUtils.equals(file.getPath(), mFilePath)) {
                                startAndCheckError();
                            }
                            mStringXLCallHashMap.remove(url);
                        }

                        @Override
                        public void onFailure(XLCall<File> call, Throwable t) {
                            if (checkListener()){
                                mListener.get().onXLMp3PlayerError(DOWNLOAD_ERROR);
                            }
                            mStringXLCallHashMap.remove(url);
                        }
                    });
            // Stored once the call is created; the callbacks remove it under the same URL.
            mStringXLCallHashMap.put(url, fileXLCall);
        }

    }


}
