/*
 * A process-wide singleton that wraps one MP3Recorder in a state machine. setRecordSource leads to
 * INITIALIZED, prepare to PREPARED, start to STARTED once audio permission is granted, stop to
 * STOPPING, and release to IDLE. Every status change goes through changeStatus, which notifies a
 * listener held only by weak reference. Calls to prepare, start or stop in the wrong state report
 * an error code rather than throwing. While recording, one Timer ticks elapsed time and can
 * auto-stop at the configured maximum, and a second Timer polls volume every 100 ms.
 */
package net.fenrezo.android.media.audio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.permission.XLPermissionHelper;

@SuppressWarnings("ALL")
public class MediaRecordUtil {

    public static final int ERROR_PREPARE_FAILED = 0x1;
    public static final int ERROR_STATUS = 0x2;

    /**
     * 录音状态
     * <p>
     * 任意路径中调用release都会使状态回归isIdle
     */
    public enum RecordStatus {
        /**
         * prepare accepts STOPPING as well as INITIALIZED, so a new take can begin after stop
         * without calling setRecordSource again.
         */
        IDLE, INITIALIZED, PREPARED, STARTED, PAUSEED, STOPPING
    }

    /**
     * onVolume runs on the volume Timer's thread, not the main thread. recordKeepTime is posted to
     * the main looper. onStatusChange and onError run on whichever thread made the triggering
     * call.
     */
    public interface RecorderStatusListener {
        //录音状态变化
        void onStatusChange(RecordStatus status);

        //音量变化
        void onVolume(int volume);

        //录音保持时间
        void recordKeepTime(long time);

        //录音错误
        void onError(int code);
    }

    /**
     * 单例
     */
    private static MediaRecordUtil instance = new MediaRecordUtil();

    private RecordStatus mRecordStatus = RecordStatus.IDLE; //录音状态
    private MP3Recorder mRecorder = new MP3Recorder();
    private String mFilePath = "";
    private long mStartTime;
    private long mEndTime;
    /**
     * Set by each successful prepare and cleared by release. It throttles prepare calls that come
     * within 1000 ms of each other.
     */
    private long mLastStartTime;
    private Timer mMaxTimer;  //录音最大时间
    public Timer mVolumeTimer;  //音量更新
    private Handler mHandler; //需要一个handler往Activity做回调
    private long mRecordMaxTime;
    private long mRecordKeepTime;
    /**
     * The listener is held weakly, so the caller must keep its own reference or callbacks silently
     * stop.
     */
    private WeakReference<RecorderStatusListener> mListenerWeakReference;

    private MediaRecordUtil() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static MediaRecordUtil getInstance() {
        return instance;
    }

    public void setRecordSource(String filePath) {
        setRecordSource(new File(filePath));
    }

    public void setRecordSource(File filePath) {
        if (mRecorder == null) {
            mRecorder = new MP3Recorder();
        }
        mRecorder.setRecordFile(filePath.getPath());
        this.mFilePath = filePath.getPath();
        changeStatus(RecordStatus.INITIALIZED);
    }

    public void prepare() {
        // Fails if the last prepare was under a second ago or the state is wrong. Example: prepare
        // at t=5000 ms and again at t=5800 ms gives 800 < 1000, so the second call is rejected.
        // After release, mLastStartTime is 0 and the throttle is skipped.
        if ((mLastStartTime != 0 && System.currentTimeMillis() - mLastStartTime < 1000)
                || !(mRecordStatus == RecordStatus.INITIALIZED || mRecordStatus == RecordStatus.STOPPING)) {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
            }
            Log.d("MediaRecordUtil", "prepare error , now status" + mRecordStatus);
            return;
        }

