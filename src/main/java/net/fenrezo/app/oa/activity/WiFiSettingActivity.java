/*
 * Lets the user pick which office Wi-Fi networks count for attendance checks, and turn that check
 * on or off. The screen starts from a rule detail passed in the launching intent. It lists scanned
 * networks merged with the networks already bound. Binding, unbinding and manual adds each go to
 * the server, and the adapter changes only after the server succeeds. `mParam` and the adapter
 * data are the state shared by all the handlers, and every change calls `setModifyResult` so the
 * result intent stays current. A receiver registered from `onResume` to `onPause` re-merges the
 * list on Wi-Fi state and scan events.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.widget.custom.CheckBoxTextView;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.DividerDecoration;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.WiFiSettingAdapter;
import net.fenrezo.app.oa.entity.SettingEntity;
import net.fenrezo.app.oa.model.RE_GetFullCheckRule;
import net.fenrezo.app.oa.model.RE_SetCheckRule;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OASettingUtils;
import net.fenrezo.app.oa.util.WiFiUtils;
import net.fenrezo.app.oa.util.XLLocationManager;
import net.fenrezo.app.oa.view.EditTextListLayout;

/**
 * 设置办公室wifi
 */

public class WiFiSettingActivity extends XLBaseActivity implements XLLocationManager.ILocationMonitor {

    /**
     * Extra key that `start` writes and `initParams` reads back with `getSerializableExtra`.
     */
    public static final String PARAM_SETTING_DATA = "PARAM_SETTING_DATA";
    /**
     * Rule detail being edited. Its `useWifiCheck` flag is treated as on only when it equals 1,
     * and its `wifi` field seeds the list. `initSwitchView`, `bindDatas` and `finishActivity`
     * dereference it with no null check, so the launching intent must carry the extra.
     */
    private RE_GetFullCheckRule.GetFullCheckRuleDetail mParam;

    private WiFiSettingAdapter mAdapter;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    /**
     * Created on the first `onResume` and reused on each later resume.
     */
    private WifiBroadcastReceiver mWifiBroadcastReceiver;


