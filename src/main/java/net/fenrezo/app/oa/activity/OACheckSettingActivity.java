/*
 * Lets a user view and edit the attendance check rule: check-in and check-out times, working days,
 * and whether the Wi-Fi and location checks are on. The rule is fetched once into mCheckRuleDetail
 * and rendered. Each later edit goes to the server first and is copied into mCheckRuleDetail and
 * the views only when the request succeeds. One hour/minute picker serves both times, with
 * mIsSelectMorningTime choosing which one it edits, and working-day changes are handed to a
 * DelayQueryManager. Wi-Fi and location are edited in child screens whose results come back
 * through onActivityResult, and on close the Wi-Fi flag is returned to the caller.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.fenrezo.android.common.component.DelayQueryManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetFullCheckRule;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.OAWeekMultiSelectLayout;

@XLRouteAnno("oa/checkSetting")
public class OACheckSettingActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener,
        TimePickerView.OnTimeSelectListener, OAWeekMultiSelectLayout.IOAWorkDayListener {

    /**
     * Extra keys read from the results of the Wi-Fi and location setting screens in
     * onActivityResult; the range key is read only for location.
     */
    public static final String PARAM_LOCATION_VALIDATE_RANGE = "PARAM_LOCATION_VALIDATE_RANGE";
    public static final String PARAM_BOUND_DETAIL_LIST = "PARAM_BOUND_DETAIL_LIST";
    public static final String PARAM_SETTING_RESULT = "PARAM_SETTING_RESULT";

    /**
     * Opens this screen for a result; if the rule has loaded by the time it closes, finishActivity
     * returns the Wi-Fi flag under PARAM_USE_WIFI.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OACheckSettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Request codes that let onActivityResult tell the Wi-Fi screen's result from the location
     * screen's.
     */
    private static final int REQUEST_CODE_SET_WIFI = 3301;
    private static final int REQUEST_CODE_SET_LOCATION = 3302;

    private TextView mTvCheckLocationDistance, mTvCheckTimeDuration, mTvMorning, mTvEvening,
            mTvLocationCheck, mTvWifiCheck;

    private LoadingIndicatorView mIndicatorView;

    /**
     * Server copy of the rule, set by renderUI after a successful fetch and then updated in place
     * after each accepted edit; it is null until the first successful fetch.
     */
    private RE_GetFullCheckRule.GetFullCheckRuleDetail mCheckRuleDetail;

    TimePickerView mTimePickerView;
    /**
     * True when the picker edits the check-in time and false for check-out; onClick sets it just
     * before showing the picker, and onTimeSelect reads it.
     */
    private boolean mIsSelectMorningTime;

    OAWeekMultiSelectLayout mOAWeekMultiSelectLayout;

    /**
     * Built with the long delay constant; onSelectChange hands each working-day update to it
     * instead of sending the request directly.
     */
    private DelayQueryManager mDelayQueryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.oa_check_setting_activity);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A single picker limited to hours and minutes serves both times, and its selection
        // arrives in onTimeSelect.
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        mTimePickerView.setOnTimeSelectListener(this);
        mDelayQueryManager = new DelayQueryManager(this, DelayQueryManager.DELAY_TIME_LONG);
    }

    /**
     * Loads the full rule and drives the loading indicator; onErrorReLoadData also calls it as the
     * retry.
     */
    public void fetchData() {
        OAApi.ready.getFullCheckRule()
                .requestV2(this, new ReqCallBackV2<RE_GetFullCheckRule>() {
                    @Override
                    public void onReqSuccess(RE_GetFullCheckRule result) {
                        // A null wrapper is shown as a server error, so renderUI never runs
                        // without a rule.
                        if (result.wrapper == null) {
                            mIndicatorView.error("服务器出错", null);
                            return;
                        }
                        mIndicatorView.success();
                        renderUI(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String rawString) {
                        mIndicatorView.error(errorMsg, rawString);
                    }
                });
    }

    @Override
    protected void initViews() {
        mOAWeekMultiSelectLayout = bindView(R.id.fl_oaSetting_weekList);
        mOAWeekMultiSelectLayout.setChangeListener(this);
        mTvCheckLocationDistance = bindView(R.id.tv_oaSetting_locationDistance);
        mTvCheckTimeDuration = bindView(R.id.tv_oaSetting_timeDuration);
        // Placeholder of 8 h 0 min shown until the rule loads; refreshCheckTimeDuration then
        // replaces it.
        setCheckTimeDuration(8, 0);
        mIndicatorView = bindView(R.id.fl_oaSetting_loading);
        // The indicator switches between its own loading or error state and the scroll container.
        mIndicatorView.readyForWork(this, findViewById(R.id.sv_oaSetting_container));

        mTvMorning = bindView(R.id.tv_oaSetting_morningText);
        mTvEvening = bindView(R.id.tv_oaSetting_eveningText);
        mTvLocationCheck = bindView(R.id.tv_oaSetting_locationCheck);
        mTvWifiCheck = bindView(R.id.tv_oaSetting_wifiCheck);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaSetting_morning),
                bindViewWithClick(R.id.ll_oaSetting_evening),
                bindViewWithClick(R.id.fl_oaSetting_wifiContainer),
                bindViewWithClick(R.id.fl_oaSetting_locationContainer)
        );

        // Called last, so every view the callbacks touch is already bound.
        fetchData();
    }

    private void renderUI(RE_GetFullCheckRule rule) {
        mCheckRuleDetail = rule.wrapper;
        mTvMorning.setText(mCheckRuleDetail.checkInTime);
        mTvEvening.setText(mCheckRuleDetail.checkOutTime);
        refreshCheckTimeDuration();
        mOAWeekMultiSelectLayout.bindData(mCheckRuleDetail.workingDays);
        // CommonUtil.isOne turns the integer flag into the on/off state used for display.
        switchTextRender(mTvWifiCheck, CommonUtil.isOne(mCheckRuleDetail.useWifiCheck));
        renderLocationCheck();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The time rows open the picker on the stored value. The Wi-Fi and location rows pass the
        // whole rule to their child screen and wait for a result under their own request code.
        if (id == R.id.ll_oaSetting_morning) {
            mIsSelectMorningTime = true;
            showTimePicker(mCheckRuleDetail.checkInTime);
        } else if (id == R.id.ll_oaSetting_evening) {
            mIsSelectMorningTime = false;
            showTimePicker(mCheckRuleDetail.checkOutTime);
        } else if (id == R.id.title_left_image) {
            finishActivity();
        } else if (id == R.id.fl_oaSetting_wifiContainer) {
            WiFiSettingActivity.start(this, mCheckRuleDetail, REQUEST_CODE_SET_WIFI);
        } else if (id == R.id.fl_oaSetting_locationContainer) {
            LocationSettingActivity.start(this, mCheckRuleDetail, REQUEST_CODE_SET_LOCATION);
        }
    }

    /**
     * Parses the stored HH:mm text, for example "09:30", so the picker opens on it; if parsing
     * fails, the picker opens on whatever time it already held.
     */
    private void showTimePicker(String source) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date parse = dateFormat.parse(source);
            mTimePickerView.setTime(parse);
        } catch (Exception ignore) {

        }
        mTimePickerView.show();
    }

    @Override
    public void onTimeSelect(Date date) {

        final int hours = date.getHours();
        final int minutes = date.getMinutes();
        // Zero-padded HH:mm, so 9 h 5 min becomes "09:05", the same form that showTimePicker and
        // refreshCheckTimeDuration parse.
        final String selectTime = String.format("%02d:%02d", hours, minutes);

        // Only the edited end changes and the other end keeps its stored value: picking 18:00 for
        // check-out while check-in is 09:00 sends 09:00 and 18:00.
        final String morningCheckTime = mIsSelectMorningTime ? selectTime : mCheckRuleDetail.checkInTime;
        final String eveningCheckTime = mIsSelectMorningTime ? mCheckRuleDetail.checkOutTime : selectTime;
        // Unless DateTimeUtil.isFirstBiggerThanSecond reports check-out after check-in, the pick
        // is rejected with a toast, nothing is sent and the stored times stay.
        if (!DateTimeUtil.isFirstBiggerThanSecond(eveningCheckTime, morningCheckTime)) {
            ToastUtil.xToast("下班时间必须晚于上班时间");
            return;
        }

        OAApi.ready.setCheckRuleTime(morningCheckTime, eveningCheckTime)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // Stored values and labels change only after the server accepts, so a
                        // failed request leaves the old times on screen.
                        mCheckRuleDetail.checkInTime = morningCheckTime;
                        mCheckRuleDetail.checkOutTime = eveningCheckTime;
                        mTvMorning.setText(morningCheckTime);
                        mTvEvening.setText(eveningCheckTime);
                        refreshCheckTimeDuration();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String rawString) {
                        toastSettingError(errorMsg, rawString);
                    }
                });
    }

    /**
     * A network failure detected from the raw response replaces the server message, and an empty
     * message falls back to a generic server-error text; both follow a fixed failure prefix.
     */
    private void toastSettingError(String errorMsg, String rawString) {
        if (CommonUtil.isNetworkError(rawString)) {
            errorMsg = "请检查网络连接";
        }
        ToastUtil.xToast("设置失败，" + (TextUtils.isEmpty(errorMsg) ? "服务器出错" : errorMsg));
    }

    /**
     * Subtracts hours and minutes separately and borrows an hour when the minutes go negative:
     * 08:45 to 17:30 first gives 9 h and -15 min, then 8 h 45 min. A parse failure is printed and
     * leaves the previous duration on screen.
     */
    private void refreshCheckTimeDuration() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            Date morningDate = simpleDateFormat.parse(mCheckRuleDetail.checkInTime);
            Date eveningDate = simpleDateFormat.parse(mCheckRuleDetail.checkOutTime);
            int hours = eveningDate.getHours() - morningDate.getHours();
            int minutes = eveningDate.getMinutes() - morningDate.getMinutes();
            if (minutes < 0) {
                hours--;
                minutes += 60;
            }
            setCheckTimeDuration(hours, minutes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCheckTimeDuration(int hours, int minutes) {
        // Html.fromHtml renders the two numbers enlarged, through nested big tags, inside the
        // label text.
        String checkDuration = String.format("总工时：<big><big>%d</big></big>小时<big><big>%d</big></big>分",
                hours, minutes);
        mTvCheckTimeDuration.setText(Html.fromHtml(checkDuration));
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onSelectChange(final String workDayString) {
        // The local workingDays value is updated only when the queued request succeeds.
        mDelayQueryManager.addQuery(OAApi.ready.setCheckRuleWorkDay(workDayString),
                new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        mCheckRuleDetail.workingDays = workDayString;
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String rawString) {
                        toastSettingError(errorMsg, rawString);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch copies the bound Wi-Fi or location list from the result into the rule at
        // once, but sends a request only when the switch differs from the stored value (for
        // location, the switch or the range); a missing extra reads as -1.
        if (requestCode == REQUEST_CODE_SET_WIFI && resultCode == RESULT_OK) {
            final int settingResult = data.getIntExtra(PARAM_SETTING_RESULT, -1);
            mCheckRuleDetail.wifi = (ArrayList) data.getSerializableExtra(PARAM_BOUND_DETAIL_LIST);
            if (settingResult != mCheckRuleDetail.useWifiCheck) {
                OAApi.ready.setCheckRuleWifi(settingResult)
                        .requestV2(this, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                                mCheckRuleDetail.useWifiCheck = settingResult;
                                switchTextRender(mTvWifiCheck, CommonUtil.isOne(mCheckRuleDetail.useWifiCheck));
                            }

                            @Override
                            public void onReqFailed(String errorMsg, String rawString) {
                                toastSettingError(errorMsg, rawString);
                            }
                        });
            }
        } else if (requestCode == REQUEST_CODE_SET_LOCATION && resultCode == RESULT_OK) {
            final int settingSwitchResult = data.getIntExtra(PARAM_SETTING_RESULT, -1);
            final int settingRangeResult = data.getIntExtra(PARAM_LOCATION_VALIDATE_RANGE, -1);

            mCheckRuleDetail.location = (ArrayList) data.getSerializableExtra(PARAM_BOUND_DETAIL_LIST);

            // A change in either the switch or the valid range sends both in one request; the
            // stored values and the label update only on success.
            if (settingSwitchResult != mCheckRuleDetail.useLocationCheck
                    || settingRangeResult != mCheckRuleDetail.validRange) {
                OAApi.ready.setCheckRuleLocation(settingSwitchResult, settingRangeResult)
                        .requestV2(this, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                                mCheckRuleDetail.useLocationCheck = settingSwitchResult;
                                mCheckRuleDetail.validRange = settingRangeResult;
                                renderLocationCheck();
                            }

                            @Override
                            public void onReqFailed(String errorMsg, String rawString) {
                                toastSettingError(errorMsg, rawString);
                            }
                        });
            }
        }
    }

    /**
     * When the check is off, the distance label is hidden. When it is on with a range of zero or
     * less, only the on state is shown. Otherwise the label shows the range in metres, so 300
     * gives a 300-metre line.
     */
    private void renderLocationCheck() {
        if (!CommonUtil.isOne(mCheckRuleDetail.useLocationCheck)) {
            switchTextRender(mTvLocationCheck, false);
            mTvCheckLocationDistance.setVisibility(View.GONE);
            return;
        }
        switchTextRender(mTvLocationCheck, true);
        if (mCheckRuleDetail.validRange <= 0) {
            mTvCheckLocationDistance.setVisibility(View.GONE);
            return;
        }
        mTvCheckLocationDistance.setVisibility(View.VISIBLE);
        mTvCheckLocationDistance.setText(String.format("有效范围:%d米", mCheckRuleDetail.validRange));
    }

    /**
     * Sets the on/off text and one of two fixed colours that go with it.
     */
    private void switchTextRender(TextView targetView, boolean isOpen) {
        targetView.setText(isOpen ? "已开启" : "未开启");
        targetView.setTextColor(isOpen ? 0xff0bc866 : 0xff757575);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Both the title back button and the system back key end here. RESULT_OK carries
     * PARAM_USE_WIFI, which is true only when useWifiCheck equals 1; if the rule never loaded, no
     * result is set before finishing.
     */
    private void finishActivity() {
        if (mCheckRuleDetail != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("PARAM_USE_WIFI", mCheckRuleDetail.useWifiCheck == 1);
            setResult(RESULT_OK, returnIntent);
        }

        finish();
    }
}
