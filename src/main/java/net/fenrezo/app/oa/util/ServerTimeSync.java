/*
 * Records the gap between a server timestamp and SystemClock.elapsedRealtime, then adds it back to
 * estimate the current server time.
 */
package net.fenrezo.app.oa.util;

import android.os.SystemClock;

public class ServerTimeSync {

    private long mTimeGap;

    /**
     * 同步时间
     */
    public void syncTime(long serverMillis) {
        mTimeGap = serverMillis - SystemClock.elapsedRealtime();
    }

    public long getCurrentServerTime() {
        return mTimeGap + SystemClock.elapsedRealtime();
    }
}
