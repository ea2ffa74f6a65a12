/*
 * Steps several wave views in lockstep. A Handler on the creating thread's looper fires every
 * duration / roundCount ms, pushes the shared index to each view, then advances the index and
 * wraps it at roundCount.
 */
package net.fenrezo.android.ui.widget.wave;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class MultiRoundRectWaveHelper {

    private int mRoundCount, mDelayTime;
    private static final int MSG_WAVE_TICK = 3300;
    private int mCurPos;
    private MultiRoundRectWaveView[] mWaveViews;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WAVE_TICK) {
                for (MultiRoundRectWaveView waveView : mWaveViews) {
                    waveView.setCurPos(mCurPos);
                }
                mCurPos++;
                if (mCurPos >= mRoundCount) {
                    mCurPos = 0;
                }
            }
            // The message reschedules itself after every message, so the loop runs until stop
            // removes it. An extra start call restarts the single chain.
            sendEmptyMessageDelayed(MSG_WAVE_TICK, mDelayTime);
        }
    };

    public MultiRoundRectWaveHelper(int roundCount, int duration, MultiRoundRectWaveView... waveViews) {
        mRoundCount = roundCount;
        // Delay per step: a duration of 1200 and roundCount 6 give 200 ms, so one full wave takes
        // about the duration.
        mDelayTime = (int) (duration * 1.0f / roundCount);
        mWaveViews = waveViews;
    }

    public void start() {
        // Dropping pending ticks first keeps a single chain. The index is not reset, so the wave
        // resumes where it stopped.
        mHandler.removeMessages(MSG_WAVE_TICK);
        mHandler.sendEmptyMessage(MSG_WAVE_TICK);
    }

    public void stop() {
        mHandler.removeMessages(MSG_WAVE_TICK);
    }

    public void showAndStart() {
        for (MultiRoundRectWaveView waveView : mWaveViews) {
            waveView.setVisibility(View.VISIBLE);
        }
        start();
    }

    public void hideAndStop() {
        for (MultiRoundRectWaveView waveView : mWaveViews) {
            waveView.setVisibility(View.GONE);
        }
        stop();
    }
}
