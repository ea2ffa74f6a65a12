/*
 * Shows question progress as a bar, a "current/total" label and a submit button. bindData jumps
 * the bar straight to a position, and setData moves it there in small steps. A Timer thread
 * computes each step and posts it to a Handler that applies it to the ProgressBar. The bar works
 * on a scale of 100 units per question so the steps can be fine. A button click reports either the
 * next question number or completion, depending on how current compares with total.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.challenge.R;

public class ProgressLayout extends RelativeLayout {

    /**
     * Message code for a bar update; the new bar value travels in arg1.
     */
    private final static int PARAM_SET_PROGRESS = 1;
    private ProgressBar mProgressBar;
    private TextView mProgressTextView;
    private TextView mProgressTextView2;
    private TextView mTextViewSubmit;
    private String mBtnNextText;
    private String mBtnCompleteText;
    //进度条总数
    private int mProgressTotal;
    //进度条当前位置
    private int mProgressCurrent;

    /**
     * While null, submit clicks are ignored.
     */
    private IProgressListener mProgressListener = null;

    /**
     * Holds the latest timer so a new setData can cancel an animation still running.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    public interface IProgressListener {
        void onNext(int progress, int total);

        void onComplete();
    }

    /**
     * Both labels carry the same text; this only chooses which one is visible and whether the
     * submit button shows.
     */
    public void setQuestionIsComplete(boolean isComplete) {
        if (isComplete) {
            mTextViewSubmit.setVisibility(INVISIBLE);
            mProgressTextView.setVisibility(INVISIBLE);
            mProgressTextView2.setVisibility(VISIBLE);
        } else {
            mTextViewSubmit.setVisibility(VISIBLE);
            mProgressTextView2.setVisibility(INVISIBLE);
            mProgressTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that built the view,
     * which lets timer ticks update the bar from there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PARAM_SET_PROGRESS) {
                mProgressBar.setProgress(msg.arg1);
            }
        }
    };

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes the layout is not inflated and the child view fields stay null; the
        // other methods need this view to come from XML.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout, 0, 0);

        mBtnNextText = ta.getString(R.styleable.ProgressLayout_btnNextText);
        mBtnCompleteText = ta.getString(R.styleable.ProgressLayout_btnCompleteText);

        // An attribute that is missing or empty falls back to the default button texts.
        if (TextUtils.isEmpty(mBtnNextText)) {
            mBtnNextText = "提交";
        }
        if (TextUtils.isEmpty(mBtnCompleteText)) {
            mBtnCompleteText = "完成";
        }

        ta.recycle();
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet set) {
        View view = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, this, true);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_challenge_progress);
        mProgressTextView = (TextView) view.findViewById(R.id.tv_challenge_progress);
        mTextViewSubmit = (TextView) view.findViewById(R.id.tv_challenge_submit);
        mProgressTextView2 = (TextView) view.findViewById(R.id.tv_challenge_progress2);
        UIUtils.trySetRippleBg(mTextViewSubmit, R.drawable.selector_transparent_gray_circle);

        mTextViewSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressListener == null) {
                    return;
                }
                // Equal counts mean the last question; otherwise the next number is reported, e.g.
                // after bindData(3, 5) a click gives onNext(4, 5).
                if (mProgressCurrent == mProgressTotal) {
                    mProgressListener.onComplete();
                } else {
                    mProgressListener.onNext(mProgressCurrent + 1, mProgressTotal);
                }
            }
        });
    }

    /**
     * 绑定数据
     */
    public void bindData(int progress, int total) {
        mProgressCurrent = progress;
        mProgressTotal = total;
        // Example: bindData(2, 10) sets max 1000 and progress 200 and shows "2/10".
        mProgressBar.setMax(mProgressTotal * 100);
        mProgressBar.setProgress(mProgressCurrent * 100);
        mProgressTextView.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
        mProgressTextView2.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));

        setBtnText(mProgressCurrent, mProgressTotal);
    }

    /**
     * 更新进度 含动画
     */
    public void setData(int progress) {
        // A value above the total leaves mProgressCurrent and the labels at their old values, but
        // the timer still receives the raw value.
        if (progress <= mProgressTotal) {
            mProgressCurrent = progress;
            mProgressTextView.setText(String.format("%d/%d", progress, mProgressTotal));
            mProgressTextView2.setText(String.format("%d/%d", progress, mProgressTotal));
        } else {
            mProgressTextView.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
            mProgressTextView2.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
        }
        // The animation starts from whatever value the bar holds now, including a point partway
        // through an earlier animation.
        startTimer(progress);
        setBtnText(mProgressCurrent, mProgressTotal);
    }

    public void setSubmitBtnEnabled(boolean enabled) {
        mTextViewSubmit.setEnabled(enabled);
    }

    private void startTimer(final int progress) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The task captures this local timer, so it cancels its own timer and not a newer one
        // later stored in mTimer.
        final Timer timer = new Timer();
        mTimer = timer;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Reads the bar each tick and moves 5 units every 10 ms, so one question (100
                // units) takes about 20 ticks, or 200 ms. Each step is passed to the handler
                // thread in its message.
                int current = mProgressBar.getProgress();
                if (current < progress * 100) {
                    current = current + 5;
                    mHandler.obtainMessage(PARAM_SET_PROGRESS, current, 0).sendToTarget();
                }
                // Uses current after any step up. Example: setData(1) with the bar at 300 sends
                // 295, 290 and so on down to 100.
                if (current > progress * 100) {
                    current = current - 5;
                    mHandler.obtainMessage(PARAM_SET_PROGRESS, current, 0).sendToTarget();
                } else {
                    // Stops once the bar sits at or below the target and has reached
                    // mProgressCurrent's units. Going from 200 to setData(3), the tick that reads
                    // 300 cancels the timer.
                    if (current >= mProgressCurrent * 100) {
                        timer.cancel();
                    }
                }
            }
        };
        // No initial delay, then one tick every 10 ms.
        mTimer.schedule(mTimerTask, 0, 10);
    }

    /**
     * Any current at or past the total shows the completion text, e.g. 5/5.
     */
    private void setBtnText(int current, int total) {
        if (current >= total) {
            mTextViewSubmit.setText(mBtnCompleteText);
        } else {
            mTextViewSubmit.setText(mBtnNextText);
        }
    }

    public void setProgressListener(IProgressListener progressListener) {
        mProgressListener = progressListener;
    }
}
