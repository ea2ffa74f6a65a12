/*
 * Lists the approval-flow settings fetched from the server and lets the user edit, save or remove
 * each setting's list of approvers. The item-child click handler drives each row: the node area
 * opens the person picker, the left button toggles edit mode or saves, and the right button
 * cancels edits or asks before removing. Picker results come back through onActivityResult and are
 * appended to the row remembered in mCurItemEntity. Save and remove requests change a row's entity
 * state only after the server confirms. Leaving through back is blocked by a confirm popup while
 * any row reports user changes.
 */
package net.fenrezo.app.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveFlowSettingAdapter;
import net.fenrezo.app.oa.model.ApproveFlowSettingItemEntity;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.model.RE_ApproveSetting.WrapperDTO;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.view.AlignParentAnyLayoutManager;

@XLRouteAnno("oa/approveFlowSetting")
public class ApproveFlowSettingActivity extends XLBaseNotifyActivity implements BaseQuickAdapter.OnItemChildClickListener, ILoadingIndicatorImp.IListener {

    /**
     * Request code for the person picker; onActivityResult only handles this code itself and
     * passes every other code to the superclass.
     */
    public static final int RC_SELECT_PERSON = 1;

    private XLRecyclerView mRecyclerView;
    private ApproveFlowSettingAdapter mAdapter;

