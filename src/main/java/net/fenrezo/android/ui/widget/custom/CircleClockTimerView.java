/*
 * Count-up clock shown as text. A java.util.Timer ticks once a second on its own thread, adds a
 * second to mPassedTime, and posts the text update and listener call to the Handler. start, pause
 * and reset control the current TimerTask, while the Timer thread lives until destroy. The elapsed
 * time also survives state saving, with the time spent away added on restore.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class CircleClockTimerView extends AppCompatTextView {

    private static final int TICK_DURATION = 1000;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private long mPassedTime;

    private Handler mHandler;

    private IClickTimerListener mTimerListener;

    public interface IClickTimerListener {
        void onTimePassed(CircleClockTimerView timerView, long passedTime);
    }

    public CircleClockTimerView(Context context) {
        this(context, null);
    }

    public CircleClockTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClockTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);

        // A Handler built with no Looper binds to the looper of the thread that constructs the
        // view. Tick text updates and listener calls run there.
        mHandler = new Handler();
    }

    public void setTimerListener(IClickTimerListener listener) {
        mTimerListener = listener;
    }

    public void start() {
        // Calling start while already running schedules nothing new, since a task is only created
        // when none exists. The first tick lands one second after start.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @UiThread
                @Override
                public void run() {
                    // Locks on the view, the same lock reset holds, so a tick cannot interleave
                    // with zeroing. A task that pause has already cancelled or cleared fails the
                    // identity check and adds nothing.
                    synchronized (CircleClockTimerView.this) {
                        if (mTimerTask != this) {
                            return;
                        }
                        mPassedTime += TICK_DURATION;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setText(DateTimeUtil.formatMillionForClock((int) mPassedTime));
                            if (mTimerListener != null) {
                                mTimerListener.onTimePassed(CircleClockTimerView.this, mPassedTime);
                            }
                        }
                    });
                }
            };
            mTimer.schedule(mTimerTask, TICK_DURATION, TICK_DURATION);
        }
    }

    /**
     * Keeps mPassedTime, so a later start continues from it. The Timer thread stays alive.
     */
    public void pause() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Pauses before zeroing, so no live task can add to the cleared value. The shown text is not
     * refreshed here.
     */
    public synchronized void reset() {
        pause();

        mPassedTime = 0;
    }

    /**
     * Ends the Timer thread as well. Because mTimer is set to null, a later start builds a new
     * Timer.
     */
    public void destroy() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public long getPassedTimeInLong() {
        return mPassedTime;
    }

    public String getPassedTime() {
        return DateTimeUtil.formatMillionForClock((int) mPassedTime);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState superSavedState = new SavedState(superState);
        superSavedState.mPassedTime = mPassedTime;
        // Stores the elapsed-realtime clock at save time, so restore can add the time that passed
        // in between.
        superSavedState.mSystemClockTime = SystemClock.elapsedRealtime();

        return superSavedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Example: 5000 ms saved at clock 100000 and restored at clock 103000 gives 8000 ms. The
        // timer is not restarted and the text is not updated here.
        mPassedTime = savedState.mPassedTime + SystemClock.elapsedRealtime() - savedState.mSystemClockTime;
    }

    static class SavedState extends BaseSavedState {

        long mPassedTime;
        long mSystemClockTime;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            mPassedTime = in.readLong();
            mSystemClockTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Fields are written in the same order the Parcel constructor reads them back, and the
            // two must stay in step.
            super.writeToParcel(out, flags);
            out.writeLong(mPassedTime);
            out.writeLong(mSystemClockTime);
        }

        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return createFromParcel(source, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
