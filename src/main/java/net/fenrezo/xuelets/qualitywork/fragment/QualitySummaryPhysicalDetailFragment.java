/*
 * Loads the physical-development detail for an evaluation item into a list owned by the base
 * detail fragment. A header built from the comprehensive summary goes on top, followed by one
 * section row and one row per physical item when such items exist. mAdapter is set before
 * super.initViews() runs, and bindDatas sends its request through the inherited
 * mRecyclerViewHelper, whose success and failure handlers receive the outcome.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.qualitywork.adapter.QualitySummaryPhysicalAdapter;
import net.fenrezo.xuelets.qualitywork.model.QualitySumDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.view.OverallValueLayout;

public class QualitySummaryPhysicalDetailFragment extends BaseQualitySummaryDetailFragment {
    private static final String PARAM_EVAID = "PARAM_EVAID";
    private static final String PARAM_ITEMID = "PARAM_ITEMID";

    private String mItemId;
    private String mEvaId;

    public static QualitySummaryPhysicalDetailFragment newInstance(String itemId, String evaId) {
        Bundle args = new Bundle();
        args.putString(PARAM_ITEMID, itemId);
        args.putString(PARAM_EVAID, evaId);
        QualitySummaryPhysicalDetailFragment fragment = new QualitySummaryPhysicalDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Reads the item and evaluation ids packed by newInstance; the bundle is used without a
        // null check.
        mItemId = bundle.getString(PARAM_ITEMID);
        mEvaId = bundle.getString(PARAM_EVAID);
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initViews() {
        // mAdapter is assigned before super.initViews(), so anything the inherited setup does with
        // mAdapter finds this adapter instead of null.
        mAdapter = new QualitySummaryPhysicalAdapter(getContext());
        super.initViews();
    }

    @Override
    public void bindDatas() {
        // Passes 2 as the type argument; success goes to doUpdateUI and failure to the helper's
        // failure handler.
        mRecyclerViewHelper.query(Api.ready.getQualitySumDetailList(mEvaId, mItemId, 2), new ReqCallBackV2<RE_QualitySummaryDetail>() {
            @Override
            public void onReqSuccess(RE_QualitySummaryDetail result) {
                doUpdateUI(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }

    /**
     * A new header view is built from comprehensiveSummary and added on each successful load;
     * result.wrapper is dereferenced without a null check.
     */
    private void doUpdateUI(RE_QualitySummaryDetail result) {
        OverallValueLayout headerView = new OverallValueLayout(getContext());
        headerView.bindData(result.wrapper.comprehensiveSummary);
        mAdapter.addHeaderView(headerView);
        mAdapter.setHeaderAndEmpty(true);

        RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean referenceDataBean = result.wrapper.referenceData;

        List<QualitySumDetailEntity> datas = new ArrayList<>();

        // The health section is empty if any link in the chain is null or the item list is empty,
        // and then only the header is shown.
        boolean emptyHealthData = referenceDataBean == null
                || referenceDataBean.stuReferenceData == null
                || CommonUtil.isEmpty(referenceDataBean.stuReferenceData.physicalItemList);

        if (!emptyHealthData) {
            QualitySumDetailEntity healthEntity = new QualitySumDetailEntity();
            // Type 2 is one section row placed before the items, and each item becomes a type 3
            // row; three physical items give four entries: one type 2, then three type 3.
            healthEntity.viewType = 2;
            datas.add(healthEntity);

            for (int i = 0; i < referenceDataBean.stuReferenceData.physicalItemList.size(); i++) {
                QualitySumDetailEntity itemEntity = new QualitySumDetailEntity();
                itemEntity.physicalDevelopmentDTO = referenceDataBean.stuReferenceData.physicalItemList.get(i);
                itemEntity.viewType = 3;
                datas.add(itemEntity);
            }
        }

        mRecyclerViewHelper.handleDataSuccess(datas);
    }
}
