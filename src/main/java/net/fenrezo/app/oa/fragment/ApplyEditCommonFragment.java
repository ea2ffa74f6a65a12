/*
 * Builds the general approval form, which has only a title and a content field, on top of the
 * shared ApplyEditFragment flow. Each success hook marks the loading indicator successful and then
 * hands off to the base class. A failure shows its message in the indicator, whose retry runs
 * bindDatas again. Fetched details fill the two fields. Commit needs both fields filled and the
 * base checks to pass, and getGeneralBean packs the two fields for submission.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;

public class ApplyEditCommonFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener {

    private LoadingIndicatorView mLoadingIndicatorView;
    private EditText mEtTitle;
    private EditText mEtContent;

    public static ApplyEditCommonFragment newInstance(Bundle bundle) {
        ApplyEditCommonFragment fragment = new ApplyEditCommonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_common;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLoadingIndicatorView = bindView(R.id.liv_oaApproveApplyEdit_common);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_oaApproveApplyEdit_common));
        mEtTitle = bindView(R.id.tv_oaApproveApplyEdit_title);
        mEtContent = bindView(R.id.et_oaApproveApplyEdit_content);
    }

    @Override
    public void bindDatas() {
        // Shows loading before the base class fetches, so the fetch hooks can switch the indicator
        // to success or error.
        mLoadingIndicatorView.loading();
        super.bindDatas();
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO wrapperDTO) {
        mLoadingIndicatorView.success();
        super.onApproveSettingFetchSuccess(wrapperDTO);
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO wrapperDTO) {
        mLoadingIndicatorView.success();
        super.onDetailFetchSuccess(wrapperDTO);
        // A detail with no general section leaves both fields as they are.
        if (wrapperDTO.getGeneral() != null) {
            mEtTitle.setText(wrapperDTO.getGeneral().getTitle());
            mEtContent.setText(wrapperDTO.getGeneral().getContent());
        }
    }

    @Override
    protected void onReqFailedActual(String message) {
        mLoadingIndicatorView.error(message, null);
    }

    @Override
    public boolean canCommitCheck() {
        // The checks short-circuit, so the base class checks run only when both title and content
        // have text.
        return !TextUtils.isEmpty(mEtTitle.getText()) &&
                !TextUtils.isEmpty(mEtContent.getText()) &&
                super.canCommitCheck();
    }

    @Override
    protected RE_ApproveDetailList.WrapperDTO.GeneralBean getGeneralBean() {
        RE_ApproveDetailList.WrapperDTO.GeneralBean general = new RE_ApproveDetailList.WrapperDTO.GeneralBean();
        general.setTitle(mEtTitle.getText().toString());
        general.setContent(mEtContent.getText().toString());
        return general;
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
