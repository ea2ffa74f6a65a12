/*
 * A clock-in button that shows one of three states picked by bindData, and in the two clocking
 * states updates a live server-time line once per second. bindData stores the time source and sets
 * a request flag through startTimer or stopTimer. The schedule runs only while that flag is set
 * and the view is attached, so attaching and detaching pause and resume it without losing the
 * request. Each tick runs on the timer's thread and posts the text update to the UI thread.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.TimerTask;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.helper.TimerHelper;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.ServerTimeSync;

/**
 * 考勤固定按钮视图
 */
public class CheckOnButtonView extends FrameLayout {

    /**
     * Tick period in milliseconds, which is one second.
     */
    private static final long DURATION = 1 * 1000;

    private TimerHelper mTimerHelper;
    private TimerTask mTimerTask;
    /**
     * Whether bindData asked for ticking; whether the schedule is live also depends on the view
     * being attached.
     */
    private boolean mTimerRunning;

    private ServerTimeSync mServerTimeSync;

    private VerticalTitleTextView mVerticalTitleTextView;

    public CheckOnButtonView(Context context) {
        super(context);
        mTimerHelper = new TimerHelper();
        mTimerRunning = false;
        initViews(context);
    }

    public CheckOnButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTimerHelper = new TimerHelper();
        mTimerRunning = false;
        initViews(context);
    }

    public CheckOnButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTimerHelper = new TimerHelper();
        mTimerRunning = false;
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundResource(R.mipmap.oa_ic_check_on_btn_blue);

        LayoutInflater.from(context).inflate(R.layout.oa_view_check_on_button, this);

        mVerticalTitleTextView = findViewById(R.id.vttv_check_on_check);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes ticking only if it was requested earlier; before the first bindData the flag is
        // false, so no task reads the still-null time source.
        startTimerActual();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the schedule but keeps the request flag, so attaching again restarts it.
        stopTimerActual();
    }

    public void bindData(ServerTimeSync serverTimeSync, int workDuration, int onDutyCheck) {
        mServerTimeSync = serverTimeSync;

        // A value of 1 selects the clock-out look, 2 shows today's worked time with the ticking
        // stopped, and any other value falls back to the clock-in look.
        switch (onDutyCheck) {
            case 1: // 下班打卡
                mVerticalTitleTextView.setTitleText("下班打卡");
                mVerticalTitleTextView.setTitleTextColor(getResources().getColor(R.color.white));
                mVerticalTitleTextView.setBottomTextColor(0xFFD4FEDB);
                setBackgroundResource(R.mipmap.oa_ic_check_on_btn_green);
                startTimer();
                break;
            case 2: // 今日工时
                mVerticalTitleTextView.setText("今日工时", DateTimeUtil.formatSecondForClockFriendly(workDuration));
                mVerticalTitleTextView.setTitleTextColor(Color.parseColor("#26d591"));
                mVerticalTitleTextView.setBottomTextColor(0xFF666666);
                setBackgroundResource(R.mipmap.oa_ic_check_on_btn_white);
                stopTimer();
                break;
            default: // 上班打卡
                mVerticalTitleTextView.setTitleText("上班打卡");
                mVerticalTitleTextView.setTitleTextColor(getResources().getColor(R.color.white));
                mVerticalTitleTextView.setBottomTextColor(0xFFB8DEFF);
                setBackgroundResource(R.mipmap.oa_ic_check_on_btn_blue);
                startTimer();
                break;
        }
    }

    private void startTimer() {
        mTimerRunning = true;
        startTimerActual();
    }

    private void startTimerActual() {
        if (mTimerRunning && ViewCompat.isAttachedToWindow(this)) {
            // A new task is created on every start, since a scheduled or cancelled task cannot be
            // scheduled again; any running schedule (and the task it holds) is stopped first.
            mTimerHelper.stopTimer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask callbacks run off the main thread, so the view update is posted to
                    // the UI thread.
                    CheckOnButtonView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            mVerticalTitleTextView.setBottomText(DateTimeUtil.formatCurDay(mServerTimeSync.getCurrentServerTime()));
                        }
                    });
                }
            };
            // A zero initial delay shows the time at once, and it is then refreshed every
            // DURATION.
            mTimerHelper.startTimer(mTimerTask, 0, DURATION);
        }
    }

    private void stopTimer() {
        // Clears the request, so a later attach does not restart ticking.
        mTimerRunning = false;
        stopTimerActual();
    }

    private void stopTimerActual() {
        mTimerHelper.stopTimer();
    }
}