    /**
     * Opens the screen for a result. The caller gets back the extras built by `setModifyResult`
     * under `reqCode`.
     */
    public static void start(Activity activity, RE_GetFullCheckRule.GetFullCheckRuleDetail param, int reqCode) {
        Intent intent = new Intent(activity, WiFiSettingActivity.class);
        intent.putExtra(PARAM_SETTING_DATA, param);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_wifi_setting);
    }

    @Override
    protected void initParams() {
        //参数初始化
        Intent intent = getIntent();
        if (intent != null) {
            mParam = (RE_GetFullCheckRule.GetFullCheckRuleDetail) intent.getSerializableExtra(PARAM_SETTING_DATA);
        }
    }

    @Override
    protected void initViews() {
        //布局初始化
        mXLRecyclerView = bindView(R.id.rv_setting_wifi);
        mAdapter = new WiFiSettingAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        //分割
        mXLRecyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setHeight((float) DisplayUtil.dip2px(0.5))
                .setLeftPadding((float) DisplayUtil.dip2px(16f))
                .setColorResource(R.color.global_bg)
                .build());
        // Helper that pairs the list with the adapter; `handleDataSuccess` on it replaces the
        // shown entries.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);


        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                final SettingEntity item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Unbinding asks for confirmation first, while binding goes straight to the
                // server. The null popup tells `setCheckWiFi` that the item is already in the
                // list.
                if (view.getId() == R.id.tv_setting_bound) {
                    if (item.isBound) {
                        new XLAlertPopup.Builder(WiFiSettingActivity.this, mXLRecyclerView)
                                .setContent("确定解绑吗？")
                                .setPositiveText("确定")
                                .setNegativeText("取消")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View v, boolean isPositiveBtn) {
                                        if (isPositiveBtn) {
                                            setCheckWiFi(item, null);
                                        }
                                    }
                                })
                                .build()
                                .show();
                    } else {
                        setCheckWiFi(item, null);
                    }
                } else if (view.getId() == R.id.tv_setting_add) {
                    showAddPopup();
                }
            }
        });


        initSwitchView();
    }


    private void initSwitchView() {
        CheckBoxTextView ckView = bindView(R.id.tv_setting_switch);
        ckView.setText("绑定办公室Wi-Fi");
        // Any value other than 1, for example 0, shows the switch unchecked.
        ckView.setChecked(mParam.useWifiCheck == 1);
        ckView.setClickListener(new CheckBoxTextView.ICallBack() {
            @Override
            public void onChecked(boolean checked) {
                mParam.useWifiCheck = checked ? 1 : 0;
                // The result is rewritten at once, so leaving right after toggling still reports
                // the new flag. The list is then shown or hidden to match.
                setModifyResult();
                if (checked) {
                    mXLRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mXLRecyclerView.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void bindDatas() {
        //数据绑定
        XLPermissionHelper.requestWiFiPermission(mXLRecyclerView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    queryAvailableWiFi();
                } else {
                    mXLRecyclerView.indicatorError("请开启定位和查看WiFi状态权限");
                }
            }
        });

        // Initial visibility follows the same rule as the switch: visible only when the flag is 1.
        mXLRecyclerView.setVisibility(mParam.useWifiCheck == 1 ? View.VISIBLE : View.GONE);
    }


    private void queryAvailableWiFi() {
        // Merges the saved bindings in `mParam.wifi` with the current scan results.
        List<SettingEntity> list = OASettingUtils.getWiFiSettingEntityList(mParam.wifi, WiFiUtils.getWiFiList());
        mXLRecyclerViewHelper.handleDataSuccess(list);
    }

    private void refreshAvailableWiFi() {
        // Merges from the adapter's current entries rather than `mParam.wifi`, so changes made on
        // this screen are the starting point for each refresh.
        List<SettingEntity> list = OASettingUtils.refreshWiFiSettingEntityList(mAdapter.getData(), WiFiUtils.getWiFiList());
        mXLRecyclerViewHelper.handleDataSuccess(list);
    }

    private void setCheckWiFi(final SettingEntity item, final PopupWindow popupWindow) {
        //绑定取消wifi
        displayLoadingDlg();
        // The requested state is the inverse of the current one. A bound item sends 0 to unbind,
        // and an unbound item, including every manually added one, sends 1 to bind.
        OAApi.ready.setCheckWiFi(item.isBound ? 0 : 1, item.value, item.key)
                .requestV2(this, new ReqCallBackV2<RE_SetCheckRule>() {
                    @Override
                    public void onReqSuccess(RE_SetCheckRule result) {
                        dismissLoadingDlg();
                        // A non-null popup means the item came from the add popup. It is appended
                        // only after the server accepts it, then the popup closes. On failure the
                        // popup stays open with the typed input kept.
                        if (popupWindow != null) {
                            mAdapter.add(item);
                            popupWindow.dismiss();
                        }
                        // The local bound state flips only on success, before the result intent
                        // recomputes the bound list from the adapter.
                        mAdapter.triggerBound(item);
                        setModifyResult();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorCode);
                    }
                });
    }

    private void showAddPopup() {
        //展示popup
        new XLPopup.Builder(this, mXLRecyclerView)
                .setLayout(R.layout.oa_pop_setting_new_wifi)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        final EditText etSSID = contentView.findViewById(R.id.et_pop_ssid);
                        final EditTextListLayout macEditList = contentView.findViewById(R.id.ll_wifiPop_mac);
                        TextView tvConfirm = contentView.findViewById(R.id.tv_pop_confirm);
                        TextView tvCancel = contentView.findViewById(R.id.tv_pop_cancel);

                        tvConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String ssid = etSSID.getText().toString();
                                // The SSID must be non-empty and the MAC inputs must pass
                                // `checkAllInput`; otherwise a toast is shown and the popup stays
                                // open.
                                if (TextUtils.isEmpty(ssid) || !macEditList.checkAllInput()) {
                                    ToastUtil.xToast("请填写正确的SSID和Mac地址");
                                    return;
                                }
                                // New entries start unbound (false), so `setCheckWiFi` sends a
                                // bind request for them.
                                SettingEntity item = new SettingEntity(ssid, macEditList.collectString(), false, 0);
                                setCheckWiFi(item, popupWindow);
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * Builds a new intent each time and replaces any earlier result. It carries the check flag and
     * the bound networks derived from the adapter data.
     */
    private void setModifyResult() {
        Intent intent = new Intent();
        intent.putExtra("PARAM_SETTING_RESULT", mParam.useWifiCheck);
        intent.putExtra("PARAM_BOUND_DETAIL_LIST", OASettingUtils.getBoundWiFiList(mAdapter.getData()));
        setResult(RESULT_OK, intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        // Leaving with the check on but no bound network raises a warning. "取消" is the positive
        // button and keeps the user here. "退出" turns the check off, records that in the result and
        // finishes.
        if (mParam.useWifiCheck == 1 && !OASettingUtils.hasBoundData(mAdapter.getData())) {
            new XLAlertPopup.Builder(this, mXLRecyclerView)
                    .setTitle("未设置办公室Wi-Fi")
                    .setContent("办公室Wi-Fi还没有设置，退出后将无法通过办公室Wi-Fi进行考勤。")
                    .setPositiveText("取消")
                    .setNegativeText("退出")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean positiveBtn) {
                            if (!positiveBtn) {
                                mParam.useWifiCheck = 0;
                                setModifyResult();
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWifiBroadcastReceiver == null) {
            mWifiBroadcastReceiver = new WifiBroadcastReceiver();
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registration here pairs with the unregister in `onPause`, so the receiver is only active
        // while the screen is resumed.
        registerReceiver(mWifiBroadcastReceiver, mFilter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mWifiBroadcastReceiver);
        super.onPause();
    }


    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same re-merge of scan results into the current list.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                refreshAvailableWiFi();
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                refreshAvailableWiFi();
            }
        }
    }
}
