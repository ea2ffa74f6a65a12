/*
 * Accumulates running time across start and stop pairs using SystemClock.elapsedRealtime, ignoring
 * repeated start or stop calls. While running, getPassedTime adds the open segment, so 3 s run,
 * stop, then 2 s running gives 5000.
 */
package net.fenrezo.android.common.tools;

import android.os.SystemClock;

import java.io.Serializable;

public class TimerUtil implements Serializable{
    private long mBaseTime;
    private long mPassedTime;
    private boolean mIsRunning;

    public void reset() {
        // Clears only the stored total; a running segment keeps counting from its start.
        mPassedTime = 0;
    }

    public void start() {
        if (!mIsRunning) {
            mBaseTime = SystemClock.elapsedRealtime();
            mIsRunning = true;
        }
    }

    public void stop() {
        if (mIsRunning) {
            mPassedTime += SystemClock.elapsedRealtime() - mBaseTime;
            mIsRunning = false;
        }
    }

    public long getPassedTime() {
        if (mIsRunning) {
            return mPassedTime + SystemClock.elapsedRealtime() - mBaseTime;
        } else {
            return mPassedTime;
        }
    }
}
