/*
 * Lets the user pick a bedtime and a wake-up time with one shared hours-and-minutes picker, then
 * posts both as a health record. The initial strings come from notification parameters or from the
 * launching intent; when present, they are shown on the two labels and parsed into millisecond
 * values that seed the picker. Each label click reopens the picker at that field's current value
 * and installs a listener bound to that field, so a selection updates only the field opened last.
 * Publishing formats both stored values back to hour-minute text and sends them through
 * GrownUpApi; success broadcasts GrownRefreshEvent, returns RESULT_OK and closes, and failure
 * closes as well.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.util.GrownUpApi;

@XLRouteAnno("growUp/sleep")
public class SleepActivity extends XLBaseNotifyActivity {

    private static final String PARAM_SLEEP_TIME_MORNING = "PARAM_SLEEP_TIME_MORNING";
    private static final String PARAM_SLEEP_TIME_NIGHT = "PARAM_SLEEP_TIME_NIGHT";

    /**
     * Tags passed to createDateDialog to say which of the two fields the picker edits.
     */
    private static final int PARAM_TYPE_SLEEP = 1;
    private static final int PARAM_TYPE_WAKE_UP = 2;

    /**
     * Request code used by start (value 4), so the caller can match this screen's result.
     */
    public static final int REQUEST_CODE_SLEEP = 4;

    private TimePickerView mTimePickerView;

    /**
     * The picker opens at these values and the upload is formatted from them; both stay in
     * milliseconds.
     */
    private long mSleepTime;
    private long mWakeTime;
    /**
     * Raw hour-minute strings as received; they drive both the parsed times and the initial label
     * text.
     */
    private String mMorning;
    private String mNight;
    private TextView mTextViewSleep;
    private TextView mTextViewWake;
    private boolean mIsJumpMain;

    public SleepActivity() {
        // default times shown by the picker, in epoch milliseconds
        mSleepTime = 631202400000L;
        mWakeTime = 10800000L;
    }

    /**
     * night and morning are parsed later as "HH:mm" text; null or empty values leave the
     * constructor defaults in place.
     */
    public static void start(Activity activity, String night, String morning) {
        Intent intent = new Intent(activity, SleepActivity.class);
        intent.putExtra(PARAM_SLEEP_TIME_MORNING, morning);
        intent.putExtra(PARAM_SLEEP_TIME_NIGHT, night);
        activity.startActivityForResult(intent, REQUEST_CODE_SLEEP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mMorning = getNotifyParam("PARAM_TYPE_HEALTH_SLEEP_MORNING");
            mNight = getNotifyParam("PARAM_TYPE_HEALTH_SLEEP_NIGHT");
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        } else {
            Intent intent = getIntent();
            mMorning = intent.getStringExtra(PARAM_SLEEP_TIME_MORNING);
            mNight = intent.getStringExtra(PARAM_SLEEP_TIME_NIGHT);
        }
        // Only non-empty strings replace the defaults, so a missing morning value keeps the
        // default wake time.
        if (!TextUtils.isEmpty(mMorning)) {
            mWakeTime = getSleepTime(mMorning);
        }
        if (!TextUtils.isEmpty(mNight)) {
            mSleepTime = getSleepTime(mNight);
        }

    }

    private long getSleepTime(String date) {
        // The pattern has no date part, so parsing yields that time of day on the epoch day in the
        // default time zone; "22:30" gives 22:30 local time on that day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text yields 0, so the picker then opens at the epoch instant rather than
            // at the constructor default.
            return 0;
        }
    }

    @Override
    protected void initViews() {
        mTextViewSleep = bindViewWithClick(R.id.tv_sleep_time);
        mTextViewWake = bindViewWithClick(R.id.tv_wake_up_time);
        // A single picker instance serves both fields.
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        mTimePickerView.setCyclic(false);
        mTimePickerView.setCancelable(true);
        // The labels show the received strings as they are, not a reformatted version of the
        // parsed value.
        if (!TextUtils.isEmpty(mMorning)) {
            mTextViewWake.setText(mMorning);
        }
        if (!TextUtils.isEmpty(mNight)) {
            mTextViewSleep.setText(mNight);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sleep_time) {
            createDateDialog(PARAM_TYPE_SLEEP);
        } else if (id == R.id.tv_wake_up_time) {
            createDateDialog(PARAM_TYPE_WAKE_UP);
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            addHealth();
        }
    }

    private void createDateDialog(final int type) {
        // The picker opens at the stored value of the field being edited.
        mTimePickerView.setTime(new Date(type == PARAM_TYPE_SLEEP ? mSleepTime : mWakeTime));
        mTimePickerView.show();
        // The listener is replaced on every open and type is captured per call, so only the most
        // recently opened field receives the selection.
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Seconds are zeroed before storing, so no seconds from the picker's date carry
                // into the stored value.
                date.setSeconds(0);
                if (type == PARAM_TYPE_SLEEP) {
                    mSleepTime = date.getTime();
                    mTextViewSleep.setText(DateTimeUtil.toHourMinsTime(mSleepTime));
                } else {
                    mWakeTime = date.getTime();
                    mTextViewWake.setText(DateTimeUtil.toHourMinsTime(mWakeTime));
                }
            }
        });
    }

    private void addHealth() {
        displayLoadingDlg("正在发布中...");
        String childrenStudentId = LoginManager.getInstance().getChildrenStudentId();
        // Kind argument 3 with an empty value; both times are sent as hour-minute strings
        // formatted from the stored milliseconds, so a field the user never changed is sent with
        // its default.
        GrownUpApi.ready.addHealth(childrenStudentId, 3, "", DateTimeUtil.toHourMinsTime(mSleepTime), DateTimeUtil.toHourMinsTime(mWakeTime))
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.shortShow(SleepActivity.this, "睡眠发布成功");
                        EventBusManager.post(new GrownRefreshEvent());
                        setResult(RESULT_OK);
                        finish();
                        // finish() only schedules the close, so the route can still be started
                        // from this activity.
                        checkJumpAfterPublish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMessage);
                        // Failure also closes the screen, without setting RESULT_OK, so the picked
                        // times are not kept for another attempt.
                        finish();
                    }
                });
    }

    private void checkJumpAfterPublish() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homeTrace").go(this);
        }
    }
}
