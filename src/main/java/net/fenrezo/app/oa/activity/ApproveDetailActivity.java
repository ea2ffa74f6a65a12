/*
 * Shows one approval application in detail: it loads the application by its id through the
 * recycler helper and flattens the response into typed rows for the adapter. It then decides
 * whether to show the approve and reject buttons or a title action (withdraw or reapply). That
 * choice depends on the application's state, the page it was opened from and whether the current
 * user is the applicant. Approving, rejecting and withdrawing each send a request, reload the page
 * through bindDatas on success and set isOperated. finishSelf reads that flag to tell the starting
 * fragment whether anything changed. mApplyId and mFromPage are filled by initParams and read
 * later by bindDatas, updateUI and the action requests.
 */
package net.fenrezo.app.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveDetailListAdapter;
import net.fenrezo.app.oa.model.ApproveDetailEntity;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.util.Api;

/**
 * 页面功能：审批详情
 */
@XLRouteAnno("oa/applyDetail")
public class ApproveDetailActivity extends XLBaseNotifySwipeBackActivity {
    /**
     * Extra keys used by actionStart; notification launches read the id from the notify id or from
     * notify params instead.
     */
    private static final String PARAM_APPLYID = "applyId";
    private static final String PARAM_FROM_PAGE = "PARAM_FROM_PAGE";

    /**
     * Only this value means agree: any other action type, including the empty string the reject
     * button passes, maps to STATUS_REJECT.
     */
    private static final String AGREE = "agree";
    /**
     * State codes sent to the approve request for a rejection and an agreement.
     */
    private static final int STATUS_REJECT = 2;
    private static final int STATUS_AGREE = 3;

    /**
     * These texts are both shown in the title and compared against in onClick to pick the action,
     * so changing one changes the dispatch too.
     */
    private static final String STRING_APPLY_AGAIN = "重新申请";
    private static final String STRING_CANCEL = "撤回";

    private FrameLayout mFrOperateContainer;
    private TextView mTvReject;
    private TextView mTvAgree;

    private XLRecyclerView mRecyclerView;
    private ApproveDetailListAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * A value of 1 selects the applicant branch in updateUI (withdraw); any other value selects
     * the approver branch (approve or reject buttons).
     */
    private int mFromPage;
    private String mApplyId;
    /**
     * Taken from the latest response and passed on when the user reapplies.
     */
    private int mApplyType;

    /**
     * Set only after a successful approve, reject or withdraw, so finishSelf can report a change
     * to the caller.
     */
    private boolean isOperated = false;

    /**
     * Reassigned each time the reason popup loads its layout; the positive click reads the field
     * from the latest popup.
     */
    private EditText mEtReason;
    private XLActionbarLayout mActionbarLayout;
    private TextView mTitleRightTextView;

    /**
     * Starts the page for a result with request code 2; the result is RESULT_OK only if the user
     * completed an operation here.
     */
    public static void actionStart(Fragment fragment, String applyId, int fromPage) {
        Intent intentStart = new Intent(fragment.getContext(), ApproveDetailActivity.class);
        intentStart.putExtra(PARAM_APPLYID, applyId);
        intentStart.putExtra(PARAM_FROM_PAGE, fromPage);
        fragment.startActivityForResult(intentStart, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approve_detail);
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Notification launches carry their params as notify params (a push names the application
        // as its notifyId, the app's own routes as applyId) and default the source page to
        // 2. Intent launches default it to 1. This value picks the branch in updateUI.
        if (mIsFromNotification) {
            mApplyId = TextUtils.isEmpty(getNotifyId()) ? getNotifyParam(PARAM_APPLYID) : getNotifyId();
            mFromPage = ConvertUtil.toInt(getNotifyParam("APPLY_FROME_PAGE"), 2);
        } else {
            mApplyId = getIntent().getStringExtra(PARAM_APPLYID);
            mFromPage = getIntent().getIntExtra(PARAM_FROM_PAGE, 1);
        }

    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_approveDetail_list);
        mTvReject = bindViewWithClick(R.id.tv_approveDetail_reject);
        mTvAgree = bindViewWithClick(R.id.tv_approveDetail_agree);
        mFrOperateContainer = bindView(R.id.fr_approveDetail_operate);
        mActionbarLayout = bindView(R.id.xl_approveDetail_actionBar);
        mTitleRightTextView = bindViewWithClick(R.id.title_right_text);
        UIUtils.trySetRippleBg(mTvReject, mTvAgree);
        initAdapter();
    }

