/*
 * Runs the daily attendance screen, where the user checks in and out. bindDatas asks for Wi-Fi
 * permission. Once it is granted, syncServerTime fetches the server time and lets the
 * time-difference view judge the device clock. Only when that check passes does the screen load
 * the current check record and the Wi-Fi list together, and show the connected network. A press on
 * the check button gets a location, then sends a check-in or check-out request with the current
 * Wi-Fi MAC, and binds the returned record again. mCurrentCheckState is shared between binding and
 * click handling, and it decides whether a press means check-in, check-out or nothing.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.WiFiEntity;
import net.fenrezo.app.oa.model.RE_AvailableWiFi;
import net.fenrezo.app.oa.model.RE_CurrentCheckRecord;
import net.fenrezo.app.oa.model.RE_GetServerTime;
import net.fenrezo.app.oa.util.ALocationManager;
import net.fenrezo.app.oa.util.GpsUtils;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.ServerTimeSync;
import net.fenrezo.app.oa.util.WiFiUtils;
import net.fenrezo.app.oa.util.XLLocationManager;
import net.fenrezo.app.oa.view.CheckOnButtonView;
import net.fenrezo.app.oa.view.CheckOnInfoView;
import net.fenrezo.app.oa.view.CheckOnTimeDifferenceView;

@XLRouteAnno("oa/dailyAttence")
public class CheckOnActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, XLLocationManager.ILocationMonitor {

    /**
     * Request code used to open the settings screen from the title bar; onActivityResult acts only
     * on results that carry this code.
     */
    public static final int REQUEST_CODE_SETTING = 1001;
    /**
     * Extra key read from the settings result to show or hide the Wi-Fi row; a result without it
     * counts as true.
     */
    public static final String PARAM_USE_WIFI = "PARAM_USE_WIFI";

    private XLActionbarLayout mXLActionbarLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Receives the server time in syncServerTime and is later handed to the button view in
     * bindCheckRecord.
     */
    private ServerTimeSync mServerTimeSync = new ServerTimeSync();
    private CheckOnTimeDifferenceView mCheckOnTimeDifferenceView;
    private CheckOnInfoView mCheckOnInfoView;
    private CheckOnButtonView mCheckOnButtonView;
    private View mTvStatistics;
    private View mTvRecords;
    private TextView mTvWifi;
    private ViewGroup mRlWiFi;

    // 0: 未打卡, 2: 上下班均已打卡
    private int mCurrentCheckState = 0;

    /**
     * Started for each check action and released in onDestroy.
     */
    private ALocationManager mLocationManager = new ALocationManager();

    /**
     * Set by checkIdentity for education managers; onClick uses it to decide whether the title's
     * right text opens settings or the work calendar.
     */
    private boolean titleRightSetting = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, CheckOnActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
        setContentView(R.layout.oa_activity_check_on);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_check_on_main);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_check_on);
        mCheckOnTimeDifferenceView = (CheckOnTimeDifferenceView) bindView(R.id.view_check_on_time_difference);
        mCheckOnInfoView = (CheckOnInfoView) bindView(R.id.view_check_on_info);
        mCheckOnButtonView = (CheckOnButtonView) bindViewWithClick(R.id.view_check_on_btn);
        mTvStatistics = bindViewWithClick(R.id.tv_check_on_statistics);
        mTvRecords = bindViewWithClick(R.id.tv_check_on_records);
        mTvWifi = (TextView) bindView(R.id.tv_check_on_wifi);
        mRlWiFi = (ViewGroup) bindView(R.id.rl_check_on_wifi);

        bindViewWithClick(R.id.tv_check_on_available_wifi);

        mLoadingIndicatorView.readyForWork(this, bindView(R.id.rl_check_on_container));
        mCheckOnInfoView.setUpdateClickListener(this);

        checkIdentity();
    }

    /**
     * Three layouts come out of this: a manager gets a "设置" settings entry in the title. A
     * non-manager without statistics permission gets a "记录" entry in the title instead of the
     * records link. A non-manager with the permission gets no title entry. INVISIBLE keeps the
     * space of the hidden links in the layout.
     */
    private void checkIdentity() {
        if (LoginManager.getInstance().isEducationManager()) {
            titleRightSetting = true;
            mXLActionbarLayout.setRightText("设置", this);
            mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.oa_ic_setting, 0, 0, 0);
            mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(4.0F));
        }

        if (!TeachAuthUtil.canViewTeacherCheckOnStatistics()) {
            mTvStatistics.setVisibility(View.INVISIBLE);

            if (!titleRightSetting) {
                mXLActionbarLayout.setRightText("记录", this);
                mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.oa_ic_record_date, 0, 0, 0);
                mTvRecords.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Also run again by onErrorReLoadData, so a retry repeats the GPS prompt and the permission
     * request before the server time is fetched again.
     */
    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        GpsUtils.checkAndOpenGPS(this, mXLActionbarLayout);
        XLPermissionHelper.requestWiFiPermission(mLoadingIndicatorView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    syncServerTime();
                } else {
                    // Refusal stops the chain here with an error state whose retry calls bindDatas
                    // again.
                    mLoadingIndicatorView.error("请打开定位、wifi权限", null);
                }
            }
        });
    }

    private void syncServerTime() {
        OAApi.ready.getServerTime().requestV2(this, new ReqCallBackV2<RE_GetServerTime>() {
            @Override
            public void onReqSuccess(RE_GetServerTime result) {
                if (result.wrapper == null) {
                    // A reply with no wrapper is sent through onReqFailed, so it shows the same
                    // retryable error as a network failure.
                    onReqFailed("获取信息失败", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }
                mServerTimeSync.syncTime(result.wrapper.cunrrentTime);
                // The server value is multiplied by 60,000, so a deviation of 5 becomes 300000;
                // this reads as minutes turned into milliseconds before it goes to the
                // time-difference view.
                long deviation = result.wrapper.deviation * 1000L * 60;
                // If the check fails, the screen is marked loaded, but no record or Wi-Fi list is
                // fetched and the check button is never bound.
                if (mCheckOnTimeDifferenceView.check(result.wrapper.cunrrentTime, deviation)) {
                    getCurrentCheckRecord();
                    getCurrentWifiMac();
                } else {
                    mLoadingIndicatorView.success();
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mLoadingIndicatorView.error(errorMessage, errorCode);
            }
        });
    }

    /**
     * The two requests are merged, so onComplete runs once with a map keyed by the call objects;
     * this is why both calls are kept in final locals for lookup.
     */
    private void getCurrentCheckRecord() {
        XLCallMerger merger = new XLCallMerger();
        final XLCall recordCall = OAApi.ready.getCurrentCheckRecord();//获取打卡信息
        final XLCall wifiCall = OAApi.ready.getAvailableWiFi();//获取wifi 列表

        merger.setCalls(recordCall, wifiCall).request(this, new ReqMergedCallBackAdapter() {
            @Override
            public void onComplete(@NonNull Map<XLCall, RE_Result> resultMap) {
                RE_Result result = resultMap.get(recordCall);
                // Only the record result decides success or error; a failed Wi-Fi list request
                // just hides the Wi-Fi row in bindWiFi.
                if (CallBackUtil.isCallBackSuccess(result, RE_CurrentCheckRecord.class)) {
                    RE_CurrentCheckRecord checkRecord = (RE_CurrentCheckRecord) result;
                    if (checkRecord.wrapper == null) {
                        // An empty wrapper is put in when none is returned, so bindCheckRecord can
                        // read its fields without a null check.
                        checkRecord.wrapper = new RE_CurrentCheckRecord.WrapperBean();
                    }
                    mLoadingIndicatorView.success();
                    bindCheckRecord(checkRecord);
                    bindWiFi(resultMap.get(wifiCall));
                } else {
                    mLoadingIndicatorView.error(result.getMessage(), result.getErrorCode());
                }
            }
        });
    }

    private void bindWiFi(RE_Result result) {
        if (CallBackUtil.isCallBackSuccess(result, RE_AvailableWiFi.class)) {
            RE_AvailableWiFi crtWiFi = (RE_AvailableWiFi) result;
            // The Wi-Fi row is shown only when the server returns at least one available network.
            mRlWiFi.setVisibility(CommonUtil.isEmpty(crtWiFi.wrapper) ? View.GONE : View.VISIBLE);
        } else {
            mRlWiFi.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the state before binding, because onClick reads mCurrentCheckState to choose the next
     * action; both views get the same value.
     */
    private void bindCheckRecord(RE_CurrentCheckRecord checkRecord) {
        mCurrentCheckState = checkRecord.getCheckedState();
        mCheckOnInfoView.bindData(
                checkRecord.wrapper.checkInDatetime,
                checkRecord.wrapper.checkInDesc,
                checkRecord.wrapper.checkOutDatetime,
                checkRecord.wrapper.checkOutDesc,
                mCurrentCheckState
        );
        mCheckOnButtonView.bindData(mServerTimeSync, checkRecord.wrapper.workTime, mCurrentCheckState);
    }

    /**
     * Returns the connected network's MAC, or null when not connected, and also updates the Wi-Fi
     * label. Each check action calls it again, so the label is refreshed every time.
     */
    private String getCurrentWifiMac() {
        WiFiEntity whEntity = WiFiUtils.getConnectedWiFi();

        if (whEntity.isConnected) {
            mTvWifi.setText(String.format("当前Wi-Fi：%s", whEntity.SSID));
            return whEntity.mac;
        }
        mTvWifi.setText("未连接Wi-Fi");
        return null;
    }

    /**
     * The loading dialog opened here is closed either on location failure or by the request
     * callbacks in doCheckAction.
     */
    private void checkInOut(final boolean isCheckIn) {
        displayLoadingDlg();
        mLocationManager.startLocation(new ALocationManager.OnLocationListener() {
            @Override
            public void onSuccess(String location) {
                doCheckAction(isCheckIn, location);
            }

            @Override
            public void onFail() {
                dismissLoadingDlg();
                ToastUtil.xToast("获取位置信息失败");
            }
        });
    }

    private void doCheckAction(boolean isCheckIn, String location) {
        // The server is sent 1 for check-in and 2 for check-out.
        int type = isCheckIn ? 1 : 2;
        // The MAC is read when the request is sent, so it is null if Wi-Fi was dropped after the
        // screen loaded.
        OAApi.ready.checkInOut(type, location, getCurrentWifiMac()).requestV2(this, new ReqCallBackV2<RE_CurrentCheckRecord>() {
            @Override
            public void onReqSuccess(RE_CurrentCheckRecord result) {
                if (result.wrapper == null) {
                    // A reply with no record goes through onReqFailed, which closes the dialog and
                    // shows the "打卡失败" toast.
                    onReqFailed("打卡失败", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }
                dismissLoadingDlg();
                bindCheckRecord(result);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_check_on_btn) { // 点击上下班打卡
            // State 2 ignores the press, state 0 starts a check-in, and any other value, for
            // example 1, starts a check-out.
            if (mCurrentCheckState != 2) {
                checkInOut(mCurrentCheckState == 0);//当没有打卡信息时，点击打卡是上班打卡，否则是下班打卡
            }
        } else if (id == R.id.tv_info_check_in_update) { // 点击上班打卡时间中的更新按钮
            // The update links force their own type whatever the current state is, so an earlier
            // check-in or check-out time can be sent again.
            checkInOut(true);
        } else if (id == R.id.tv_info_check_out_update) { // 点击下班打卡时间中的更新按钮
            checkInOut(false);
        } else if (id == R.id.tv_check_on_available_wifi) { // 可以打卡的Wi-Fi
            AvailableWiFiActivity.start(this);
        } else if (id == R.id.tv_check_on_statistics) { // 点击本月考勤统计
            CheckStatisticsActivity.start(this);
        } else if (id == R.id.tv_check_on_records) {
            WorkCalendarActivity.start(this);
        } else if (id == R.id.title_right_text) {
            // The same title view leads to settings for managers and to the work calendar for
            // everyone else, matching what checkIdentity set up.
            if (titleRightSetting) {
                OACheckSettingActivity.start(this, REQUEST_CODE_SETTING);
            } else {
                WorkCalendarActivity.start(this);
            }
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result Intent leaves the row as it is; a result without the extra makes the
        // row visible.
        if (requestCode == REQUEST_CODE_SETTING && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean userWifi = data.getBooleanExtra(PARAM_USE_WIFI, true);
                mRlWiFi.setVisibility(userWifi ? View.VISIBLE : View.GONE);
            }

        }
    }
}
