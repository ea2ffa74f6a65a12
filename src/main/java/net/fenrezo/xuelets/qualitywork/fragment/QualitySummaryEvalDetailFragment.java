/*
 * Shows one page of quality summary evaluation details, taking its data from the hosting context
 * instead of the network. newInstance stores the page index, and initParams reads it back.
 * bindDatas asks a context that implements IQualitySummeryProcessor for that index's data and
 * hands it to the helper.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import net.fenrezo.xuelets.qualitywork.adapter.QualitySummaryEvalDetailAdapter;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualitySummeryProcessor;

public class QualitySummaryEvalDetailFragment extends BaseQualitySummaryDetailFragment {

    public static final String PARAM_PAGE_INDEX = "PARAM_PAGE_INDEX";

    public static QualitySummaryEvalDetailFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt(PARAM_PAGE_INDEX, index);
        QualitySummaryEvalDetailFragment fragment = new QualitySummaryEvalDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private int mIndex;

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        mIndex = savedInstanceState.getInt(PARAM_PAGE_INDEX);
    }

    @Override
    protected void initViews() {
        // The adapter is assigned before super.initViews(), the same order
        // QualitySummaryDetailFragment uses.
        this.mAdapter = new QualitySummaryEvalDetailAdapter(getContext());
        super.initViews();
    }

    @Override
    public void bindDatas() {
        Context context = getContext();
        // If the context does not implement the interface, or is null, no data is handed to the
        // helper.
        if (context instanceof IQualitySummeryProcessor) {
            mRecyclerViewHelper.handleDataSuccess(((IQualitySummeryProcessor) context).getData(mIndex));
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
