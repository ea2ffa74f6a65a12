/*
 * Base fragment for a refreshable list with an error-reload hook. initViews binds the recycler
 * view, registers this fragment for error reloads, sets the refresh header colour and then
 * attaches mAdapter through initAdapter. mAdapter is never assigned here, so the adapter and
 * helper use whatever a subclass has put in the field by then. bindDatas is empty, so a reload
 * only fetches data when a subclass overrides it.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.graphics.Color;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;

public class BaseQualitySummaryDetailFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {
    protected XLRecyclerViewHelper mRecyclerViewHelper;
    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_quality_summary;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_statisticsDetail_list);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.getRefreshHeader().setPrimaryColors(Color.WHITE);
        initAdapter();
    }

    protected XLRecyclerView mRecyclerView;
    protected XLBaseAdapter mAdapter;

    /**
     * The helper is built around the same adapter instance that was just set on the recycler view,
     * so data passed to the helper reaches that view.
     */
    private void initAdapter(){
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter,this);

    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
