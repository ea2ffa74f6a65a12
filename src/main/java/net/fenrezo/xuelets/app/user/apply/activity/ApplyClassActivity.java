/*
 * Lists the pending requests to join a class, and lets the user agree to or reject one request or
 * all of them, each after a confirmation popup. The list is loaded by fetchData when data is
 * bound, on pull-to-refresh and on error reload, and updateUI then syncs the count label and the
 * batch button with the adapter. The per-row buttons and the batch menu both go through
 * showAlertDialog to submit, which sends the chosen record ids and operation type. On success the
 * activity sets RESULT_OK, so the fragment that launched it through start can tell that something
 * changed.
 */
package net.fenrezo.xuelets.app.user.apply.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.apply.adapter.ApplyClassAdapter;
import net.fenrezo.xuelets.app.user.apply.model.RE_GetJoinClassRecord;
import net.fenrezo.xuelets.app.user.util.Api;

public class ApplyClassActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Each of these keys is used as a batch menu option and sent as the operateType of the check
     * request.
     */
    public static final String OPERATE_TYPE_AGREE = "2";
    public static final String OPERATE_TYPE_REJECT = "3";

    /**
     * Selects what submit sends: every loaded record, or only the row at the given index.
     */
    private static final int SORT_ALL = 0;
    private static final int SORT_SINGLE = 1;

    private XLRecyclerView mRecyclerView;
    private TextView mTvBatchOperate;
    private TextView mTvNum;

    private ApplyClassAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Launches for a result, so the calling fragment gets RESULT_OK after any request that
     * succeeds.
     */
    public static void start(XLBaseFragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ApplyClassActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_class);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();

        mRecyclerView = bindView(R.id.recycler_applyClass);
        mTvBatchOperate = bindViewWithClick(R.id.tv_applyClass_batchOperate);
        mTvNum = bindView(R.id.tv_applyClass_num);

        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);

        initAdapter();
        initPop();
    }

    private void initAdapter() {
        mAdapter = new ApplyClassAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mAdapter.setOnItemChildClickListener(this);
    }

    private void initPop() {
        // Stays disabled until updateUI finds at least one row, so a batch action can't start on
        // an empty list.
        mTvBatchOperate.setEnabled(false);

        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair(OPERATE_TYPE_AGREE, "全部同意"));
        list.add(new KeyValuePair(OPERATE_TYPE_REJECT, "全部拒绝"));

        XLMenuPopup.IMenuOptionListener listener = new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String label) {
                // Sets the button's label back to its fixed text before the confirmation popup is
                // shown.
                mTvBatchOperate.setText("批量处理");

                String dialogContent = key.equals(OPERATE_TYPE_AGREE) ? getResources().getString(R.string.apply_tips_agree_all) : getResources().getString(R.string.apply_tips_reject_all);
                // A batch action has no single row, so -1 is passed as the row index and submit
                // ignores it under SORT_ALL.
                showAlertDialog(SORT_ALL, key, -1, dialogContent);
            }
        };
        new PopWindowTextHelper.Builder(mTvBatchOperate, list, 0, listener).setKeepCurrentSelect(false).build().go();
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    /**
     * Success and failure both end in updateUI, so the count and the batch button always match
     * whatever the helper left in the adapter.
     */
    private void fetchData() {
        mRecyclerViewHelper.query(Api.ready.getJoinClassRecord(), new ReqCallBackV2<RE_GetJoinClassRecord>() {
            @Override
            public void onReqSuccess(RE_GetJoinClassRecord result) {
                mRecyclerViewHelper.handleDataSuccess(result.wrapper);
                updateUI();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                updateUI();
            }
        });
    }

    private void updateUI() {
        // Shows the number of rows currently in the adapter, recomputed after every load and every
        // successful submit.
        mTvNum.setText(String.format("申请列表（%d）", mAdapter.getDataSize()));

        if (mAdapter.getDataSize() < 1) {
            mTvBatchOperate.setEnabled(false);
            // Uses the same grey with an 0x80 alpha prefix, so the disabled button looks faded.
            mTvBatchOperate.setTextColor(Color.parseColor("#80757575"));
        } else {
            mTvBatchOperate.setEnabled(true);
            mTvBatchOperate.setTextColor(Color.parseColor("#757575"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * position carries the sort mode (SORT_ALL or SORT_SINGLE) and pos carries the row index; the
     * request is only made when a popup button reports buttonClick as true.
     */
    private void showAlertDialog(final int position, final String type, final int pos, String content) {
        XLAlertPopup.IDialogClickListener listener = new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View maskView, boolean buttonClick) {
                if (buttonClick) {
                    submit(position, type, pos);
                }
            }
        };

        XLAlertPopup popup = new XLAlertPopup.Builder(this, mRecyclerView)
                .setNegativeText("取消")
                .setPositiveText("确认")
                .setContent(content)
                .setDialogClickListener(listener)
                .build();

        popup.show();
    }

    /**
     * Builds a comma-joined id list by prefixing every id with a comma and then dropping the first
     * character. For example, ids 7 and 9 under SORT_ALL give ",7,9" and send "7,9". Under
     * SORT_SINGLE the loop stops at row pos. With no rows, an empty string is sent.
     */
    private void submit(final int sort, final String operateType, final int pos) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            RE_GetJoinClassRecord.WrapperBean wrapperBean = mAdapter.getItem(i);

            if (sort == SORT_ALL) {
                builder.append(",").append(wrapperBean.id);
            } else if (sort == SORT_SINGLE && pos == i) {
                builder.append(",").append(wrapperBean.id);
                break;
            }
        }

        // The length check keeps substring(1) from running on an empty builder.
        String studentRecordIds = builder.length() > 0 ? builder.substring(1) : builder.toString();

        // The loading dialog is dismissed in both callbacks, so no path leaves it on screen.
        displayLoadingDlg();
        Api.ready.checkJoinClass(studentRecordIds, operateType).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();

                ToastUtil.xToastGreen("处理成功");

                // A batch action, or a single action on the last remaining row, hands null to the
                // helper as the new data instead of removing rows one by one; otherwise only row
                // pos is taken out of the adapter.
                if (sort == SORT_ALL || mAdapter.getDataSize() <= 1) {
                    mRecyclerViewHelper.handleDataSuccess(null);
                } else {
                    mAdapter.remove(pos);
                }

                updateUI();
                setResult(RESULT_OK);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "处理失败");
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.tv_applyClass_agree) {
            String agreeText = getResources().getString(R.string.apply_tips_agree);
            showAlertDialog(SORT_SINGLE, OPERATE_TYPE_AGREE, position, agreeText);
        } else if (viewId == R.id.tv_applyClass_reject) {
            String rejectText = getResources().getString(R.string.apply_tips_reject);
            showAlertDialog(SORT_SINGLE, OPERATE_TYPE_REJECT, position, rejectText);
        }
    }
}
