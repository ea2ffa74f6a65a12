/*
 * Specializes the item helper for expense rows, each an ApplyEditExpenseDetailItemView bound to a
 * ReimbursementBean. The helper listens to every row it creates. A price change recomputes the
 * total shown in an optional TextView, and a delete click removes that row. Filling, reindexing
 * and validation are all handed to the row view.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.view.ApplyEditExpenseDetailItemView;

public class ApplyEditExpenseHelper
        extends ApplyEditDetailItemBaseHelper<RE_ApproveDetailList.WrapperDTO.ReimbursementBean, ApplyEditExpenseDetailItemView>
        implements ApplyEditExpenseDetailItemView.IListener {

    /**
     * Optional; onPriceChanged does nothing until this is set.
     */
    private TextView mTvTotalPrice;

    public ApplyEditExpenseHelper(ViewGroup itemContainer) {
        super(itemContainer);
    }

    public void setTvTotalPrice(TextView tvTotalPrice) {
        mTvTotalPrice = tvTotalPrice;
    }

    @NonNull
    @Override
    protected ApplyEditExpenseDetailItemView createView(Context context, ViewGroup parent) {
        ApplyEditExpenseDetailItemView view = new ApplyEditExpenseDetailItemView(context);
        // Every row reports price changes and delete clicks back to this helper.
        view.setListener(this);
        return view;
    }

    @Override
    protected void onBindView(RE_ApproveDetailList.WrapperDTO.ReimbursementBean reimbursementBean, ApplyEditExpenseDetailItemView view, int index) {
        view.bindData(reimbursementBean, index);
    }

    @Override
    protected void fillData(ApplyEditExpenseDetailItemView view, int index) {
        // fillData and getItemDatas call this before the beans are read.
        view.fillBean();
    }

    @Override
    protected void onIndexChanged(ApplyEditExpenseDetailItemView view, int index, int size) {
        view.onIndexChanged(index, size);
    }

    @Override
    public void onPriceChanged() {
        if (mTvTotalPrice == null) {
            return;
        }
        // The row values are copied into the beans first, so the sum reflects what the rows hold
        // now. For example, rows of 12.5 and 7.5 give sum 20.0, which reaches formatMoney as
        // "20.0".
        fillData();
        double sum = 0;
        for (RE_ApproveDetailList.WrapperDTO.ReimbursementBean expenseDetailBean : mItemDatas) {
            sum += ConvertUtil.toDouble(expenseDetailBean.getMoney());
        }
        mTvTotalPrice.setText(FormatUtils.formatMoney(String.valueOf(sum)));
    }

    @Override
    public void onDelClick(ApplyEditExpenseDetailItemView view, RE_ApproveDetailList.WrapperDTO.ReimbursementBean data) {
        // The row is found by equals on its bean; that row and its view are removed, then the rest
        // are reindexed.
        remove(data);
    }

    @Override
    public boolean canCommitCheck(ApplyEditExpenseDetailItemView view, int index) {
        // The base check stops at the first row whose view rejects.
        return view.canCommitCheck();
    }
}
