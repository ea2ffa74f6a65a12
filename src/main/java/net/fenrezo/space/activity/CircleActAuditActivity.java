/*
 * Lists the people waiting for approval on one circle post and lets the reviewer approve or deny
 * each one, or approve all loaded rows at once. The post id comes from the notification when the
 * screen was opened that way, and from the intent otherwise. The list is paged: refresh and
 * error-reload clear the time cursor and fetch the first page, and load-more passes the last
 * loaded row's updateTime as the cursor. Each successful audit updates the list and header locally
 * and sets RESULT_OK, so a caller that used show() learns that something changed.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CircleActAuditAdapter;
import net.fenrezo.space.model.M_CircleRegisterDetail.CheckBean;
import net.fenrezo.space.model.re.RE_CircleRegisterDetail;
import net.fenrezo.space.util.Api;

@XLRouteAnno("circle/activityCheck")
public class CircleActAuditActivity extends XLBaseNotifyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Intent extra keys written by show; PARAM_POST_ID is read back in initParams unless the
     * screen came from a notification.
     */
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private static final int PAGE_SIZE = 20;
    private static final String PARAM_SCHOOL_ID = "XL_PARAM_SCHOOL_ID";

    /**
     * Views bound in initViews; the header row and its count text are hidden or shown by
     * updateApproveRl.
     */
    TextView mTvToAudit;
    TextView mTvBatchAgree;
    RelativeLayout mRlToApprove;
    XLRecyclerView mRecyclerView;

    private CircleActAuditAdapter mAdapter;
    XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Paging cursor sent with each list request: null asks for the first page, otherwise it holds
     * the updateTime of the last loaded row.
     */
    private String mLastTime;
    /**
     * Pending total as reported by the server, not the number of loaded rows; single audits
     * decrement it locally so the header stays current without a reload.
     */
    private int mRegisterCount = 0;

    private String mPostId;

    /**
     * Started for a result so the calling fragment is told through RESULT_OK after any successful
     * approve or deny.
     */
    public static void show(Fragment fragment, int requestCode, String postId, String schoolId) {
        Intent intent = new Intent(fragment.getActivity(), CircleActAuditActivity.class);
        intent.putExtra(PARAM_POST_ID, postId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_act_audit);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // mIsFromNotification and getNotifyId come from the base notify activity; in that case the
        // notification id is used as the post id.
        if (mIsFromNotification) {
            mPostId = getNotifyId();
        } else {
            mPostId = getIntent().getStringExtra(PARAM_POST_ID);
        }
    }

    @Override
    protected void initViews() {
        mTvToAudit = bindView(R.id.tv_to_approve_circle_act_audit);
        // Bound with a click listener whose handling is the id check in onClick.
        mTvBatchAgree = bindViewWithClick(R.id.tv_batch_agree_circle_act_audit);
        mRlToApprove = bindView(R.id.rl_to_approve_circle_act_audit);
        mRecyclerView = bindView(R.id.rv_circle_act_audit);
        initAdapter();
    }

    @Override
    public void bindDatas() {
        // The cursor must be cleared first, or a pull-to-refresh would continue from the last page
        // instead of loading the newest rows.
        mLastTime = null;
        getApproveList(true);
    }

    private void initAdapter() {
        mAdapter = new CircleActAuditAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The helper tracks refresh versus load-more state and applies results or errors to the
        // recycler and adapter.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                bindDatas();
            }
        });
        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // An empty list falls back to a first-page load; otherwise, with 20 rows loaded,
                // the cursor becomes row 19's updateTime.
                if (CommonUtil.isEmpty(mAdapter.getData())) {
                    mLastTime = null;
                } else {
                    mLastTime = mAdapter.getData().get(mAdapter.getDataSize() - 1).updateTime;
                }
                getApproveList(false);
            }
        });
        mAdapter.setOnItemChildClickListener(this);
    }

    private void getApproveList(boolean isRefresh) {
        // The flag is set before the query so the helper treats the response as a refresh or as
        // another page.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(
                Api.ready.getCircleRegisterDetail(mPostId, "2", mLastTime),
                new ReqCallBackV2<RE_CircleRegisterDetail>() {
                    @Override
                    public void onReqSuccess(RE_CircleRegisterDetail respond) {
                        // A missing wrapper passes a null list to the helper and leaves
                        // mRegisterCount unchanged.
                        List<CheckBean> data = null;
                        if (respond.wrapper != null) {
                            data = respond.wrapper.items;
                            mRegisterCount = respond.wrapper.registerCount;
                        }
                        updateUI(data);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode,errorMessage);
                    }
                }
        );
    }

    private void updateUI(List<CheckBean> data) {
        // The header is updated after the helper applies the data, because updateApproveRl reads
        // the adapter contents.
        mRecyclerViewHelper.handleDataSuccess(data);
        updateApproveRl();
    }


    /**
     * Shows the server total, not the loaded count: with 20 rows loaded out of 35 pending, the
     * text reads 35.
     */
    private void updateApproveRl() {
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            mRlToApprove.setVisibility(View.GONE);
        } else {
            mRlToApprove.setVisibility(View.VISIBLE);
            mTvToAudit.setText(String.format(Locale.getDefault(), "待审核 %d人", mRegisterCount));
        }
    }

    /**
     * Status "1" approves and "0" denies, as chosen in onItemChildClick; the blocking loading
     * dialog is dismissed in both callbacks.
     */
    private void approveRequest(final int position, final String status) {
        displayLoadingDlg("加载中");
        CheckBean checkBean = mAdapter.getItem(position);
        Api.ready.circleAuditRegister(checkBean.userId, mPostId, status).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                String msg = "1".equals(status) ? "已批准用户申请" : "已拒绝用户申请";
                ToastUtil.shortShow(getApplicationContext(), msg);
                // The row is removed locally instead of reloading. When the count drops to zero or
                // below, the recycler switches to its empty indicator.
                mAdapter.remove(position);
                mRegisterCount--;
                if (mRegisterCount <= 0) {
                    mRecyclerView.indicatorEmpty();
                }
                updateApproveRl();
                // Marks the result so the caller knows the registration list changed.
                setResult(RESULT_OK);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "审核失败，请稍后再试");
            }
        });
    }

    private void batchAgree() {
        // Nothing is loaded, so no request is sent and no loading dialog is shown.
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            return;
        }
        batchAgreeRequest(mPostId);
    }

    private void batchAgreeRequest(String postId) {
        displayLoadingDlg("加载中");
        // comma-separated ids of all loaded applicants
        String userIdStr = "";
        // Builds the id list with a separator only between items, so ids a, b and c give "a,b,c"
        // with no trailing comma.
        int size = mAdapter.getDataSize();
        for (int i = 0; i < size; i++) {
            userIdStr += mAdapter.getItem(i).userId;
            if (i < size - 1) {
                userIdStr += ",";
            }
        }
        // Only the rows loaded so far are sent, so on success the list is cleared and then
        // reloaded to show any applicants still pending.
        Api.ready.circleAuditRegister(userIdStr, postId, "1").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("已批准所有用户申请");
                mAdapter.clear();
                // The count is reset here and replaced by the server total when bindDatas reloads.
                mRegisterCount = 0;
                mRecyclerView.indicatorEmpty();
                updateApproveRl();
                setResult(RESULT_OK);
                bindDatas();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "审核失败，请稍后再试");
            }
        });
    }

    /**
     * The popup's listener calls batchAgree only for the positive button; the negative "取消" button
     * does nothing.
     */
    public void showBatchAgreeAlert() {
        new XLAlertPopup.Builder(this, mRecyclerView)
                .setTitle("是否确认批量同意")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            batchAgree();
                        }
                    }
                })
                .build()
                .show();
    }


    public void finishActivity() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The title bar's back arrow closes the screen; the other id is the batch-approve button.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_batch_agree_circle_act_audit) {
            showBatchAgreeAlert();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.tv_deny_circle_act_audit) {
            approveRequest(position, "0");
        } else if (viewId == R.id.tv_agree_circle_act_audit) {
            approveRequest(position, "1");
        }
    }

}
