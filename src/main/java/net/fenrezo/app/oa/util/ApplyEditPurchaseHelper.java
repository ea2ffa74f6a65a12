/*
 * Shows a list of purchase detail item views inside a container through the base helper, and keeps
 * a total-price TextView in step with them. Each item view it creates gets this helper as its
 * listener, so price edits, delete taps and commit checks from any row come back here. On a price
 * change it first copies the views' input into their beans. It then sums the money of every bean
 * in mItemDatas and writes the formatted sum into the total view.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.view.ApplyEditPurchaseDetailItemView;

public class ApplyEditPurchaseHelper extends ApplyEditDetailItemBaseHelper<RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean, ApplyEditPurchaseDetailItemView> implements ApplyEditPurchaseDetailItemView.IListener {

    /**
     * Optional: while it is null, onPriceChanged returns at once and no total is computed.
     */
    private TextView mTvTotalPrice;

    public ApplyEditPurchaseHelper(ViewGroup container) {
        super(container);
    }

    public void setTvTotalPrice(TextView tvTotalPrice) {
        mTvTotalPrice = tvTotalPrice;
    }

    @NonNull
    @Override
    protected ApplyEditPurchaseDetailItemView createView(Context context, ViewGroup parent) {
        ApplyEditPurchaseDetailItemView detailItemView = new ApplyEditPurchaseDetailItemView(context);
        // Registering here routes each row's price, delete and commit-check callbacks to
        // onPriceChanged, onDelClick and canCommitCheck below.
        detailItemView.setIListener(this);
        return detailItemView;
    }

    @Override
    protected void onBindView(RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean itemData, ApplyEditPurchaseDetailItemView itemView, int position) {
        itemView.bindData(itemData, position);
    }

    @Override
    protected void fillData(ApplyEditPurchaseDetailItemView itemView, int position) {
        itemView.fillBean();
    }

    @Override
    protected void onIndexChanged(ApplyEditPurchaseDetailItemView itemView, int oldIndex, int newIndex) {
        itemView.onIndexChanged(oldIndex, newIndex);
    }

    @Override
    public void onPriceChanged() {
        if (mTvTotalPrice == null) {
            return;
        }
        // Runs before the loop so the per-view fillData override (fillBean) brings the beans up to
        // date with what the rows show before their money is read.
        fillData();
        double totalMoney = 0;
        for (RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean itemData : mItemDatas) {
            // Example: rows with money "12.5" and "7.5" give 20.0, and String.valueOf turns that
            // into "20.0" before formatMoney.
            totalMoney += ConvertUtil.toDouble(itemData.getMoney());
        }
        mTvTotalPrice.setText(FormatUtils.formatMoney(String.valueOf(totalMoney)));
    }

    @Override
    public void onDelClick(ApplyEditPurchaseDetailItemView itemView, RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean oldPurchase) {
        remove(oldPurchase);
    }

    @Override
    public boolean canCommitCheck(ApplyEditPurchaseDetailItemView itemView, int pos) {
        return itemView.canCommitCheck();
    }
}
