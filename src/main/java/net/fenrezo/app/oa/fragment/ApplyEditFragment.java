/*
 * Base screen for filling in or editing an approval application: it reads the type and optional
 * application id from its arguments, loads the approval settings (plus the existing detail when
 * editing) and submits the filled form through Api.ready.createApply. An attachment child fragment
 * owns the file list, the process and send user lists and part of the validation. Subclasses
 * supply the type-specific form by overriding the fetch callbacks, onReqFailedActual,
 * canCommitCheck and the one bean getter for their type. Submission goes through onCommitClick,
 * which may detour through an upload screen and return via onActivityResult before the request is
 * sent.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBack;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.util.Api;

/**
 * 审批申请填写Fragment (基类)
 * 提供基本的数据处理与页面跳转机制
 */
public abstract class ApplyEditFragment extends XLBaseFragment {
    /**
     * Request code that ties the upload screen's result back to onActivityResult.
     */
    private static final int REQ_UPLOAD_RES = 0xCE7;

    public static final int SYMBOL_AM_HOUR = 9;
    public static final int SYMBOL_PM_HOUR = 15;


    protected ApplyEditAttachFragment mAttachFragment;
    /**
     * Stays null when the host is not an XLBaseActivity, so host actions are skipped in that case.
     */
    private XLBaseActivity mHostActivity;

