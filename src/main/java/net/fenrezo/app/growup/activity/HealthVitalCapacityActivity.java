/*
 * Measures lung capacity from a blow into the microphone and lets the user publish the result. A
 * tap on start asks for audio permission and then starts BlowManager. That manager calls back
 * start, change, stop or failed on this activity, which acts as its listener. A timer then rolls
 * the on-screen number in steps toward the latest reading until the blow has stopped and the
 * display has caught up. Publishing uploads the reading, sets RESULT_OK and may route to the main
 * page when the screen was opened from a notification.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.text.DecimalFormat;
import java.util.TimerTask;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.helper.TimerHelper;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.util.BlowManager;
import net.fenrezo.app.growup.util.GrownUpApi;

@XLRouteAnno("growUp/vitalCapacity")
public class HealthVitalCapacityActivity extends XLBaseNotifyActivity implements BlowManager.ChangeStateListener {
    /**
     * Upper clamp for readings in change. It has six digits, while the display pattern pads to at
     * least four, so large values simply print wider.
     */
    public static final int MAX = 999999;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HealthVitalCapacityActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_VITAL_CAPACITY);
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, HealthVitalCapacityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sent by the one-argument start. HealthRecordActivity matches this value in its
     * onActivityResult.
     */
    public static final int REQUEST_CODE_VITAL_CAPACITY = 0x01;
    XLActionbarLayout mActionBarPublish;
    TextView mTvVitalCapacitySize;
    TextView mTvVitalCapacityStart;
    TextView mTvVitalCapacityTip;
    /**
     * isStart is true from the manager's start callback until its stop callback. value is the
     * latest clamped reading, and now is the number shown, which steps toward value.
     */
    public boolean isStart = false;
    public int value = 0;
    public int now = 0;
    BlowManager mBlowManager;
    TimerHelper mTimerHelper;

    private boolean mIsJumpMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vital_capacity);
        setStatusBarColor(0xff49C345);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mTimerHelper = new TimerHelper();
        mBlowManager = new BlowManager(this);
        if (mIsFromNotification) {
            // Read only when the screen comes from a notification; otherwise it stays false and
            // publishing never routes to the main page.
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        }
    }

    @Override
    protected void initViews() {
        mActionBarPublish = (XLActionbarLayout) bindView(R.id.action_bar_publish);
        mTvVitalCapacitySize = (TextView) bindView(R.id.tv_vital_capacity_size);
        mTvVitalCapacityTip = (TextView) bindView(R.id.tv_vital_capacity_tip);
        mTvVitalCapacityStart = (TextView) bindViewWithClick(R.id.tv_vital_capacity_start);

    }

    @Override
    public void onClick(View v) {
        if (v == mTvVitalCapacityStart) {
            // The callback hides the tip and start button, shows "0000" and starts listening; the
            // isAllow result is not checked before this.
            XLPermissionHelper.requestRecordAudioPermission(rootView, new XLPermissionHelper.IPermissionCallBack() {
                @Override
                public void onResult(boolean isAllow) {
                    mTvVitalCapacityTip.setVisibility(View.GONE);
                    mTvVitalCapacityStart.setVisibility(View.GONE);
                    mTvVitalCapacitySize.setText("0000");
                    startPush();
                }
            });
        } else if (v.getId() == R.id.title_right_text) {
            // now is 0 until the rolling display has moved, so publishing is refused before any
            // reading has been shown.
            if (now == 0) {
                ToastUtil.shortShow(this, "请先吹口气");
                return;
            }
            uploadData();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void uploadData() {
        displayLoadingDlg("正在发布中...");
        // Uploads value, the clamped latest reading, rather than the displayed now. These two can
        // differ while the number is still rolling.
        GrownUpApi.ready.addHealth(LoginManager.getInstance().getChildrenStudentId(), 4, String.valueOf(value), "", "").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(HealthVitalCapacityActivity.this, "肺活量发布成功");
                EventBusManager.post(new GrownRefreshEvent());
                // RESULT_OK is set before finish so that the caller's onActivityResult receives
                // it. HealthRecordActivity then closes itself as well.
                setResult(RESULT_OK);
                finish();
                checkJumpAfterPublish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    @Override
    public void change(double percent) {
        // The cast truncates toward zero, so a reading of 123.9 becomes 123. Readings above 999999
        // are stored as MAX.
        value = Math.min(MAX, (int) percent);
        Log.d("Health", "change " + percent);
    }

    public void startPush() {
        mBlowManager.start();

    }

    @Override
    public void start() {
        isStart = true;
        now = 0;
        value = 0;
        // Resets both counters and schedules changeText with the arguments 100 and 50, hopping
        // from the timer thread to the UI thread because it changes a TextView.
        mTimerHelper.startTimer(new TimerTask() {
            @Override
            public void run() {
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeText();
                    }
                });
            }
        }, 100, 50);

    }

    private void changeText() {
        // The step size depends on the gap. Trace value 250 from now 0: gap 250 gives +111 (now
        // 111), gap 139 gives +111 (222), gap 28 gives +11 (233), then 244, then +1 steps to 250.
        // One more step reaches 251, which is clamped back to 250.
        if (value - now < 10) {
            now++;
        } else if (value - now < 111) {
            now = now + 11;
        } else {
            now = now + 111;
        }
        // This clamp also runs when value has dropped below now, so the display falls straight to
        // the new value. It fires on every tick once the display has caught up.
        if (now > value) {
            now = value;
            onStopRollText();
        }
        DecimalFormat intDecimalFormat = new DecimalFormat("0000");
        mTvVitalCapacitySize.setText(intDecimalFormat.format(now));
    }

    private void onStopRollText() {
        // While a blow is still going, the timer keeps running so the display can follow new
        // readings. Only after stop has set isStart false does the catch-up tick halt the timer
        // and offer a retry.
        if (!isStart) {
            mTimerHelper.stopTimer();
            mTvVitalCapacityStart.setVisibility(View.VISIBLE);
            mTvVitalCapacityStart.setText("再试一次");
        }

    }

    @Override
    public void stop() {
        isStart = false;
    }

    @Override
    public void failed() {
        ToastUtil.xToast("初始化音频设备失败");
        // Shows the tip and start button again so the user can retry after the audio device fails.
        mTvVitalCapacityTip.setVisibility(View.VISIBLE);
        mTvVitalCapacityStart.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no UI update is posted after destroy, and releases the blow manager.
        mTimerHelper.stopTimer();
        mBlowManager.clear();
    }

    private void checkJumpAfterPublish() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homeTrace")
                    .go(this);
        }
    }
}