    /**
     * Row that last opened the person picker, kept so the picker result can be applied to it; null
     * until a node area has been clicked.
     */
    private ApproveFlowSettingItemEntity mCurItemEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approveflow_setting);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xlRv_oaApprove_flowSetting);
        UIUtils.disableRecyclerAnimation(mRecyclerView.getRecyclerView());
        mRecyclerView.setLayoutManager(new AlignParentAnyLayoutManager(this));
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setEnableOverScrollDragAct(false);

        mAdapter = new ApproveFlowSettingAdapter();
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindDatas() {
        // Shows the loading state first; exactly one of empty, success or error replaces it when
        // the request finishes.
        mRecyclerView.indicatorLoading();
        Api.ready.getApproveSettingList().requestV2(this, new ReqCallBackV2<RE_ApproveSetting>() {
            @Override
            public void onReqSuccess(RE_ApproveSetting result) {
                // An empty or missing wrapper list shows the empty indicator and leaves the
                // adapter's old rows untouched.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    mRecyclerView.indicatorEmpty();
                    return;
                }
                mRecyclerView.indicatorSuccess();
                // Clearing before adding keeps a reload from error retry from duplicating rows.
                mAdapter.clear();
                for (WrapperDTO wrapperDTO : result.wrapper) {
                    mAdapter.add(new ApproveFlowSettingItemEntity(wrapperDTO));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            onBackPressed();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (closeCheck()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when leaving may proceed; otherwise shows a confirm popup and returns false,
     * and finishing then only happens from the popup's positive button.
     */
    private boolean closeCheck() {
        if (mAdapter.getDataSize() > 0) {
            for (ApproveFlowSettingItemEntity entity : mAdapter.getData()) {
                // The first changed row is enough to show the popup; the loop returns right away
                // so only one popup appears.
                if (entity.processChangedByUser()) {
                    new XLPopup.Builder(this, mRecyclerView)
                            .setLayout(R.layout.oa_layout_approve_flowsetting_pop)
                            .setPopupCallback(new XLPopup.IPopupCallback() {
                                @Override
                                public void onLoad(final View view, final PopupWindow popupWindow) {
                                    ((TextView) view.findViewById(R.id.tv_oaApprove_settingContent)).setText("修改没有保存，确定要退出？");
                                    View.OnClickListener clickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the popup's outer view or the negative
                                            // button only dismisses it; ll_content gets the same
                                            // listener so taps inside the content are caught and
                                            // do nothing.
                                            if (v == view || v.getId() == R.id.android_alert_negative_btn) {
                                                popupWindow.dismiss();
                                            } else if (v.getId() == R.id.android_alert_positive_btn) {
                                                popupWindow.dismiss();
                                                finish();
                                            }
                                        }
                                    };
                                    view.setOnClickListener(clickListener);
                                    view.findViewById(R.id.ll_content).setOnClickListener(clickListener);
                                    view.findViewById(R.id.android_alert_negative_btn).setOnClickListener(clickListener);
                                    view.findViewById(R.id.android_alert_positive_btn).setOnClickListener(clickListener);
                                }
                            })
                            .build()
                            .showFullScreen();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RC_SELECT_PERSON) {
            if (resultCode == RESULT_OK && mCurItemEntity != null && intent != null) {
                // The picker returns its selection under this extra key; an empty or missing list
                // leaves the row unchanged.
                ArrayList<IApproveSelectPersonItem> data = (ArrayList<IApproveSelectPersonItem>) intent.getSerializableExtra("PARAM_SELECTED_RESULT_LIST");
                if (CommonUtil.isEmpty(data)) {
                    return;
                }

                for (IApproveSelectPersonItem personItem : data) {
                    WrapperDTO.UsersDTO usersDTO = new WrapperDTO.UsersDTO(personItem);
                    // Each new approver's order is the list size before it is added, so two picks
                    // added to a row already holding three get "3" and "4".
                    usersDTO.order = mCurItemEntity.mModeList.size() + "";
                    mCurItemEntity.mModeList.add(usersDTO);
                }
                // Adding approvers puts the row into edit mode so its buttons turn into save and
                // cancel.
                mCurItemEntity.setEditMode(true);

                // The row is looked up again by identity, because the adapter data may have
                // changed while the picker was open; if the row is gone, no refresh or scroll
                // happens.
                int index = mAdapter.getData().indexOf(mCurItemEntity);
                if (index >= 0) {
                    mAdapter.notifyActualItemChanged(index);
                    scrollToPosition(index);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void scrollToPosition(int index) {
        mRecyclerView.smoothScrollToPosition(index);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        final ApproveFlowSettingItemEntity entity = mAdapter.getItem(position);
        if (entity == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.afnv_oaApprove_flowSettingItemNodes) {
            mCurItemEntity = entity;
            // The user ids already on the row are passed to the picker as its current selection.
            ArrayList<String> selectedList = new ArrayList<>(entity.mModeList.size());
            for (WrapperDTO.UsersDTO usersDTO : entity.mModeList) {
                selectedList.add(usersDTO.userId);
            }
            ApproveSelectPersonActivity.start(this, selectedList, true, RC_SELECT_PERSON);
        } else if (viewId == R.id.tv_oaApprove_flowSettingItemBtnLeft) {
            // In edit mode the left button saves; otherwise it enters edit mode and scrolls the
            // row into view.
            if (entity.isEditMode()) {
                saveSettingItem(entity, position);
            } else {
                entity.setEditMode(true);
                mAdapter.notifyActualItemChanged(position);
                scrollToPosition(position);
            }
        } else if (viewId == R.id.tv_oaApprove_flowSettingItemBtnRight) {
            // In edit mode the right button drops unsaved edits through resetModeList; otherwise
            // it asks for confirmation before the server-side remove.
            if (entity.isEditMode()) {
                entity.resetModeList();
                entity.setEditMode(false);
                mAdapter.notifyActualItemChanged(position);
            } else {
                new XLPopup.Builder(view.getContext(), view)
                        .setLayout(R.layout.oa_layout_approve_flowsetting_pop)
                        .setPopupCallback(new XLPopup.IPopupCallback() {
                            @Override
                            public void onLoad(final View view, final PopupWindow popupWindow) {
                                View.OnClickListener clickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v == view || v.getId() == R.id.android_alert_negative_btn) {
                                            popupWindow.dismiss();
                                        } else if (v.getId() == R.id.android_alert_positive_btn) {
                                            popupWindow.dismiss();
                                            // Passing true makes the remove request report its
                                            // result as a deletion.
                                            delSettingItem(entity, position, true);
                                        }
                                    }
                                };
                                view.setOnClickListener(clickListener);
                                view.findViewById(R.id.ll_content).setOnClickListener(clickListener);
                                view.findViewById(R.id.android_alert_negative_btn).setOnClickListener(clickListener);
                                view.findViewById(R.id.android_alert_positive_btn).setOnClickListener(clickListener);
                            }
                        })
                        .build()
                        .showFullScreen();
            }
        }
    }

    /**
     * Saving a row with no approvers is sent as a remove request instead, with del false so the
     * user still sees save messages.
     */
    private void saveSettingItem(final ApproveFlowSettingItemEntity entity, final int position) {
        if (entity.mModeList.isEmpty()) {
            delSettingItem(entity, position, false);
            return;
        }
        displayLoadingDlg();
        List<String> userIdList = new ArrayList<>(entity.mModeList.size());
        for (WrapperDTO.UsersDTO usersDTO : entity.mModeList) {
            userIdList.add(usersDTO.userId);
        }
        // The request sends the row's applyType with the approver user ids in list order; the
        // local list is committed through saveModeList only on success.
        Api.ready.saveApproveSetting(entity.mWrapperDTO.applyType, userIdList).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("保存成功");
                entity.saveModeList();
                entity.setEditMode(false);
                mAdapter.notifyActualItemChanged(position);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // On failure the row stays in edit mode with its unsaved list, so the user can
                // retry.
                ToastUtil.xToast(errorCode, "保存失败");
            }
        });
    }

    /**
     * The del flag only chooses between delete and save wording in the toasts; the request and the
     * success handling are the same either way.
     */
    private void delSettingItem(final ApproveFlowSettingItemEntity entity, final int position, final boolean del) {
        displayLoadingDlg();
        Api.ready.removeApproveSetting(entity.mWrapperDTO.applyType).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen(del ? "删除成功" : "保存成功");
                entity.setEditMode(false);
                // The approver list is cleared and then committed with saveModeList, so after the
                // server confirms the removal the row's saved state is empty.
                entity.mModeList.clear();
                entity.saveModeList();
                mAdapter.notifyActualItemChanged(position);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, del ? "删除失败" : "保存失败");
            }
        });
    }

}