    /**
     * Pull-to-refresh and the error view's reload both call bindDatas, so every reload goes
     * through updateUI again.
     */
    private void initAdapter() {
        mAdapter = new ApproveDetailListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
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
    }

    @Override
    public void bindDatas() {
        //数据请求
        mRecyclerViewHelper.query(Api.ready.getApproveDetailList(String.valueOf(mApplyId)), new ReqCallBackV2<RE_ApproveDetailList>() {
            @Override
            public void onReqSuccess(RE_ApproveDetailList response) {
                updateUI(response);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });

    }

    /**
     * Buttons and title text are reset first, so a reload after an action never leaves stale
     * controls. For example, state 1 with mFromPage 2 and operate 1 shows the buttons. State 1
     * with mFromPage 1, where the current user is the applicant, shows withdraw. State 2 or 5 for
     * the applicant shows reapply.
     */
    private void updateUI(RE_ApproveDetailList response) {
        mFrOperateContainer.setVisibility(View.GONE);
        mActionbarLayout.setRightText("");
        // Rows are built and handed to the helper before the wrapper is checked, so an empty
        // wrapper yields an empty list and hidden controls.
        mRecyclerViewHelper.handleDataSuccess(doProcessData(response));
        RE_ApproveDetailList.WrapperDTO data = response.getWrapper();
        if (data != null) {
            int state = data.getState();//审批状态
            mApplyType = data.getApplyType();//申请类型

            String currentUserId = LoginManager.getInstance().getUserId();

            // State 1 is the only state that allows approving or withdrawing; within it, the
            // source page decides which role the user acts in.
            if (state == 1) {
                if (mFromPage != 1) {
                    if (data.getOperate() == 1) {
                        mFrOperateContainer.setVisibility(View.VISIBLE);
                        mActionbarLayout.setRightText("");
                    }

                } else if (currentUserId.equals(data.getUserId())) {
                    mFrOperateContainer.setVisibility(View.GONE);
                    mActionbarLayout.setRightText(STRING_CANCEL);
                }
            } else {
                // Reapply is offered only to the applicant and only for states 5 and 2; every
                // other case clears the title action.
                if (currentUserId.equals(data.getUserId()) && (state == 5 || state == 2)) {
                    mActionbarLayout.setRightText(STRING_APPLY_AGAIN);
                    mFrOperateContainer.setVisibility(View.GONE);
                } else {
                    mFrOperateContainer.setVisibility(View.GONE);
                    mActionbarLayout.setRightText("");
                }
            }
        }
        // Returns to the top after new rows are bound, so the header is visible after each
        // refresh.
        mRecyclerView.scrollTo(0, 0);
    }

    /**
     * 处理作用于Adapter的ApproveDetailEntity数组
     */
    private List<ApproveDetailEntity> doProcessData(RE_ApproveDetailList response) {
        // Rows are added in a fixed order: applicant header, the body for the apply type,
        // attachments, process steps, then copied users. The adapter tells them apart by the type
        // set on each entity.
        List<ApproveDetailEntity> list = new ArrayList<>();

        RE_ApproveDetailList.WrapperDTO data = response.getWrapper();
        if (data == null) {
            return list;
        }

        ApproveDetailEntity detailEntity = new ApproveDetailEntity();
        detailEntity.setRealName(data.getRealName());
        detailEntity.setIcon(data.getIcon());
        detailEntity.setState(data.getState());
        // Type 13 is the header row built from the applicant's name, icon and overall state.
        detailEntity.setType(13);
        list.add(detailEntity);

        int applyType = data.getApplyType();

        // Apply types 1, 2, 3 and 5 each add one row of the same type number. Type 4 adds a type
        // 10 summary plus item rows, and type 6 adds reimbursement rows. Any other apply type adds
        // no body row.
        switch (applyType) {
            case 1:
                if (data.getGeneral() != null) {
                    detailEntity = new ApproveDetailEntity();
                    detailEntity.setType(1);
                    detailEntity.setGeneral(data.getGeneral());
                    list.add(detailEntity);
                }
                break;
            case 2:
                if (data.getLeave() != null) {
                    detailEntity = new ApproveDetailEntity();
                    detailEntity.setType(2);
                    detailEntity.setLeave(data.getLeave());
                    list.add(detailEntity);
                }
                break;
            case 3:
                if (data.getTravel() != null) {
                    detailEntity = new ApproveDetailEntity();
                    detailEntity.setType(3);
                    detailEntity.setTravel(data.getTravel());
                    list.add(detailEntity);
                }
                break;
            case 4:
                if (data.getProcurement() != null) {
                    RE_ApproveDetailList.WrapperDTO.ProcurementBean buyBean = data.getProcurement();
                    detailEntity = new ApproveDetailEntity();
                    detailEntity.setType(10);
                    detailEntity.setBuyContent(buyBean.getContent());
                    detailEntity.setBuyDeliveryTime(buyBean.getDeliveryTime());
                    list.add(detailEntity);

                    if (!CommonUtil.isEmpty(buyBean.getDetail())) {
                        // Each procurement item becomes a type 4 row except the last, which is
                        // type 11 and also carries the total. For example, three items give types
                        // 4, 4 and 11 with indexes 1, 2 and 3.
                        List<BigDecimal> buyDetailCostList = new ArrayList<>(buyBean.getDetail().size());
                        for (int i = 0, size = buyBean.getDetail().size(); i < size; i++) {
                            detailEntity = new ApproveDetailEntity();
                            RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean detailBean = buyBean.getDetail().get(i);
                            if (i == size - 1) {
                                detailEntity.setType(11);
                            } else {
                                detailEntity.setType(4);
                            }
                            buyDetailCostList.add(new BigDecimal(detailBean.getMoney()));
                            // The index is written into the response's own bean as a 1-based
                            // position for display.
                            detailBean.setIndex(i + 1);
                            detailEntity.setDetailBean(detailBean);
                            list.add(detailEntity);
                        }
                        // The last row added is the type 11 item row, so the total is stored on it
                        // rather than on a separate footer.
                        ApproveDetailEntity buyFooterEntity = list.get(list.size() - 1);
                        buyFooterEntity.setBuyAllMoney(NumberUtils.addAll(buyDetailCostList, 2));
                    }
                }

                break;
            case 5:
                if (data.getMeeting() != null) {
                    detailEntity = new ApproveDetailEntity();
                    detailEntity.setType(5);
                    detailEntity.setMeeting(data.getMeeting());
                    list.add(detailEntity);
                }
                break;
            case 6:
                if (!CommonUtil.isEmpty(data.getReimbursement())) {
                    List<BigDecimal> reiDetailCostList = new ArrayList<>(data.getReimbursement().size());
                    // Same scheme as procurement: type 6 rows with the last one as type 12,
                    // carrying the total built from all the money values.
                    for (int i = 0, size = data.getReimbursement().size(); i < size; i++) {
                        detailEntity = new ApproveDetailEntity();
                        RE_ApproveDetailList.WrapperDTO.ReimbursementBean oneBean = data.getReimbursement().get(i);
                        if (i == size - 1) {
                            detailEntity.setType(12);
                        } else {
                            detailEntity.setType(6);
                        }
                        reiDetailCostList.add(new BigDecimal(oneBean.getMoney()));
                        oneBean.setIndex(i + 1);
                        detailEntity.setReimbursementBean(oneBean);
                        list.add(detailEntity);
                    }
                    ApproveDetailEntity reimLastBean = list.get(list.size() - 1);
                    reimLastBean.setApplyAllMoney(NumberUtils.addAll(reiDetailCostList, 2));
                }
                break;
        }

        //附件
        if (!CommonUtil.isEmpty(data.getFiles())) {
            detailEntity = new ApproveDetailEntity();
            detailEntity.setType(7);
            detailEntity.setFiles(data.getFiles());
            list.add(detailEntity);
        }

        //审批流程
        if (!CommonUtil.isEmpty(data.getProcess())) {

            // A synthetic first process row built from the applicant's own name, icon and creation
            // time, with state 7, heads the real process steps.
            detailEntity = new ApproveDetailEntity();
            RE_ApproveDetailList.WrapperDTO.ProcessBean processBean = new RE_ApproveDetailList.WrapperDTO.ProcessBean();
            processBean.setUpdateTime(data.getCreateTime());
            processBean.setIcon(data.getIcon());
            processBean.setRealName(data.getRealName());
            processBean.setState(7);
            detailEntity.setProcessBean(processBean);
            detailEntity.setType(8);
            list.add(detailEntity);

            List<RE_ApproveDetailList.WrapperDTO.ProcessBean> processList = data.getProcess();
            for (int i = 0; i < processList.size(); i++) {
                int state = processList.get(i).getState();
                // For a state 5 application, steps in state 0 or 1 are skipped and no loop row is
                // marked as the end. For example, steps in states 2, 1 and 0 keep only the first;
                // then the synthetic row below closes the list.
                if (data.getState() == 5 && (state == 0 || state == 1)) {
                    continue;
                }
                detailEntity = new ApproveDetailEntity();
                detailEntity.setType(8);
                detailEntity.setProcessBean(processList.get(i));
                // Otherwise the last real step is flagged as the end of the process, even if it
                // was the only one.
                if (i == processList.size() - 1 && data.getState() != 5) {
                    detailEntity.setProcessEnd(true);
                }
                list.add(detailEntity);
            }

            // A closing row with state 5, carrying the application's update time and the
            // applicant's details, is appended and marked as the process end.
            if (data.getState() == 5) {
                detailEntity = new ApproveDetailEntity();
                processBean = new RE_ApproveDetailList.WrapperDTO.ProcessBean();
                processBean.setUpdateTime(data.getUpdateTime());
                processBean.setIcon(data.getIcon());
                processBean.setRealName(data.getRealName());
                processBean.setState(5);
                detailEntity.setType(8);
                detailEntity.setProcessBean(processBean);
                detailEntity.setProcessEnd(true);
                list.add(detailEntity);
            }
        }

        //抄送人
        if (!CommonUtil.isEmpty(data.getSendUsers())) {
            // Type 9 copied-users row, always last when present.
            detailEntity = new ApproveDetailEntity();
            detailEntity.setType(9);
            detailEntity.setSendUsers(data.getSendUsers());
            list.add(detailEntity);
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finishSelf();

        } else if (id == R.id.tv_approveDetail_agree) {
            //同意
            showCheckAlert(v, AGREE);
        } else if (id == R.id.tv_approveDetail_reject) {
            //拒绝
            showCheckAlert(v, "");
        } else if (id == R.id.title_right_text) {
            //重新申请或者撤销
            if (STRING_APPLY_AGAIN.equals(mTitleRightTextView.getText().toString())) {

                // The edit page is opened and this page closes through finishSelf, so a prior
                // operation is still reported to the caller.
                ApplyEditActivity.startForEdit(this, mApplyType, mApplyId);
                finishSelf();

            } else if (STRING_CANCEL.equals(mTitleRightTextView.getText().toString())) {

                //撤销
                showCancelConfirm(v);
            }
        }

    }

    private void showCheckAlert(View v, final String actionType) {
        // The hint text depends on the action; both reasons are optional, so an empty reason is
        // submitted as is.
        final String hint = CommonUtil.equals(AGREE, actionType) ? "请输入同意理由（选填）" : "请输入拒绝理由（选填）";
        new XLAlertPopup.Builder(this, v)
                .setContentLayout(R.layout.oa_alert_check, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View view) {
                        // The field is looked up each time the popup inflates its content, so the
                        // submit handler reads the current popup's input.
                        mEtReason = (EditText) view.findViewById(R.id.et_oa_checkReason);
                        mEtReason.setHint(hint);
                    }
                })
                .setPositiveText("提交")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View btnView, boolean isPositive) {
                        if (isPositive) {
                            // Nothing is sent when the user cancels; only the positive button
                            // submits.
                            doApprove(mEtReason.getText().toString(), actionType);
                        }
                    }
                })
                .build()
                .show();
    }

    private void doApprove(String reason, String actionType) {
        // Maps the action to the server's state code: agree gives 3, everything else gives 2.
        int state = CommonUtil.equals(AGREE, actionType) ? STATUS_AGREE : STATUS_REJECT;
        Api.ready.doApprove(mApplyId, reason, state).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                //重新刷新页面
                bindDatas();
                isOperated = true;
                ToastUtil.xToastGreen("操作成功");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the page is left as it was and isOperated is not set.
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    private void showCancelConfirm(View v) {
        new XLAlertPopup.Builder(this, v)
                .setTitle("确认撤回")
                .setContent("是否确认撤回？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View btnView, boolean isPositive) {
                        if (isPositive) {
                            // Only the positive button withdraws; the confirm dialog sets no
                            // positive text of its own.
                            doCancel();
                        }
                    }
                })
                .build()
                .show();
    }

    private void doCancel() {
        // The withdraw response body is not read; the page reloads the detail instead to show the
        // new state.
        Api.ready.revocation(mApplyId).requestV2(this, new ReqCallBackV2<RE_ApproveDetailList>() {
            @Override
            public void onReqSuccess(RE_ApproveDetailList response) {
                bindDatas();
                isOperated = true;
                ToastUtil.xToastGreen("操作成功");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back is routed through finishSelf so it also reports a completed operation.
        finishSelf();
    }

    private void finishSelf() {
        // RESULT_OK is set only after a successful operation; otherwise no result is set and the
        // caller gets the default cancelled result.
        if (isOperated) {
            setResult(RESULT_OK);
            finish();

        } else {
            finish();
        }
    }
}
