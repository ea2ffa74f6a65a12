/*
 * Shows a space's recent operation records in a refreshable list, with a fixed footer note about
 * the seven-day window. The first load and every pull-to-refresh both call getOperationRecord.
 * Each call replaces the list with the server's single response, and there is no load-more paging.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.OperationRecordAdapter;
import net.fenrezo.space.model.re.RE_ApplyRecord;
import net.fenrezo.space.util.Api;

public class OperationRecordActivity extends XLBaseActivity implements OnRefreshListener {
    public static final String SPACE_ID = "SPACE_ID";
    private String mSpaceId;
    private OperationRecordAdapter mOperationRecordAdapter;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    public static void start(Context context, String spaceId) {
        Intent intent = new Intent(context, OperationRecordActivity.class);
        intent.putExtra(SPACE_ID, spaceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_record);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mSpaceId = getIntent().getStringExtra(SPACE_ID);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) findViewById(R.id.rv_operation_record);
        mOperationRecordAdapter = new OperationRecordAdapter();
        // The footer is added before the adapter is attached and stays below the rows whatever the
        // data.
        mOperationRecordAdapter.addFooterView(initFootView());
        mXLRecyclerView.setAdapter(mOperationRecordAdapter);
        // The helper is built over the same view and adapter and applies each response or error to
        // them.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mOperationRecordAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        // Empty-state image and text shown when a response holds no records.
        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.sp_ic_operation_empty), "最近七天没有任何操作记录");
    }

    private View initFootView() {
        TextView footView = new TextView(this);
        footView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // Adds 16dp of vertical padding, converted to pixels, above and below the centred text.
        footView.setPadding(0, DisplayUtil.dip2px(16), 0, DisplayUtil.dip2px(16));
        footView.setGravity(Gravity.CENTER);
        footView.setText("---仅提供最近七天的操作记录---");
        return footView;
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        getOperationRecord();
    }


    private void getOperationRecord() {
        // Refresh mode is set on every call, so each response replaces the list instead of
        // appending to it.
        mXLRecyclerViewHelper.setIsRefresh(true);
        Api.ready.getApplyRecord(mSpaceId)
                .requestV2(this, new ReqCallBackV2<RE_ApplyRecord>() {
                    @Override
                    public void onReqSuccess(RE_ApplyRecord result) {
                        // result.wrapper holds the record list handed to the helper.
                        mXLRecyclerViewHelper.handleDataSuccess(result.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getOperationRecord();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        }
    }
}
