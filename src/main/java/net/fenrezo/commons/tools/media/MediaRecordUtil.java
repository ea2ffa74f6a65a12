/*
 * Wraps one MP3Recorder in a singleton state machine. setRecordSource moves to INITIALIZED,
 * prepare to PREPARED, start to STARTED once record-audio permission is granted, and stop to
 * STOPPING; release returns to IDLE. Each step checks the current status first and, when it does
 * not fit, reports ERROR_STATUS or ERROR_PREPARE_FAILED to the listener instead of acting. While
 * recording, one timer reports the volume every 100 ms, and another counts elapsed seconds and, if
 * a limit is set, calls stop on the main thread.
 */
package net.fenrezo.commons.tools.media;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.permission.XLPermissionHelper;

public class MediaRecordUtil {

    private MP3Recorder mRecorder;
    private String mFilePath;
    private RecordStatus mRecordStatus = RecordStatus.IDLE;
    /**
     * Passed to RecorderStatusListener.onError when prepare is refused or the recorder fails to
     * start.
     */
    public static final int ERROR_PREPARE_FAILED = 1;
    /**
     * Passed to onError when start or stop is called in the wrong status.
     */
    public static final int ERROR_STATUS = 2;
    /**
     * Non-null only from a successful start until stop cancels it.
     */
    public Timer mVolumeTimer;
    private Timer mMaxTimer;
    private long mStartTime;
    private long mEndTime;
    private WeakReference<RecorderStatusListener> mListenerWeakReference;
    /**
     * Time of the last accepted prepare. A second prepare within 1000 ms is refused, so prepare at
     * t followed by prepare at t + 600 reports ERROR_PREPARE_FAILED.
     */
    private long mLastStartTime;
    private Handler mHandler;
    /**
     * Milliseconds counted by the one-second tick since the max timer started; reset each time it
     * starts.
     */
    private long mRecordKeepTime;
    /**
     * Limit in milliseconds after which recording stops by itself; 0 or less sets no limit.
     */
    private long mRecordMaxTime;

    private MediaRecordUtil() {
        mRecorder = new MP3Recorder();
        mFilePath = "";
        mHandler = new Handler(Looper.getMainLooper());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 单例
    ///////////////////////////////////////////////////////////////////////////
    private static MediaRecordUtil instance = new MediaRecordUtil();

    public static MediaRecordUtil getInstance() {
        return instance;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 对外api
    ///////////////////////////////////////////////////////////////////////////

    public void setRecordSource(File outputFile) {
        if (mRecorder == null) {
            mRecorder = new MP3Recorder();
        }
        // Creates the recorder if needed, points it at the file and sets INITIALIZED from any
        // status, even STARTED; outputFile must not be null.
        mRecorder.setRecordFile(outputFile.getPath());
        mFilePath = outputFile.getPath();

        changeStatus(RecordStatus.INITIALIZED);
    }

    public void setRecordSource(String filePath) {
        File outputFile = new File(filePath);
        setRecordSource(outputFile);
    }

    /**
     * Allowed only from INITIALIZED or STOPPING, so after a stop, prepare and start can record
     * again to the same path.
     */
    public void prepare() {
        if ((mLastStartTime != 0 && System.currentTimeMillis() - mLastStartTime < 1000)
                || (mRecordStatus != RecordStatus.INITIALIZED && mRecordStatus != RecordStatus.STOPPING)) {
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

    /**
     * The permission callback calls startRecord only when permission is granted; a denial is not
     * reported to the listener.
     */
    public synchronized void start(View permissionView) {
        XLPermissionHelper.requestRecordAudioPermission(permissionView, new XLPermissionHelper.IPermissionCallBack() {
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
        // Setting the end time equal to the start time makes getTotalDuration read 0 until stop
        // records the real end.
        mEndTime = mStartTime;
        try {
            // A false return or an IOException reports ERROR_PREPARE_FAILED and leaves the status
            // at PREPARED.
            if (!mRecorder.start()) {
                if (isListenerNotNull()) {
                    mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
                }
                return;
            }

            startMaxTimer();
            changeStatus(RecordStatus.STARTED);
            startTimer();

        } catch (IOException e) {
            e.printStackTrace();
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
            }
        }
    }

    public MP3Recorder getMp3Recorder() {
        return mRecorder;
    }

    /**
     * Does nothing while a max timer exists. Both tasks post to the main handler, so stop and
     * recordKeepTime run on the main thread. The tick first fires after 1000 ms, giving 1000,
     * 2000, and so on.
     */
    private void startMaxTimer() {
        if(mMaxTimer == null){
            mMaxTimer = new Timer();
            if (mRecordMaxTime > 0) {
                mMaxTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stop();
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
            }, 1000, 1000);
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

    /**
     * Allowed only from STARTED. The end time is taken before the recorder stops, and both timers
     * are cancelled, so no further volume or tick callbacks are scheduled.
     */
    public void stop() {
        if (mRecordStatus != RecordStatus.STARTED) {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_STATUS);
            }
            Log.d("MediaRecordUtil", "stop error , now status" + mRecordStatus);
            return;
        }
        mEndTime = System.currentTimeMillis();
        mRecorder.stop();

        stopMaxTimer();
        stopTimer();

        changeStatus(RecordStatus.STOPPING);
    }

    /**
     * Milliseconds between start and stop; a start at 10000 and a stop at 13500 give 3500.
     */
    public long getTotalDuration() {
        return mEndTime - mStartTime;
    }

    /**
     * Drops the listener first, so neither the stop it may trigger nor the change to IDLE is
     * reported.
     */
    public void release() {
        mListenerWeakReference = null;
        if (mRecordStatus == RecordStatus.STARTED) {
            stop();
        }
        mFilePath = null;
        mStartTime = 0;
        mEndTime = 0;
        mLastStartTime = 0;
        changeStatus(RecordStatus.IDLE);
    }

    public void setRecorderStatusListener(RecorderStatusListener recorderStatusListener) {
        if (recorderStatusListener == null) {
            mListenerWeakReference = null;
        } else {
            mListenerWeakReference = new WeakReference<>(recorderStatusListener);
        }
    }

    /**
     * Every status change passes through here, so the listener sees each one as it happens.
     */
    private void changeStatus(RecordStatus status) {
        mRecordStatus = status;
        if (isListenerNotNull()) {
            mListenerWeakReference.get().onStatusChange(status);
        }
    }

    /**
     * Polls from time 0 every 100 ms on the Timer's own thread, so onVolume is not called on the
     * main thread.
     */
    private void startTimer() {
        if (mVolumeTimer == null) {
            mVolumeTimer = new Timer();
            mVolumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isListenerNotNull()) {
                        mListenerWeakReference.get().onVolume(getVolume());
                    }
                }
            }, 0, 100);
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Leaves an empty string rather than the null that release sets.
     */
    public void clearFilePath(){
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

    ///////////////////////////////////////////////////////////////////////////
    // geter/seter
    ///////////////////////////////////////////////////////////////////////////
    public long getRecordMaxTime() {
        return mRecordMaxTime;
    }

    public void setRecordMaxTime(long recordMaxTime) {
        mRecordMaxTime = recordMaxTime;
    }

    ///////////////////////////////////////////////////////////////////////////
    // listener and enum
    ///////////////////////////////////////////////////////////////////////////
    public interface RecorderStatusListener {
        void onStatusChange(RecordStatus status);

        void onError(int errorCode);

        void onVolume(int volume);

        void recordKeepTime(long time);
    }

    public enum RecordStatus {
        IDLE,
        INITIALIZED,
        PREPARED,
        STARTED,
        PAUSEED,
        STOPPING
    }
}