    /**
     * True unless an application id was passed in; bindDatas uses it to choose between loading
     * settings only or settings plus existing detail.
     */
    protected boolean mCreateMode = true;
    protected int mType;
    protected String mApplyId;//详情id

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof XLBaseActivity) {
            mHostActivity = (XLBaseActivity) context;
        }
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            // A missing PARAM_TYPE defaults to 1; with no bundle at all mType stays 0 and
            // mCreateMode stays true.
            mType = bundle.getInt("PARAM_TYPE", 1);
            mApplyId = bundle.getString("PARAM_APPLYID", null);
            mCreateMode = mApplyId == null;
        }
    }

    @Override
    protected void initViews() {
        regAttachFragment();
    }

    protected void regAttachFragment() {
        regAttachFragment(R.id.fl_oaApproveApplyEdit_ApplyAttach);
    }


    /**
     * Reuses an attachment fragment already in the container, as after the fragment is recreated,
     * so its state is not lost. Anything else found there is removed and replaced by a fresh
     * instance; the commit is asynchronous.
     */
    protected void regAttachFragment(@IdRes int resId) {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentById(resId);
        if (fragment instanceof ApplyEditAttachFragment) {
            mAttachFragment = (ApplyEditAttachFragment) fragment;
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            if (fragment != null) {
                ft.remove(fragment);
            }
            mAttachFragment = ApplyEditAttachFragment.newInstance();
            ft.add(resId, mAttachFragment).commit();
        }
    }

    @Override
    public void bindDatas() {
        // Create mode needs only the approval settings; edit mode must also load the saved detail.
        if (mCreateMode) {
            bindDataForCreateMode();
        } else {
            XLCall<RE_ApproveSettingItem> approveSetCall = buildApproveSettingCall();
            XLCall<RE_ApproveDetailList> detailCall = Api.ready.getApproveDetailList(mApplyId);
            // Both calls are merged so the form is filled only after both replies arrive.
            new XLCallMerger().add(approveSetCall)
                    .add(detailCall)
                    .request(this, new ReqMergedCallBack() {
                        @Override
                        public void onReqSuccess(@NonNull Map<XLCall, RE_Result> responseMap) {

                            RE_ApproveSettingItem approveSettingResult = (RE_ApproveSettingItem) responseMap.get(approveSetCall);
                            // A reply without a wrapper is treated as a failure, and neither
                            // callback runs.
                            if (approveSettingResult.wrapper == null) {
                                onReqFailed(responseMap);
                                return;
                            }

                            RE_ApproveDetailList approveDetailResult = (RE_ApproveDetailList) responseMap.get(detailCall);
                            if (approveDetailResult.getWrapper() == null) {
                                onReqFailed(responseMap);
                                return;
                            }

                            // Settings are bound before the detail, so showCommitView runs twice
                            // in edit mode.
                            onApproveSettingFetchSuccess(approveSettingResult.wrapper);
                            onDetailFetchSuccess(approveDetailResult.getWrapper());
                        }

                        @Override
                        public void onReqFailed(@NonNull Map<XLCall, RE_Result> responseMap) {
                            // The message is chosen by nested getAvailableStr calls over the
                            // detail reply's message, the settings reply's message and the fixed
                            // fallback text.
                            onReqFailedActual(CommonUtil.getAvailableStr(CommonUtil.getAvailableStr(
                                    responseMap.get(detailCall).getMessage(),
                                    responseMap.get(approveSetCall).getMessage()),
                                    "请求失败"));
                        }

                        @Override
                        public void onComplete(@NonNull Map<XLCall, RE_Result> responseMap) {

                        }
                    });
        }
    }

    protected void bindDataForCreateMode(){
        buildApproveSettingCall().requestV2(this, new ReqCallBackV2<RE_ApproveSettingItem>() {
            @Override
            public void onReqSuccess(RE_ApproveSettingItem result) {
                // A null wrapper reports failure with an empty message.
                if (result.wrapper == null) {
                    onReqFailedActual("");
                    return;
                }
                onApproveSettingFetchSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                onReqFailedActual(TextUtils.isEmpty(errorMessage) ? "请求失败" : errorMessage);
            }
        });
    }

    @NonNull
    private XLCall<RE_ApproveSettingItem> buildApproveSettingCall() {
        return Api.ready.getApproveSettingItem(String.valueOf(mType));
    }

    /**
     * Empty hook; subclasses override it to show the load error.
     */
    protected void onReqFailedActual(String message) {

    }

    /**
     * Passes the configured approver users to the attachment fragment so the process list can be
     * shown.
     */
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO approveSetting) {
        showCommitView();
        if (mAttachFragment != null) {
            mAttachFragment.bindProcessList(approveSetting.users);
        }
    }

    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO approveDetail) {
        showCommitView();
        if (mAttachFragment != null) {
            mAttachFragment.bindDetailData(approveDetail);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {

        return false;
    }

    /**
     * Flow: validate, hide the keyboard, then submit at once if every file is already uploaded.
     * Otherwise the upload screen is opened first and submission resumes in onActivityResult.
     */
    public void onCommitClick() {
        if (canCommitCheck()) {
            SoftKeyboardUtil.hideSoftKeyboard(mHostActivity);
            ArrayList<M_Resource> files = getCommitFiles();
            if (ResourceUtils.isAllResUpload(files)) {
                uploadUserInput(files);
            } else {
                SimpleUploadActivity.from(this)
                        .firstList(files)
                        .requestCode(REQ_UPLOAD_RES)
                        .go();
            }
        } else {
            ToastUtil.xToast("请填写完整再提交");
        }
    }

    /**
     * Returns true when start is before end, or equal only if allowEquals; otherwise shows the
     * message and returns false. Example: 10:00 to 10:00 with allowEquals false fails.
     */
    protected boolean checkTime(@NonNull Date start, @NonNull Date end, @StringRes int messageId, boolean allowEquals) {
        int result = start.compareTo(end);

        if (result < 0 || (allowEquals && result == 0)) {
            return true;
        }

        ToastUtil.xToast(messageId);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled upload screen returns another result code, so nothing is submitted.
        if (requestCode == REQ_UPLOAD_RES && resultCode == Activity.RESULT_OK) {
            ArrayList<M_Resource> resources = SimpleUploadActivity.getFirstList(data);
            uploadUserInput(resources);
        }
    }

    private void uploadUserInput(List<M_Resource> resourceList) {
        displayLoadingDlg("提交中...");

        // Every bean getter is called for each submission; the base ones return null, so a
        // subclass fills in only the bean for its type.
        Api.ready.createApply(String.valueOf(mType),
                resourceList,
                getGeneralBean(),
                getLeaveObj(),
                getMeetingObj(),
                getProcessUids(),
                getProcurementObj(),
                getReimbursementObj(),
                getSendUids(),
                getTravelObj()).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("提交申请成功");
                // On success the host gets RESULT_OK and is asked to finish.
                if (mHostActivity != null) {
                    mHostActivity.setResult(Activity.RESULT_OK);
                    mHostActivity.doAction("ACTION_FINISH_NO_CHECK", mHostActivity);
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                // The fixed text is shown when the server gives no error message.
                ToastUtil.xToast(errorMessage, "提交失败");
            }
        });

    }

    /**
     * 检测数据
     * 由具体实现类进行检查
     */
    public boolean canCommitCheck() {
        // Subclasses AND their own field checks with this attachment check.
        return mAttachFragment.canCommitCheck();
    }

    protected ArrayList<M_Resource> getCommitFiles() {
        return mAttachFragment.getCommitFiles();
    }

    protected List<String> getProcessUids() {
        return mAttachFragment.getProcessUids();
    }

    protected List<String> getSendUids() {
        return mAttachFragment.getSendUids();
    }

    /**
     * Base bean getters return null; subclasses override the one for their type.
     */
    protected RE_ApproveDetailList.WrapperDTO.GeneralBean getGeneralBean() {
        return null;
    }

    protected RE_ApproveDetailList.WrapperDTO.LeaveBean getLeaveObj() {
        return null;
    }

    protected RE_ApproveDetailList.WrapperDTO.MeetingBean getMeetingObj() {
        return null;
    }

    protected RE_ApproveDetailList.WrapperDTO.ProcurementBean getProcurementObj() {
        return null;
    }

    protected List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> getReimbursementObj() {
        return null;
    }

    protected RE_ApproveDetailList.WrapperDTO.TravelBean getTravelObj() {
        return null;
    }

    /**
     * Asks the host activity to show its commit control once data has loaded.
     */
    protected void showCommitView() {
        if (mHostActivity != null) {
            mHostActivity.doAction("ACTION_SHOW_COMMIT_VIEW", this);
        }
    }
}
