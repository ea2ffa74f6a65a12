/*
 * Seconds display that either counts up or, after setCutBack(true), counts down from a value given
 * through setPassedTime or addPassTime. A java.util.Timer task fires once a second on its own
 * thread, adjusts mPassedTime under the view's lock and posts UI work to the Handler. In countdown
 * mode that posted step reports each tick, and at zero or below it reports finish and stops.
 * updateUI renders whole seconds and turns the text red for the last ten seconds of a countdown.
 * Saved state keeps the time, the save-time clock and the direction.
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

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class CircleClockTimerViewV2 extends AppCompatTextView {

    private static final int TICK_DURATION = 1000;

    /**
     * Countdown values below this, ten seconds, are shown in red by updateUI.
     */
    public static final long TIME_UP_PROMPT_TIME = TimeUnit.SECONDS.toMillis(10);

    private Timer mTimer;
    private TimerTask mTimerTask;

    private long mPassedTime;

    private Handler mHandler;

    private onCutDownFinishListener mOnCutDownFinishListener;

    private boolean isCutBack;
    private int defaultTextColor;

    public interface onCutDownFinishListener {
        void onFinish();

        void onTicktock(long passedTime);
    }

    public CircleClockTimerViewV2(Context context) {
        this(context, null);
    }

    public CircleClockTimerViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClockTimerViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);

        mHandler = new Handler();

        // Captured once here, before any red is applied, so updateUI can switch back to it outside
        // the warning window.
        defaultTextColor = getCurrentTextColor();
    }

    public void start() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @UiThread
                @Override
                public void run() {
                    synchronized (CircleClockTimerViewV2.this) {
                        // A task already cancelled or cleared by pause returns without touching
                        // the time. The direction flag is read on every tick, so changing it
                        // mid-run takes effect on the next second.
                        if (mTimerTask != this) {
                            return;
                        }
                        if (isCutBack) {
                            onCutBack();
                        } else {
                            onAdd();
                        }
                    }
                }
            };
            mTimer.schedule(mTimerTask, TICK_DURATION, TICK_DURATION);
        }
        //初始化UI
        updateUI();
    }

    private void onCutBack() {
        // Runs on the Timer thread inside the lock. The zero check and listener calls happen later
        // on the Handler's thread.
        mPassedTime -= TICK_DURATION;
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // At zero or below, onFinish fires before pause and reset clear the time, and the
                // text is not redrawn. Starting from 3000, the ticks show 2S and 1S, and the third
                // tick reaches 0, calls onFinish and leaves 1S on screen.
                if (mPassedTime <= 0) {
                    if (mOnCutDownFinishListener != null) {
                        mOnCutDownFinishListener.onFinish();
                    }
                    pause();
                    reset();
                } else {
                    updateUI();

                    if (mOnCutDownFinishListener != null) {
                        mOnCutDownFinishListener.onTicktock(mPassedTime);
                    }
                }
            }
        });

    }

    private void onAdd() {
        // Counting up only refreshes the text; no listener is called.
        mPassedTime += TICK_DURATION;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
    }


    public void updateUI() {
        // Seconds are truncated, so 9500 ms shows as 9S.
        setText(String.format(Locale.CHINESE, "%dS", TimeUnit.MILLISECONDS.toSeconds(mPassedTime)));
        // Red applies only while counting down with less than TIME_UP_PROMPT_TIME left. Counting
        // up always uses the color captured at construction.
        if (mPassedTime < TIME_UP_PROMPT_TIME && isCutBack) {
            setTextColor(0xffff6060);
        } else {
            setTextColor(defaultTextColor);
        }
    }

    public void setCutBack(boolean cutBack) {
        isCutBack = cutBack;
    }

    public void setOnCutDownFinishListener(onCutDownFinishListener onCutDownFinishListener) {
        mOnCutDownFinishListener = onCutDownFinishListener;
    }

    public void pause() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Neither this nor addPassTime refreshes the text; start does, through its own updateUI call.
     */
    public void setPassedTime(long passedTime) {
        mPassedTime = passedTime;
    }

    public void addPassTime(long passedTime) {
        mPassedTime += passedTime;
    }

    /**
     * Synchronized on the view, the same lock the tick uses, and pauses first so no live task
     * changes the zeroed time.
     */
    public synchronized void reset() {
        pause();

        this.mPassedTime = 0;
    }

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
        superSavedState.mSystemClockTime = SystemClock.elapsedRealtime();
        // The direction is saved so restore knows whether time away is added or subtracted.
        // Restore uses it only in that arithmetic.
        superSavedState.mIsCutBack = isCutBack;

        return superSavedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // The time away is added to the stored value when counting up, and taken from it when
        // counting down.
        long awayTime = SystemClock.elapsedRealtime() - savedState.mSystemClockTime;
        mPassedTime = savedState.mPassedTime + (savedState.mIsCutBack ? -awayTime : awayTime);
    }

    static class SavedState extends BaseSavedState {

        long mPassedTime;
        long mSystemClockTime;
        boolean mIsCutBack;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            mPassedTime = in.readLong();
            mSystemClockTime = in.readLong();
            // The boolean travels as an int, 1 for true and 0 for false, and is read back with !=
            // 0. The read order mirrors writeToParcel.
            mIsCutBack = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeLong(mPassedTime);
            out.writeLong(mSystemClockTime);
            out.writeInt(mIsCutBack ? 1 : 0);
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
