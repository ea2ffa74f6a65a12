/*
 * Builds the expense reimbursement form. ApplyEditExpenseHelper owns a variable list of expense
 * item views inside a scroll view and updates the total price label passed to it. Each success
 * hook marks the loading indicator successful, a failure shows its message in the indicator, and
 * retry runs bindDatas again. A new application starts with one blank item. Editing loads the
 * fetched items, or one blank item if the list is empty, and the add button appends a blank item
 * and scrolls toward it. Both commit validity and the submitted list come from the helper.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.util.ApplyEditExpenseHelper;

public class ApplyEditExpenseFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener {
    /**
     * Assumed height of one newly added item, 330dp converted to pixels once when the class loads;
     * it is used only to work out how far to scroll after an add.
     */
    private static final int ITEM_DEFAULT_HEIGHT = DisplayUtil.dip2px(330.0F);

    private LoadingIndicatorView mLoadingIndicatorView;
    private ScrollView mSvContainer;
    private TextView mTvTotalPrice;
    private View mViewAddContainer;

    private ApplyEditExpenseHelper mExpenseHelper;

    public static ApplyEditExpenseFragment newInstance(Bundle bundle) {
        ApplyEditExpenseFragment fragment = new ApplyEditExpenseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_expense;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLoadingIndicatorView = bindView(R.id.liv_oaApproveApplyEdit_expense);
        mSvContainer = bindView(R.id.sv_oaApproveApplyEdit_expense);
        // The indicator switches between itself and the scroll view while loading.
        mLoadingIndicatorView.readyForWork(this, mSvContainer);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_oaApproveApplyEdit_expenseAddDetail));
        mTvTotalPrice = bindView(R.id.tv_oaApproveApplyEdit_expenseTotalPrice);
        mExpenseHelper = new ApplyEditExpenseHelper((ViewGroup) bindView(R.id.ll_oaApproveApplyEdit_expenseDetail));
        mExpenseHelper.setTvTotalPrice(mTvTotalPrice);
        mViewAddContainer = bindView(R.id.tv_oaApproveApplyEdit_expenseAddContainer);
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        super.bindDatas();
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO wrapperDTO) {
        mLoadingIndicatorView.success();
        super.onApproveSettingFetchSuccess(wrapperDTO);
        // Clearing first keeps repeated fetches, such as a retry, from stacking items on top of
        // earlier ones.
        mExpenseHelper.clear();
        mExpenseHelper.add(new RE_ApproveDetailList.WrapperDTO.ReimbursementBean());
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO wrapperDTO) {
        mLoadingIndicatorView.success();
        super.onDetailFetchSuccess(wrapperDTO);
        mExpenseHelper.clear();
        // An empty fetched list still gets one blank item, so the form has a row to fill in.
        if (CommonUtil.isEmpty(wrapperDTO.getReimbursement())) {
            mExpenseHelper.add(new RE_ApproveDetailList.WrapperDTO.ReimbursementBean());
        } else {
            mExpenseHelper.add(wrapperDTO.getReimbursement());
        }
    }

    @Override
    protected void onReqFailedActual(String message) {
        mLoadingIndicatorView.error(message, null);
    }

    @Override
    public boolean canCommitCheck() {
        // The helper's per-item checks run first; the base class checks run only if they pass.
        return mExpenseHelper.canCommitCheck() && super.canCommitCheck();
    }

    @Override
    protected List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> getReimbursementObj() {
        return mExpenseHelper.getItemDatas();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_oaApproveApplyEdit_expenseAddDetail) {
            mExpenseHelper.add(new RE_ApproveDetailList.WrapperDTO.ReimbursementBean());
            // Runs right after add, before layout has placed the new item, so the scroll distance
            // is estimated from the add container's current bottom plus ITEM_DEFAULT_HEIGHT.
            scrollToNewItemWhenAdd();
        } else {
            super.onClick(v);
        }
    }

    // scrolls down just enough to reveal the newly added item
    private void scrollToNewItemWhenAdd() {
        // Example: with the bottom at 1200px, an item height of 990px (330dp at 3x density),
        // scrollY at 400 and a viewport of 1500, the distance is 1200+990-400-1500 = 290, so the
        // view scrolls 290px; a result of 0 or less means no scroll.
        int extraD = mViewAddContainer.getBottom() + ITEM_DEFAULT_HEIGHT - mSvContainer.getScrollY() - mSvContainer.getHeight();
        if (extraD > 0) {
            mSvContainer.smoothScrollBy(0, extraD);
        }
    }
}
