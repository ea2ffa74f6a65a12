/*
 * Runs a repeating 500 ms tick on the UI thread while its LifecycleOwner is alive. Each tick takes
 * at most one queued prompt and hands it to the listener, so prompts added in a burst come out
 * spaced one per tick. The loop starts in the constructor and ends when ON_DESTROY sets isStop.
 */
package net.fenrezo.app.learnrecord.util;

import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;

import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * 按固定间隔从队列取出提示并回调，生命周期销毁时停止
 */
public class ScrollPromptHelper implements LifecycleObserver {

    /**
     * Filled by addPrompt and drained one item per tick.
     */
    private LinkedBlockingQueue<CharSequence> mQueue = new LinkedBlockingQueue<>();
    private boolean isStop;

    public interface OnPromptListener {
        void onPrompt(CharSequence text);
    }

    private OnPromptListener mOnPromptListener;
    private LifecycleOwner lifecycleOwner;

    public ScrollPromptHelper(LifecycleOwner lifecycleOwner, OnPromptListener onPromptListener) {
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
        mOnPromptListener = onPromptListener;
        isStop = false;
        // Scheduling from the constructor starts the loop right away; no separate start call
        // exists.
        run();
    }

    public void addPrompt(CharSequence prompt) {
        mQueue.add(prompt);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            CharSequence poll = mQueue.poll();
            // poll returns null on an empty queue, and TextUtils.isEmpty treats null and empty
            // text alike, so empty ticks are skipped silently.
            if (!TextUtils.isEmpty(poll)) {
                if (mOnPromptListener != null) {
                    mOnPromptListener.onPrompt(poll);
                }
            }
            // The runnable reschedules itself after every tick, whether or not a prompt was
            // delivered.
            ScrollPromptHelper.this.run();
        }
    };

    private void run() {
        if (!isStop) {
            XLExecutor.runOnUiThread(mRunnable, 500L, lifecycleOwner);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop(LifecycleOwner lifecycleOwner) {
        // Setting the flag makes the next run() skip scheduling, which ends the self-rescheduling
        // loop.
        isStop = true;
        lifecycleOwner.getLifecycle().removeObserver(this);
    }
}
