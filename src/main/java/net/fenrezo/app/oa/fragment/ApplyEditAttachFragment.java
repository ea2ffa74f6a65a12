/*
 * Edits the attachment list, the ordered approval flow (up to 10 people) and the carbon-copy list
 * (up to 20 people) of an application. People and files are chosen in separate activities; the
 * request code routes each result back to the matching list in onActivityResult. The flow can be
 * seeded from a default process by bindProcessList or from a loaded request by bindDetailData. A
 * reset button appears whenever the flow differs from the default, and the commit getters read the
 * current lists back as id lists or files.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApplyResourceSelectActivity;
import net.fenrezo.app.oa.activity.ApproveSelectPersonActivity;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.util.ApplyAttachListHelper;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

public class ApplyEditAttachFragment extends XLBaseFragment implements ApproveFlowNodesView.IActionListener {
    public static final int RC_SELECT_FLOWS = 0;
    public static final int RC_SELECT_CTS = 1;
    /**
     * Request codes, passed to the selection activities so onActivityResult can tell the results
     * apart.
     */
    public static final int RC_SELECT_RESOURCE = 2;

    public static final int MAX_APPROVE_FLOW = 10;
    public static final int MAX_APPROVE_CT = 20;

    private ApplyAttachListHelper mAttachListHelper;
    //标示流程节点是否发生改变
    private boolean mFlowChanged = false;
    private ApproveFlowNodesView mFlows;
    private ApproveFlowNodesView mCts;
    private View mTvResetDefProcess;
    /**
     * Snapshot of the default approvers used by the reset button and by the difference check; it
     * is refilled only by bindProcessList.
     */
    private final List<RE_ApproveSetting.WrapperDTO.UsersDTO> mDefaultProcess = new ArrayList<>();
    //标记初始化时重置按钮显示状态
    private boolean mInitResetVisible = false;

    public static ApplyEditAttachFragment newInstance() {
        return new ApplyEditAttachFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_attach;
    }


    @Override
    protected void initViews() {
        XLRecyclerView xlRv_oaApprove_attachFlows = bindView(R.id.xlRv_oaApprove_attachList);
        mAttachListHelper = new ApplyAttachListHelper(xlRv_oaApprove_attachFlows);
        mAttachListHelper.setIListener(new ApplyAttachListHelper.IListener() {
            @Override
            public void onAddClick() {
                // Passes the current attachments to the selection screen; its result replaces the
                // list as a whole in onActivityResult.
                ApplyResourceSelectActivity.start(ApplyEditAttachFragment.this, mAttachListHelper.getData(), 9, RC_SELECT_RESOURCE);
            }
        });

        mFlows = bindView(R.id.afnv_oaApprove_attachFlows);
        mCts = bindView(R.id.afnv_oaApprove_attachCts);
        // Approvers are shown as an ordered flow; CC recipients are not.
        mFlows.setModeEdit(true);
        mFlows.setModeFlowed(true);
        mCts.setModeEdit(true);
        mCts.setModeFlowed(false);

        mFlows.setActionListener(this);
        mCts.setActionListener(this);

        mFlows.setIListener(new ApproveFlowNodesView.IListener() {
            @Override
            public boolean onItemRemoved(ApproveFlowNodesView root, int position) {
                mFlowChanged = true;
                root.remove(position);
                // Removing an approver may make the flow differ from the default, so the reset
                // button is re-evaluated.
                checkResetProcessViewVisible();
                return true;
            }
        });

        mFlows.setMaxItem(MAX_APPROVE_FLOW);
        mCts.setMaxItem(MAX_APPROVE_CT);


        mTvResetDefProcess = bindViewWithClick(R.id.tv_oaApprove_resetDefProcess);
        UIUtils.trySetRippleBg(mTvResetDefProcess);
    }

    public void bindProcessList(List<RE_ApproveSetting.WrapperDTO.UsersDTO> defProcess) {
        // Both lists are cleared first. An empty or null default leaves the flow empty and returns
        // before hiding the reset button.
        mDefaultProcess.clear();
        mFlows.clear();
        if (CommonUtil.isEmpty(defProcess)) {
            return;
        }
        mDefaultProcess.addAll(defProcess);
        mFlows.add(defProcess);
        hideResetProcessView();
    }

    public void bindDetailData(RE_ApproveDetailList.WrapperDTO wrapperDTO) {
        //附件
        mAttachListHelper.setData(wrapperDTO.getFiles());
        mFlows.clear();
        // The flow is replaced by the saved process, but CC recipients are added to whatever mCts
        // already holds.
        mFlows.add(wrapperDTO.getProcess());
        if (!CommonUtil.isEmpty(wrapperDTO.getProcess())) {
            // Lets the reset button appear even though no default process has been bound, as long
            // as the saved request had a process.
            mInitResetVisible = true;
        }
        mCts.add(wrapperDTO.getSendUsers());
        checkResetProcessViewVisible();
    }


    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onAddClick(ApproveFlowNodesView root) {
        // Sends the ids already in the chosen view, and whether it is the flow, so the selection
        // screen knows the current members.
        ArrayList<String> modeIds = getModeIds(root);
        boolean fromFlow = root == mFlows;
        int reqCode = fromFlow ? RC_SELECT_FLOWS : RC_SELECT_CTS;
        ApproveSelectPersonActivity.start(this, modeIds, fromFlow, reqCode);
    }

    @NonNull
    protected ArrayList<String> getModeIds(ApproveFlowNodesView root) {
        ArrayList<ApproveFlowNodesView.IMode> allGets = root.get();
        // Keeps the view's order; for the flow, this order is the approval order sent on commit.
        ArrayList<String> modeIds = new ArrayList<>(allGets.size());
        for (ApproveFlowNodesView.IMode allGet : allGets) {
            modeIds.add(allGet.getModeId());
        }
        return modeIds;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SELECT_FLOWS) {
            if (resultCode == Activity.RESULT_OK) {
                mFlowChanged = true;
                // Chosen approvers are appended to the end of the flow in the order returned. An
                // empty result returns without re-checking the reset button.
                ArrayList<IApproveSelectPersonItem> processAppend = (ArrayList<IApproveSelectPersonItem>) data.getSerializableExtra("PARAM_SELECTED_RESULT_LIST");
                if (CommonUtil.isEmpty(processAppend)) {
                    return;
                }
                for (IApproveSelectPersonItem person : processAppend) {
                    mFlows.add(new RE_ApproveSetting.WrapperDTO.UsersDTO(person));
                }
                checkResetProcessViewVisible();
            }
        } else if (requestCode == RC_SELECT_CTS) {
            if (resultCode == Activity.RESULT_OK) {
                // PARAM_SELECTED_LIST holds the complete set of chosen ids, while
                // PARAM_SELECTED_RESULT_LIST holds person objects that may be new. Both default to
                // empty lists when they are missing.
                List<String> sentIds = data.getStringArrayListExtra("PARAM_SELECTED_LIST");
                List<IApproveSelectPersonItem> sentAppendPersons = (ArrayList<IApproveSelectPersonItem>) data.getSerializableExtra("PARAM_SELECTED_RESULT_LIST");
                if (sentIds == null) {
                    sentIds = Collections.emptyList();
                }
                if (sentAppendPersons == null) {
                    sentAppendPersons = Collections.emptyList();
                }

                Set<String> selectedSet = new HashSet<>(sentIds);
                //校准原数据
                Set<String> reBaseSet = new HashSet<>();
                ArrayList<ApproveFlowNodesView.IMode> data1 = mCts.get();
                // Drops existing recipients whose ids are no longer selected and records the
                // survivors. For example, with existing [A, B] and selected {B, C}, A is removed
                // and B is kept.
                for (Iterator<ApproveFlowNodesView.IMode> iterator = data1.iterator(); iterator.hasNext();) {
                    ApproveFlowNodesView.IMode iMode = iterator.next();
                    if (selectedSet.contains(iMode.getModeId())) {
                        reBaseSet.add(iMode.getModeId());
                    } else {
                        iterator.remove();
                    }
                }
                //添加新增加的
                for (IApproveSelectPersonItem iApproveSelectPersonItem : sentAppendPersons) {
                    if (!selectedSet.contains(iApproveSelectPersonItem.getUserId())) {
                        continue;
                    }
                    if (reBaseSet.contains(iApproveSelectPersonItem.getUserId())) {
                        continue;
                    } else {
                        reBaseSet.add(iApproveSelectPersonItem.getUserId());
                        data1.add(new RE_ApproveSetting.WrapperDTO.UsersDTO(iApproveSelectPersonItem));
                    }
                }
                mCts.clear();
                mCts.add(data1);
            }
        } else if (requestCode == RC_SELECT_RESOURCE && resultCode == Activity.RESULT_OK) {
            //附件
            List<M_Resource> wrapper = (List<M_Resource>) data.getSerializableExtra("PARAM_RESOURCE_LIST");
            // A missing result is treated as an empty list, which removes all attachments.
            wrapper = CommonUtil.nonNullList(wrapper);
            mAttachListHelper.setData(wrapper);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean canCommitCheck() {
        // At least one approver is required; CC recipients and attachments are optional.
        return !mFlows.get().isEmpty();
    }

    public ArrayList<M_Resource> getCommitFiles() {
        return mAttachListHelper.getData();
    }

    public List<String> getProcessUids() {
        return getModeIds(mFlows);
    }

    public List<String> getSendUids() {
        return getModeIds(mCts);
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_oaApprove_resetDefProcess) {
            mFlows.clear();
            mFlows.add(mDefaultProcess);
            hideResetProcessView();
            //标记弃用:初始化重置状态
            mInitResetVisible = false;
        } else {
            super.onClick(v);
        }
    }

    /**
     * The button is hidden first and shown only when the flow differs from the default. The
     * comparison is order-sensitive: default [A, B] against current [B, A] fails at index 0 and
     * shows it, and a size mismatch shows it without comparing ids. With no default, visibility
     * depends only on mInitResetVisible.
     */
    private void checkResetProcessViewVisible() {
        hideResetProcessView();
        if (CommonUtil.isEmpty(mDefaultProcess)) {
            if (mInitResetVisible) {
                showResetProcessView();
            }
            return;
        }
        ArrayList<ApproveFlowNodesView.IMode> iModes = mFlows.get();
        if (mDefaultProcess.size() != iModes.size()) {
            showResetProcessView();
        } else {
            for (int i = 0; i < mDefaultProcess.size(); i++) {
                if (CommonUtil.equals(mDefaultProcess.get(i).getModeId(), iModes.get(i).getModeId())) {
                    continue;
                }
                showResetProcessView();
                break;
            }
        }
    }

    private void hideResetProcessView() {
        mTvResetDefProcess.setVisibility(View.GONE);
    }

    private void showResetProcessView() {
        mTvResetDefProcess.setVisibility(View.VISIBLE);
    }


}
