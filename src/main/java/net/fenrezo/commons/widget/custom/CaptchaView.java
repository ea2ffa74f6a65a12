/*
 * Implements a TextView button for requesting a verification code: it disables itself, shows a
 * per-second countdown, then re-enables with the finished text. startCountDown creates the
 * CountDownTimer on first use and restarts that same timer on later calls. onTick writes the label
 * and sets mIsCountDown; onFinish restores the label, re-enables the view and calls the optional
 * TickCallback. The duration and both texts come from XML attributes or the setters.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.commons.R;

public class CaptchaView extends TextView {
    private static final int COUNT_DOWN_INTERVAL = 1000;

    private CountDownTimer mCountDownTimer;
    private TickCallback mTickCallback;

    /**
     * Milliseconds; the XML attribute is given in seconds and multiplied by 1000, and -1 there
     * means not set.
     */
    private int mCountDownTime = 1000 * 60;
    private String mCountDownText = "重新获取验证码";
    private boolean mIsCountDown;
    public String mFinishedText = "获取验证码";

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CaptchaView);
        if (typedArray == null) {
            return;
        }
        String countDownText = typedArray.getString(R.styleable.CaptchaView_cvCountDownText);
        String finishedText = typedArray.getString(R.styleable.CaptchaView_cvFinishedText);
        int countDownSeconds = typedArray.getInt(R.styleable.CaptchaView_cvCountDownSeconds, -1);
        typedArray.recycle();
        if (!TextUtils.isEmpty(countDownText)) {
            mCountDownText = countDownText;
        }
        if (!TextUtils.isEmpty(finishedText)) {
            mFinishedText = finishedText;
        }
        if (countDownSeconds != -1) {
            mCountDownTime = countDownSeconds * 1000;
        }
    }

    /**
     * Takes milliseconds, unlike the XML attribute, and only takes effect before the first
     * startCountDown, because the timer keeps the duration it was built with.
     */
    public void setCountDownTime(int countDownTime) {
        mCountDownTime = countDownTime;
    }

    public void setCountDownText(String countDownText) {
        mCountDownText = countDownText;
    }

    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void setCountDown(boolean countDown) {
        mIsCountDown = countDown;
    }

    public void startCountDown() {
        setEnabled(false);
        // Cleared here and raised by the first tick, so isCountDown is false until the timer first
        // calls back.
        mIsCountDown = false;
        if (mCountDownTimer == null) {
            // The extra 200 ms keeps the first label at the full count: with 60000 ms the timer
            // runs 60200 ms, and a first tick near 60200 shows 60200 / 1000 = 60 instead of 59.
            mCountDownTimer = new CountDownTimer(mCountDownTime + 200, COUNT_DOWN_INTERVAL) {

                @Override
                public void onTick(long millisUntilFinished) {
                    mIsCountDown = true;

                    // Integer division truncates, so 4999 ms left shows 4; mCountDownText is read
                    // on each tick, so setCountDownText applies even to a running countdown.
                    setText(String.format(Locale.getDefault(), "%s(%d)", mCountDownText, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    mIsCountDown = false;
                    setText(mFinishedText);
                    setEnabled(true);
                    if (mTickCallback != null) {
                        mTickCallback.onTickFinish();
                    }
                }
            };
        }

        mCountDownTimer.start();
    }

    /**
     * cancel does not call onFinish, so the view stays disabled, keeps the last countdown label
     * and leaves mIsCountDown true.
     */
    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void setTickCallback(TickCallback tickCallback) {
        mTickCallback = tickCallback;
    }

    public void setFinishedText(String finishedText) {
        mFinishedText = finishedText;
    }

    public interface TickCallback {
        void onTickFinish();
    }
}
