/*
 * Detects blowing into the microphone. run records 16-bit mono PCM, turns each read into a
 * decibel-like volume, and learns the background level from samples taken while not blowing. It
 * moves between waiting and blowing by comparing volumes with start and stop thresholds derived
 * from that level. Listener calls are posted to the UI thread, and the loop ends on a detected
 * stop or after clear(), then releases the recorder.
 */
package net.fenrezo.app.growup.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class BlowManager extends Thread {

    private static final int STOP_TIMES = 5;

    private static final int VOLUME_STANDARD = 35;

    private static final int SAMPLE_RATE_IN_HZ = 44100;

    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT);

    private int tryTime = 0;

    private double mStartVolume = 0;

    private double mAroundVolume = VOLUME_STANDARD;

    private double mStopVolume = 0;

    private AudioRecord mAudioRecord;

    private boolean isStartBlowing = false;
    /**
     * Set inside the synchronized block in run and cleared when run finishes, so a second run on
     * the same instance returns at once while one is active.
     */
    private volatile boolean isStartRunning = false;

    private volatile boolean isClear = false;

    private ChangeStateListener mCallback;

    public BlowManager(ChangeStateListener callback) {
        mCallback = callback;
    }

    @Override
    public void start() {
        // Submits this object as a task to the shared executor instead of starting it as its own
        // thread, so run executes on a pool thread.
        XLExecutor.DEFAULT.execute(this);
    }

    @Override
    public void run() {
        synchronized (this) {
            if (isStartRunning) {
                return;
            }
            isStartRunning = true;
        }
        initAudio();
        // A recorder that failed to construct or initialize is released and reported through
        // failed when a listener is set, and the running flag is cleared so run can be tried
        // again.
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            isStartRunning = false;
            if (mCallback != null) {
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.failed();
                    }
                });
            }
            return;
        }
        mAudioRecord.startRecording();
        double volume;
        short[] buffer = new short[BUFFER_SIZE];
        max = 0;
        tryTime = 0;
        while (!isClear) {
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int bufferRead = mAudioRecord.read(buffer, 0, BUFFER_SIZE);
            long v = 0;
            // 将 buffer 内容取出，进行平方和运算
            for (int i = 0; i < buffer.length; i++) {
                v += buffer[i] * buffer[i];
            }
            // 平方和除以数据总长度，得到音量大小。
            volume = 10 * Math.log10(v / (double) bufferRead);
            if (volume >= 0) {
                // Runs before the threshold checks, so the current sample is already part of the
                // background average it is compared against.
                initVolume(volume);
            } else {
                //从0-?是无声音的吹气
                continue;
            }
            if (isStartBlowing) {
                max(volume);
            }
            // Counting from the start of run, blowing starts on the third sample above the start
            // threshold; samples below it in between do not reset tryTime.
            if (volume > mStartVolume && !isStartBlowing) {
                if (tryTime < 2) {
                    tryTime++;
                    continue;
                }
                isStartBlowing = true;
                tryTime = 0;
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.start();
                    }
                });
            } else if (isStartBlowing && volume < mStopVolume) {
                // After a loud sample sets tryTime to 1, two samples below the stop threshold end
                // blowing: the first raises it to 2, the second sends stop and leaves the loop.
                if (tryTime >= 2) {
                    isStartBlowing = false;
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.stop();
                        }
                    });
                    break;
                }
                tryTime++;
            } else if (isStartBlowing) {
                tryTime = 1;
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads max when the UI thread runs this task, so the listener can get a
                        // later total than the one at posting time.
                        mCallback.change(max);
                    }
                });
            }
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
        isStartRunning = false;
    }

    private double allStartVolume = 0;
    private int count = 0;

    /**
     * Only while not blowing, each accepted volume joins a running background average; an average
     * of 30 gives start 50 and stop 40, and an average of 60 gives start 70 (capped) and stop 70.
     */
    private void initVolume(double volume) {
        if (!isStartBlowing) {
            allStartVolume += volume;
            count++;
            mAroundVolume = allStartVolume / count;
            Log.d("BlowManager", "initVolume mStartVolume " + mAroundVolume);
        }
        Log.d("BlowManager", "initVolume mVolume " + volume);
        mStartVolume = Math.min(mAroundVolume + 20, 70);
        mStopVolume = Math.max(mAroundVolume + 10, VOLUME_STANDARD);
    }

    private void initAudio() {
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);

        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    private double max = 0;

    /**
     * Accumulates the blowing score in smaller steps as it grows: a volume of 60 adds 60 below
     * 2000, 40 below 5000 and 10 at 9999 or more.
     */
    private synchronized void max(double volume) {
        if (max < 2000) {
            max += volume;
        } else if (max < 5000) {
            max += volume / 1.5;
        } else if (max < 6000) {
            max += volume / 2;
        } else if (max < 8000) {
            max += volume / 3;
        } else if (max < 9999) {
            max += volume / 4;
        } else {
            max += volume / 6;
        }
    }

    public void clear() {
        // The loop sees this on its next check and ends without a stop callback, then stops and
        // releases the recorder.
        isClear = true;
    }

    public interface ChangeStateListener {
        void failed();

        void start();

        void change(double max);

        void stop();
    }
}
