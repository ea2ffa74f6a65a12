/*
 * Wraps android.os.CountDownTimer so a countdown can be stopped and started again from the
 * remaining time. Ticks and the finish event are passed to an optional listener.
 */
package net.fenrezo.android.extension.helper;

import android.os.CountDownTimer;

@Deprecated
public class XLCountDownTimer {

    private CountDownTimer mCountDownTimer;
    /**
     * Updated on each tick, so it can lag the real remaining time by up to one interval.
     */
    private long mMillisLeft;                             //剩余时间
    private long mCountdownInterval = 1000;             // 时间间隔
    private ITimeListener mITimeListener = null;


    public void setMillisLeft(long millisLeft) {
        mMillisLeft = millisLeft;
    }

    /**
     * @param millisInFuture    总共时间, 毫秒
     * @param countdownInterval 回调间隔, 毫秒
     */
    public XLCountDownTimer(long millisInFuture, long countdownInterval) {

        mMillisLeft = millisInFuture;
        mCountdownInterval = countdownInterval;
    }

    public XLCountDownTimer(long millisInFuture) {
        this(millisInFuture, 1000);
    }

    public void startCountDown() {
        // Resumes from the last recorded remaining time, so after stopCountDown() it restarts near
        // where it paused.
        startCountDown(mMillisLeft);
    }

    public void startCountDown(long millisInFuture) {
        // Cancelling first keeps a single underlying timer active per instance.
        stopCountDown();

        mMillisLeft = millisInFuture;

        mCountDownTimer = new CountDownTimer(mMillisLeft, mCountdownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: a 10000 ms countdown with a 1000 ms interval, stopped after the tick
                // that reports 7000, resumes from 7000.
                mMillisLeft = millisUntilFinished;
                if (mITimeListener != null) {
                    mITimeListener.onTimeTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // mMillisLeft is not reset here, so a call to startCountDown() without arguments
                // after finishing restarts from the last tick value.
                if (mITimeListener != null) {
                    mITimeListener.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    public void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public long getMillisLeft() {
        return mMillisLeft;
    }


    public void setITimeListener(ITimeListener ITimeListener) {
        mITimeListener = ITimeListener;
    }

    public interface ITimeListener {
        void onTimeTick(long millisLeft);

        void onFinish();
    }
}
