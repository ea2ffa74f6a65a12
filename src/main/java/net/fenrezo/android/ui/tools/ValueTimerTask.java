/*
 * Abstract timer task that moves a float from a start value toward a stop value by a fixed step on
 * each tick and passes each value to doWork. The value is clamped so it never passes the stop
 * value, and the timer stops on the tick that reaches it.
 */
package net.fenrezo.android.ui.tools;

import java.util.TimerTask;

@Deprecated
public abstract class ValueTimerTask extends BaseTimerTask {
    private float mStopValue;//回调停止值
    private float mStep = 0.02f;//步长
    private float mStartValue;//初始化值

    public void setStopValue(float stopValue) {
        mStopValue = stopValue;
    }

    public void setStartValue(float startValue) {
        mStartValue = startValue;
    }

    public void setStep(float step) {
        mStep = step;
    }


    @Override
    protected TimerTask generateTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Example: start 0.95, step 0.02 and stop 1.0 give 0.97, then 0.99, then 1.01
                // clamped to 1.0, after which the timer stops; a step of zero never stops it.
                mStartValue += mStep;
                if (mStep > 0) {
                    mStartValue = Math.min(mStartValue, mStopValue);
                } else if (mStep < 0) {
                    mStartValue = Math.max(mStartValue, mStopValue);
                }
                doWork(mStartValue);
                if (mStep > 0) {
                    if (mStartValue >= mStopValue) {
                        stopTimer();
                    }
                } else if (mStep < 0) {
                    if (mStartValue <= mStopValue) {
                        stopTimer();
                    }
                }
            }
        };
    }

    protected abstract void doWork(float percentage);

}
