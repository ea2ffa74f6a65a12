/*
 * Runs work on a stored object once and records whether that run has started or finished.
 * isPrepare reports true only before run begins. While it is true, setObject can still replace the
 * object that start will receive.
 */
package net.fenrezo.space.util;

import java.util.concurrent.TimeUnit;

public abstract class UnRepeatTask implements Runnable {
    /**
     * The executor schedules the task with this delay, read in the unit held by mTimeUnit
     * (milliseconds by default).
     */
    public int delayTime;
    public TimeUnit mTimeUnit = TimeUnit.MILLISECONDS;
    private Object mObject;
    private Status mStatus = Status.INITIALIZATION;

    public UnRepeatTask(Object object) {
        mObject = object;
    }

    /**
     * True only in INITIALIZATION. Once run starts, the task stays unprepared, including after it
     * finishes.
     */
    public boolean isPrepare() {
        return mStatus != Status.START && mStatus != Status.RELEASE;

    }

    public void setObject(Object object) {
        mObject = object;
    }

    @Override
    public void run() {
        // The status moves to START before start runs, so isPrepare is already false during the
        // work.
        mStatus = Status.START;
        start(mObject);
        mStatus = Status.RELEASE;
    }

    protected abstract void start(Object object);


    private enum Status {
        INITIALIZATION,
        START,
        RELEASE
    }
}
