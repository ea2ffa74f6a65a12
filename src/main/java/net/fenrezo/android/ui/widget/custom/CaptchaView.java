/*
 * Text view used as a countdown button. startCountDown disables it and, on each one-second tick,
 * shows the countdown text with the remaining seconds. On finish it restores the finished text,
 * re-enables itself and calls the TickCallback. Durations are held in milliseconds, while the XML
 * attribute gives seconds. The timer is built on the first start and reused afterwards.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Locale;

import net.fenrezo.android.ui.R;

public class CaptchaView extends AppCompatTextView {

    public String mFinishedText = "获取验证码";
    private static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Milliseconds; 60 seconds unless the cvCountDownSeconds attribute or setCountDownTime sets
     * another value.
     */
    private int mCountDownTime = 60 * COUNT_DOWN_INTERVAL;
    private String mCountDownText = "重新获取";
    private OnTickListener mOnTickListener;
    private TickCallback mTickCallback;
    private CountDownTimer mCountDownTimer;
    private boolean mIsCountDown;

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CaptchaView);
        if (ta == null) {
            return;
        }
        String countDownText = ta.getString(R.styleable.CaptchaView_cvCountDownText);
        String finishText = ta.getString(R.styleable.CaptchaView_cvFinishedText);
        // -1 marks the attribute as absent and keeps the default; a given value is in seconds, so
        // 30 becomes 30000 ms.
        int countDownTime = ta.getInt(R.styleable.CaptchaView_cvCountDownSeconds, -1);
        ta.recycle();
        if (!TextUtils.isEmpty(countDownText)) {
            mCountDownText = countDownText;
        }
        if (!TextUtils.isEmpty(finishText)) {
            mFinishedText = finishText;
        }
        if (countDownTime != -1) {
            mCountDownTime = countDownTime * COUNT_DOWN_INTERVAL;
        }
    }

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCountDownTime(int countDownTime) {
        // Takes milliseconds, not seconds, and only affects a timer that startCountDown has not
        // yet built.
        mCountDownTime = countDownTime;
    }

    public void setCountDownText(String text) {
        mCountDownText = text;
    }

    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void setCountDown(boolean isCountDown) {
        mIsCountDown = isCountDown;
    }

    public void startCountDown() {
        setEnabled(false);
        // Cleared here and set true by the first tick, so isCountDown is true only once ticking
        // has begun.
        mIsCountDown = false;
        if (mCountDownTimer == null) {
            // The extra 200 ms makes the first tick report about 60200 ms for a 60 s run, which l
            // / 1000 shows as 60 rather than 59.
            mCountDownTimer = new CountDownTimer(mCountDownTime + 200, COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long l) {
                    mIsCountDown = true;
                    setText(String.format(Locale.getDefault(), "%s(%d)", mCountDownText, l / 1000));
                    if (mOnTickListener != null) {
                        mOnTickListener.onTick(l, CaptchaView.this);
                    }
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

    public void stop() {
        if (mCountDownTimer != null) {
            // CountDownTimer.cancel does not call onFinish, so the view stays disabled with its
            // last tick text and no TickCallback fires.
            mCountDownTimer.cancel();
        }
    }

    public void setTickCallback(TickCallback tickCallback) {
        this.mTickCallback = tickCallback;
    }

    public void setOnTickListener(OnTickListener onTickListener) {
        mOnTickListener = onTickListener;
    }

    public void setFinishedText(String text) {
        mFinishedText = text;
    }

    public String getFinishedText() {
        return mFinishedText;
    }

    public interface TickCallback {
        void onTickFinish();
    }

    public interface OnTickListener {
        void onTick(long millisUntilFinished, CaptchaView captchaView);
    }
}
