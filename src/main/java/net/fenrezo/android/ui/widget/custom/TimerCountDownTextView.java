/*
 * A text view that shows a remaining duration as mm:ss and counts it down once per second with the
 * platform CountDownTimer. mMillionSecond holds the remaining milliseconds. It seeds each new
 * timer and is overwritten on every tick, so a stopped countdown restarts from where it left off.
 * The window callbacks pause a running timer on detach and restart it on the next attach, keyed on
 * mResumeOnAttach. Time text goes through setTime and the current IFormatter, and the listener is
 * told of each tick and of the end.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.fenrezo.android.ui.R;

@Deprecated
public class TimerCountDownTextView extends AppCompatTextView {

    /**
     * Milliseconds per second; used both as the tick interval and as the divisor when formatting.
     */
    private static final int PARAM_TRANSLATE = 1000;
    private CountDownTimer countDownTimer;
    private int mMillionSecond = 0;
    private ITimeListener mITimeListener = null;
    private IFormatter mFormatter;
    /**
     * True only between a detach that interrupted a running timer and the next attach or stop.
     */
    private boolean mResumeOnAttach = false;

    public TimerCountDownTextView(Context context) {
        this(context, null);
    }

    public TimerCountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimerCountDownView);
        // Falls back to the field's initial 0 when the attribute is absent, so the view then shows
        // 00:00.
        mMillionSecond = ta.getInteger(R.styleable.TimerCountDownView_millisecond, mMillionSecond);
        ta.recycle();
        initDefaultFormatter();
        setTime(mMillionSecond);
    }

    private void initDefaultFormatter() {
        mFormatter = new IFormatter() {
            @Override
            public String format(long millis) {
                // Minutes are not wrapped into hours. For example, 125000 ms gives 125 s, then 2
                // min 5 s, shown as "02:05"; 3725000 ms gives "62:05". Sub-second remainders are
                // dropped by integer division.
                long second = millis / PARAM_TRANSLATE;
                long minutes = second / 60;
                second = second % 60;
                return String.format("%02d:%02d", minutes, second);
            }
        };
    }

    public void setTime(int millisecond) {
        // A formatter cleared through setFormatter(null) is replaced by the default here instead
        // of failing.
        if (mFormatter == null) {
            initDefaultFormatter();
        }
        setText(mFormatter.format(millisecond));
    }

    public void startCountDown() {
        // Cancels any timer already running, so two timers never update the text at once; this
        // also clears mResumeOnAttach.
        stopCountDown();
        countDownTimer = new CountDownTimer(mMillionSecond, PARAM_TRANSLATE) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stored so that a later startCountDown resumes from the remaining time instead of
                // the starting value.
                mMillionSecond = (int) millisUntilFinished;
                setTime(mMillionSecond);
                if (mITimeListener != null) {
                    mITimeListener.onTimeTick(mMillionSecond);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so a listener that calls startCountDown keeps
                // its new timer.
                countDownTimer = null;
                if (mITimeListener != null) {
                    mITimeListener.onFinish();
                }
                setTime(0);
            }
        };
        countDownTimer.start();
    }

    public void stopCountDown() {
        mResumeOnAttach = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeOnAttach) {
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Running state must be read before stopCountDown, which nulls the timer and clears the
        // resume flag. Restoring the flag afterwards is what lets onAttachedToWindow restart the
        // countdown.
        boolean running = countDownTimer != null;
        stopCountDown();
        mResumeOnAttach = running;
        super.onDetachedFromWindow();
    }

    public int getMillionSecond() {
        return mMillionSecond;
    }

    /**
     * Takes effect on the next startCountDown; the displayed text is not changed here.
     */
    public void setMillionSecond(int millionSecond) {
        mMillionSecond = millionSecond;
    }

    public void setFormatter(IFormatter formatter) {
        mFormatter = formatter;
    }

    public void setITimeListener(ITimeListener ITimeListener) {
        mITimeListener = ITimeListener;
    }

    public interface IFormatter {
        String format(long millis);
    }

    public interface ITimeListener {
        void onTimeTick(int millions);

        void onFinish();
    }
}
