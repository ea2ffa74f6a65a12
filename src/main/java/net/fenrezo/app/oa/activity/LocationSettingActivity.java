/*
 * Lets the user edit a location-based attendance rule handed in by the caller: turning location
 * check-in on or off, choosing a valid range, and binding or unbinding nearby buildings as
 * check-in places. On load it asks for location permission, gets the device position through
 * ALocationManager, queries neighbouring buildings with that position, and lists them under a
 * header row that shows the range. Every change is written into the mParam object taken from the
 * intent, and setModifyResult rebuilds the RESULT_OK intent after each change, so the caller gets
 * the latest switch state, range and bound list. Leaving with the switch on and nothing bound asks
 * for confirmation first, and choosing to exit turns the switch off.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CheckBoxTextView;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.DividerDecoration;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LocationSettingAdapter;
import net.fenrezo.app.oa.entity.SettingEntity;
import net.fenrezo.app.oa.model.RE_GetFullCheckRule;
import net.fenrezo.app.oa.model.RE_GetNeighborhoodBuildings;
import net.fenrezo.app.oa.model.RE_SetCheckRule;
import net.fenrezo.app.oa.util.ALocationManager;
import net.fenrezo.app.oa.util.GpsUtils;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OASettingUtils;
import net.fenrezo.app.oa.util.XLLocationManager;

public class LocationSettingActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, XLLocationManager.ILocationMonitor {


    /**
     * Intent extra key; initParams reads it with getSerializableExtra, so the value must be a
     * serializable GetFullCheckRuleDetail.
     */
    public static final String PARAM_SETTING_DATA = "PARAM_SETTING_DATA";


    /**
     * The rule being edited, changed in place by the switch, the range popup and the exit dialog,
     * and read back by setModifyResult. initSwitchView, initRangeView and fetchData dereference it
     * without a null check, so the activity has to be started with the extra.
     */
    private RE_GetFullCheckRule.GetFullCheckRuleDetail mParam;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private XLRecyclerView mXLRecyclerView;
    private LocationSettingAdapter mAdapter;

    private TextView mTvRange;
    /**
     * Released in onDestroy; each fetchData call starts a new location request on it.
     */
    private ALocationManager mLocationManager = new ALocationManager();

    /**
     * The caller's onActivityResult receives, under requestCode, the extras last set by
     * setModifyResult.
     */
    public static void start(Activity activity, RE_GetFullCheckRule.GetFullCheckRuleDetail param, int requestCode) {
        Intent intent = new Intent(activity, LocationSettingActivity.class);
        intent.putExtra(PARAM_SETTING_DATA, param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_location_setting);

    }

    @Override
    protected void initParams() {

        Intent intent = getIntent();
        if (intent != null) {
            mParam = (RE_GetFullCheckRule.GetFullCheckRuleDetail) intent.getSerializableExtra(PARAM_SETTING_DATA);
        }
    }

    @Override
    protected void initViews() {
        // initSwitchView and initRangeView below read mParam, so initParams has to run before this
        // method.
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_setting_location);
        mAdapter = new LocationSettingAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        // Registers onErrorReLoadData, which reruns bindDatas after an error indicator is shown.
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setHeight(DisplayUtil.dip2px(0.5f))
                .setLeftPadding(DisplayUtil.dip2px(16))
                .setColorResource(R.color.global_bg)
                .build());
        // The helper turns query results into the list's data or error states for
        // queryNeighbourBuildings.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item for the clicked position ends the click with nothing done.
                final SettingEntity item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                //已经绑定的数据，就是点击解绑按钮
                if (item.isBound) {
                    // Unbinding is confirmed through a popup first, while binding in the else
                    // branch sends the request at once.
                    new XLAlertPopup.Builder(LocationSettingActivity.this, mXLRecyclerView)
                            .setContent("确定解绑吗？")
                            .setPositiveText("确定")
                            .setNegativeText("取消")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View clickedView, boolean isOk) {
                                    if (isOk) {
                                        setCheckLocation(item);
                                    }
                                }
                            })
                            .build().show();

                } else {
                    setCheckLocation(item);
                }
            }
        });

        initSwitchView();
        initRangeView();
    }

    private void initSwitchView() {
        CheckBoxTextView tvSwitch = (CheckBoxTextView) bindView(R.id.tv_setting_switch);
        tvSwitch.setText("通过定位考勤");
        // Only the value 1 shows as on; any other stored value shows as off.
        tvSwitch.setChecked(mParam.useLocationCheck == 1);
        tvSwitch.setClickListener(new CheckBoxTextView.ICallBack() {
            @Override
            public void onChecked(boolean checked) {
                // Hiding the list leaves the bound entries in the adapter, so setModifyResult
                // still reports them.
                mParam.useLocationCheck = checked ? 1 : 0;
                setModifyResult();
                if (checked) {
                    mXLRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mXLRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initRangeView() {
        // The range row is an adapter header, so it scrolls with the list and is hidden along with
        // it when the switch is off.
        View headerView = LayoutInflater.from(this).inflate(R.layout.oa_view_location_setting_range, mXLRecyclerView, false);
        mAdapter.addHeaderView(headerView);
        mTvRange = (TextView) headerView.findViewById(R.id.tv_setting_range);
        // For example, a validRange of 200 displays as "200米".
        mTvRange.setText(String.format("%d米", mParam.validRange));
        // Clicks reach onClick, which opens the range popup when the view id is rl_setting_range.
        headerView.setOnClickListener(this);
    }

    @Override
    public void bindDatas() {
        // The loading state stays until the helper reports data or an error, or a permission or
        // location failure calls indicatorError.
        mXLRecyclerView.indicatorLoading();
        //打开gps
        GpsUtils.checkAndOpenGPS(this, mXLRecyclerView);
        fetchData();
    }

    private void fetchData() {
        // Runs permission, then location, then the building query; each failure point ends in an
        // error indicator that offers a reload.
        XLPermissionHelper.requestLocationPermission(mXLRecyclerView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    // 获取位置坐标信息
                    mLocationManager.startLocation(new ALocationManager.OnLocationListener() {
                        @Override
                        public void onSuccess(String latitudeAndLongitude) {
                            // The coordinate string from the listener is passed to the API
                            // unchanged.
                            queryNeighbourBuildings(latitudeAndLongitude);
                        }

                        @Override
                        public void onFail() {
                            mXLRecyclerView.indicatorError("获取位置信息失败");
                        }
                    });
                } else {
                    mXLRecyclerView.indicatorError("请开启定位权限");
                }
            }
        });
        // Runs as soon as the permission request is issued, not when it completes, so visibility
        // follows the switch even while the asynchronous chain is still pending.
        mXLRecyclerView.setVisibility(mParam.useLocationCheck == 1 ? View.VISIBLE : View.GONE);
    }

    private void queryNeighbourBuildings(String location) {
        mXLRecyclerViewHelper.query(OAApi.ready.getNeighborhoodBuildings(location), new ReqCallBackV2<RE_GetNeighborhoodBuildings>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mXLRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
            }

            @Override
            public void onReqSuccess(RE_GetNeighborhoodBuildings result) {
                // 没有wrapper时按失败处理
                if (result.wrapper == null) {
                    // A missing wrapper is routed through onReqFailed with CODE_NON_NETWORK_ERROR,
                    // so it takes the same error path as a failed request.
                    onReqFailed("获取信息失败", CODE_NON_NETWORK_ERROR);
                    return;
                }
                // Combines the rule's saved location with the returned buildings to build the list
                // entries.
                List<SettingEntity> settingEntityList = OASettingUtils.getLocationSettingEntityList(mParam.location, result.wrapper);
                mXLRecyclerViewHelper.handleDataSuccess(settingEntityList);
            }
        });
    }

    private void setCheckLocation(final SettingEntity item) {
        displayLoadingDlg();
        // Sends 0 for a bound item (unbind) and 1 otherwise (bind); item.value and item.key go
        // with it to identify the place.
        OAApi.ready.setCheckLocation(item.isBound ? 0 : 1, item.value, item.key)
                .requestV2(this, new ReqCallBackV2<RE_SetCheckRule>() {
                    @Override
                    public void onReqSuccess(RE_SetCheckRule result) {
                        dismissLoadingDlg();
                        // The local bound flag changes only after the server accepts; on failure
                        // the list stays as it was and only a toast appears.
                        mAdapter.triggerBound(item);
                        // Has to follow triggerBound, because the bound list in the result is read
                        // from the adapter data.
                        setModifyResult();
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMessage);
                    }
                });

    }

    //显示range选择界面
    private void showRangePopup() {
        new XLPopup.Builder(this, mXLRecyclerView)
                .setLayout(R.layout.oa_pop_setting_location_range)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View clickedView, final PopupWindow popupWindow) {
                        final RadioGroup radioGroup = (RadioGroup) clickedView.findViewById(R.id.rg_pop_range);
                        TextView tvConfirm = (TextView) clickedView.findViewById(R.id.tv_pop_confirm);
                        TextView tvCancel = (TextView) clickedView.findViewById(R.id.tv_pop_cancel);


                        tvConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No checked button gives -1, which falls to the else branch, so
                                // the range becomes 50.
                                int checkedId = radioGroup.getCheckedRadioButtonId();
                                if (checkedId == R.id.rb_pop_100) {
                                    mParam.validRange = 100;
                                } else if (checkedId == R.id.rb_pop_200) {
                                    mParam.validRange = 200;
                                } else if (checkedId == R.id.rb_pop_300) {
                                    mParam.validRange = 300;
                                } else {
                                    mParam.validRange = 50;
                                }
                                // The result and the header text are refreshed before dismissing,
                                // so the caller and the screen both show the new range.
                                setModifyResult();
                                mTvRange.setText(String.format("%d米", mParam.validRange));
                                popupWindow.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        //显示初始状态
                        switch (mParam.validRange) {
                            case 100:
                                radioGroup.check(R.id.rb_pop_100);
                                break;
                            case 200:
                                radioGroup.check(R.id.rb_pop_200);
                                break;
                            case 300:
                                radioGroup.check(R.id.rb_pop_300);
                                break;
                            // Any stored range other than 100, 200 or 300 preselects 50, so
                            // confirming without changing anything would save 50.
                            default:
                                radioGroup.check(R.id.rb_pop_50);
                                break;
                        }
                    }
                })
                .build()
                .showFullScreen();
    }


    private void setModifyResult() {
        Intent intent = new Intent();
        // Carries the switch as 1 or 0, the range in metres, and the bound places taken from the
        // current adapter data; the last call before finishing sets what the caller receives.
        intent.putExtra("PARAM_SETTING_RESULT", mParam.useLocationCheck);
        intent.putExtra("PARAM_LOCATION_VALIDATE_RANGE", mParam.validRange);
        intent.putExtra("PARAM_BOUND_DETAIL_LIST", OASettingUtils.getBoundLocationList(mAdapter.getData()));
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The range header and the title back icon both route through this handler; any other id
        // does nothing.
        if (viewId == R.id.rl_setting_range) {
            showRangePopup();
        } else if (viewId == R.id.title_left_image) {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        // The positive button is labelled cancel and the negative one exit, so isOk false below
        // means exit. For example, with the switch on and no bound entry, tapping exit sets
        // useLocationCheck to 0, refreshes the result and finishes.
        if (mParam.useLocationCheck == 1 && !OASettingUtils.hasBoundData(mAdapter.getData())) {
            new XLAlertPopup.Builder(this, mXLRecyclerView)
                    .setTitle("未设置办公地点")
                    .setContent("办公地点还没有设置，退出后将无法通过定位进行考勤。")
                    .setPositiveText("取消")
                    .setNegativeText("退出")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View clickedView, boolean isOk) {
                            if (!isOk) {
                                mParam.useLocationCheck = 0;
                                setModifyResult();
                                finish();
                            }
                        }
                    })
                    .build().show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location request so a late callback does not touch views of a destroyed
        // activity.
        if (mLocationManager != null) {
            mLocationManager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onErrorReLoadData() {
        // Reloading repeats the whole chain, including the GPS check and the loading indicator.
        bindDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the GPS settings return is handled; fetchData requests permission and location
        // again but does not reset the loading indicator the way bindDatas does.
        if (requestCode == GpsUtils.REQUEST_CODE_SETTING_GPS) {
            fetchData();
        }
    }
}
