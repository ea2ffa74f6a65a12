/*
 * Shows one page of a quality summary as a weight list. newInstance stores a page index that
 * initParams reads back. initViews installs a QualitySummaryWeightAdapter whose child clicks open
 * an explanation popup. bindDatas asks the host context for that page's data and passes it to
 * mRecyclerViewHelper.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.adapter.QualitySummaryWeightAdapter;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualitySummeryProcessor;

public class QualitySummaryWeightFragment extends BaseQualitySummaryDetailFragment {

    /**
     * Bundle key written by newInstance and read back by initParams.
     */
    public static final String PARAM_PAGE_INDEX = "PARAM_PAGE_INDEX";

    private int mIndex;

    public static QualitySummaryWeightFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAGE_INDEX, index);
        QualitySummaryWeightFragment fragment = new QualitySummaryWeightFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Reads the page index that newInstance stored under PARAM_PAGE_INDEX; bindDatas later
        // uses it to pick this page's data.
        mIndex = savedInstanceState.getInt(PARAM_PAGE_INDEX);
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initViews() {
        // mAdapter and its click listener are set before super.initViews() is called.
        mAdapter = new QualitySummaryWeightAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                showDetailDialog(view);
            }
        });
        super.initViews();
    }

    @Override
    public void bindDatas() {
        Context context = getContext();
        // If the host context does not implement IQualitySummeryProcessor, nothing is handed to
        // the recycler helper.
        if (context instanceof IQualitySummeryProcessor) {
            mRecyclerViewHelper.handleDataSuccess(((IQualitySummeryProcessor) context).getData(mIndex));
        }
    }

    /**
     * The popup is anchored to the clicked child view and always shows the same
     * hw_weight_description text; the clicked position is not used.
     */
    private void showDetailDialog(View view) {
        new XLAlertPopup.Builder(getContext(), view)
                .setTitle("说明")
                .setContent(getResources().getString(R.string.hw_weight_description))
                .setPositiveText("我知道了")
                .build()
                .show();
    }
}
