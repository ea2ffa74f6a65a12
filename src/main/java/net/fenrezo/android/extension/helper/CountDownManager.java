/*
 * Fires a repeating tick on the creating thread's Looper and reports the total elapsed time to a
 * weakly held listener. Each tick raises the elapsed value by the trigger interval.
 */
package net.fenrezo.android.extension.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntRange;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.CommonUtil;

public class CountDownManager {

    private static final int MSG_TICK = 1;

    private long mTriggerMillionSeconds;
    /**
     * Weak reference so the manager does not keep the listener alive; once the listener is
     * collected, ticks still run but report to no one.
     */
    private WeakReference<ICountDownListener> mListener;

    private long mPassedMillionSeconds;
    private boolean mIsRunning;

    /**
     * Bound to Looper.myLooper(), so the manager must be created on a thread that has a Looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores any tick handled while stopped.
            if (!mIsRunning) {
                return;
            }
            // Example: with the default 1000 ms interval, the third tick reports 3000.
            mPassedMillionSeconds += mTriggerMillionSeconds;
            if (CommonUtil.isRefNotNull(mListener)) {
                mListener.get().onTick(mPassedMillionSeconds);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TICK, mTriggerMillionSeconds);
        }
    };

    public CountDownManager(@IntRange(from = 1000) long triggerMillionSeconds) {
        mTriggerMillionSeconds = triggerMillionSeconds;
    }

    public CountDownManager() {
        this(1000);
    }

    public interface ICountDownListener {
        void onTick(long passedMillionSeconds);
    }

    public void setListener(ICountDownListener listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * stop() runs first to reset the elapsed count and clear pending ticks, so a restart counts
     * from zero.
     */
    public void start() {
        stop();
        mIsRunning = true;
        mHandler.sendEmptyMessageDelayed(MSG_TICK, mTriggerMillionSeconds);
    }

    public void stop() {
        mIsRunning = false;
        mPassedMillionSeconds = 0;
        mHandler.removeMessages(MSG_TICK);
    }

    public boolean isRunning() {
        return mIsRunning;
    }
}
