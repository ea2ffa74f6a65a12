/*
 * Fetches the available Wi-Fi entries from OAApi and shows them in a list through WiFiAdapter.
 * XLRecyclerViewHelper runs the query and renders either the data or the error state.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.WiFiAdapter;
import net.fenrezo.app.oa.model.RE_AvailableWiFi;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.XLLocationManager;

public class AvailableWiFiActivity extends XLBaseActivity implements XLLocationManager.ILocationMonitor {

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, AvailableWiFiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
        setContentView(R.layout.oa_activity_available_wifi);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_available_wifi);
        WiFiAdapter wiFiAdapter = new WiFiAdapter();
        mXLRecyclerView.setAdapter(wiFiAdapter);
        // bindDatas uses this helper, so it has to run after initViews creates it.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, wiFiAdapter, this);
    }

    @Override
    public void bindDatas() {
        mXLRecyclerViewHelper.query(OAApi.ready.getAvailableWiFi(), new ReqCallBackV2<RE_AvailableWiFi>() {
            @Override
            public void onReqSuccess(RE_AvailableWiFi response) {
                // A response without a wrapper has nothing to convert, so it is sent through
                // onReqFailed with CODE_NON_NETWORK_ERROR and the helper shows its failure state
                // instead of calling toWiFiEntityList.
                if (response.wrapper == null) {
                    onReqFailed("获取信息失败", CODE_NON_NETWORK_ERROR);
                    return;
                }
                mXLRecyclerViewHelper.handleDataSuccess(response.toWiFiEntityList());
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // Both server errors and the missing-wrapper case end here, so all failure display
                // is left to the helper.
                mXLRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