        mLastStartTime = System.currentTimeMillis();
        changeStatus(RecordStatus.PREPARED);
    }

    private boolean isListenerNotNull() {
        return mListenerWeakReference != null && mListenerWeakReference.get() != null;
    }

    public synchronized void start(View parent) {

        // A denied permission ends here without any listener callback. startRecord takes the lock
        // again when the callback runs.
        XLPermissionHelper.requestRecordAudioPermission(parent, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    startRecord();
                }
            }
        });
    }

    private synchronized void startRecord() {
        if (mRecordStatus != RecordStatus.PREPARED) {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_STATUS);
            }
            Log.d("MediaRecordUtil", "start error , now status" + mRecordStatus);
            return;
        }

        mStartTime = System.currentTimeMillis();
        // Makes getTotalDuration return 0 until stop records the real end time.
        mEndTime = mStartTime;
        try {
            // When the recorder refuses to start, the status stays PREPARED, so start can be
            // retried without another prepare.
            if (!mRecorder.start()) {
                if (isListenerNotNull()) {
                    mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
                }
                return;
            }

            startMaxTimer();

            changeStatus(RecordStatus.STARTED);
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
            }
        }
    }

    public MP3Recorder getMp3Recorder() {
        return mRecorder;
    }

    private void startMaxTimer() {
        // Each recording gets a fresh Timer, because stopMaxTimer nulls the field. A max time of 0
        // or less schedules no auto-stop. Elapsed-time ticks begin after 1000 ms, so after 3 s the
        // listener has received 1000, 2000 and 3000.
        if (mMaxTimer == null) {
            mMaxTimer = new Timer();
            if (mRecordMaxTime > 0) {
                mMaxTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Goes through the normal stop path, so an auto-stop reaches
                                // STOPPING and notifies the listener just as a manual stop does.
                                MediaRecordUtil.this.stop();
                            }
                        });
                    }
                }, mRecordMaxTime);
            }
            mRecordKeepTime = 0;
            mMaxTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecordKeepTime = mRecordKeepTime + 1000;
                            if (isListenerNotNull()) {
                                mListenerWeakReference.get().recordKeepTime(mRecordKeepTime);
                            }
                        }
                    });
                }
            }, 1000L, 1000L);
        }
    }

    private void stopMaxTimer() {
        if (mMaxTimer != null) {
            mMaxTimer.cancel();
            mMaxTimer = null;
        }
    }


    public void pause() {
        throw new RuntimeException("pause method is unrealized");
    }

    public void stop() {
        if (mRecordStatus != RecordStatus.STARTED) {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_STATUS);
            }
            Log.d("MediaRecordUtil", "stop error , now status" + mRecordStatus);
            return;
        }

        // The end time is taken before the recorder and timers are stopped.
        mEndTime = System.currentTimeMillis();
        mRecorder.stop();
        stopMaxTimer();
        stopTimer();
        changeStatus(RecordStatus.STOPPING);
    }

    //返回 总时长 毫秒数
    public long getTotalDuration() {
        // Milliseconds between start and stop. It is 0 before the first stop and after release.
        return mEndTime - mStartTime;
    }

    public void release() {
        //涉及到录音状态，很多方法需要保护
        mListenerWeakReference = null;
        if (mRecordStatus == RecordStatus.STARTED) {
            stop();
        }
        //置空 filePath
        mFilePath = null;

        mStartTime = 0;
        mEndTime = 0;
        mLastStartTime = 0;

        changeStatus(RecordStatus.IDLE);
    }

    public void setRecorderStatusListener(RecorderStatusListener listener) {
        if (listener == null) {
            mListenerWeakReference = null;
        } else {
            mListenerWeakReference = new WeakReference<>(listener);
        }
    }

    private void changeStatus(RecordStatus status) {
        mRecordStatus = status;
        if (isListenerNotNull()) {
            mListenerWeakReference.get().onStatusChange(status);
        }
    }

    private void startTimer() {
        if (mVolumeTimer == null) {
            mVolumeTimer = new Timer();
            // Polls from 0 ms every 100 ms until stopTimer cancels it in stop.
            mVolumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isListenerNotNull()) {
                        mListenerWeakReference.get().onVolume(getVolume());
                    }
                }
            }, 0L, 100L);
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void clearFilePath() {
        // Leaves "" here, while release leaves null, so callers of getFilePath may see either
        // empty value.
        mFilePath = "";
    }

    public int getVolume() {
        return mRecorder.getVolume();
    }

    private void stopTimer() {
        if (mVolumeTimer != null) {
            mVolumeTimer.cancel();
            mVolumeTimer = null;
        }
    }

    public long getRecordMaxTime() {
        return mRecordMaxTime;
    }

    /**
     * Used directly as a Timer delay in milliseconds and read when the next recording starts; 0 or
     * less disables auto-stop.
     */
    public void setRecordMaxTime(long mRecordMaxTime) {
        this.mRecordMaxTime = mRecordMaxTime;
    }
}
