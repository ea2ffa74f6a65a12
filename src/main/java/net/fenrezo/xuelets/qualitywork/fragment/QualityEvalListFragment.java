/*
 * Shows a paged list of quality evaluations for the logged-in user, either self or peer, and opens
 * the matching screen when an item is tapped. newInstance stores the type in the arguments,
 * initParams reads it back, initViews binds the recycler and builds the adapter and helper, and
 * bindDatas starts the first load. fetchData is the single entry point for the first load, error
 * reload, pull-to-refresh, load-more and a successful return from an evaluation screen. The helper
 * keeps the page index and receives every result or failure.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.activity.EvalEachOtherActivity;
import net.fenrezo.xuelets.qualitywork.activity.EvalMyselfActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityEmptyNotifyActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryEnterActivity;
import net.fenrezo.xuelets.qualitywork.adapter.QualityEvalListAdapter;
import net.fenrezo.xuelets.qualitywork.model.RE_GetQualityEvalListInfos;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class QualityEvalListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Both evaluation activities are started with this code, and onActivityResult reacts only when
     * it comes back.
     */
    private static final int REQUEST_CODE_LIST = 1001;
    /**
     * The same key is used by newInstance to write the type and by initParams to read it.
     */
    public static final String PARAM_BUNDLE = "PARAM_BUNDLE";

    /**
     * fetchData and onItemClick treat 2 as self evaluation and every other value as peer
     * evaluation.
     */
    private int mType;

    /**
     * 创建实例
     *
     * @param type  1是互评，2是自评
     */
    public static QualityEvalListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(PARAM_BUNDLE, type);
        QualityEvalListFragment fragment = new QualityEvalListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private QualityEvalListAdapter mAdapter;

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // If the key is absent, Bundle.getInt gives 0, which the rest of the class handles like
        // peer evaluation.
        mType = savedInstanceState.getInt(PARAM_BUNDLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_quality_evalue_list;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_qualityEvalue_list);
        // The adapter setup needs mRecyclerView bound first, and the helper created there must
        // exist before fetchData runs.
        initAdapter();
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    private void initAdapter() {
        mAdapter = new QualityEvalListAdapter(mType);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // The helper wraps the recycler and adapter. fetchData relies on it for the page index and
        // for delivering results.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // All three listeners go through fetchData. Only load-more passes false, so only it
        // continues paging instead of restarting.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData(true);
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(true);
            }
        });
        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });
    }

    public void fetchData(boolean isRefresh) {
        if (isRefresh) {
            // The red node is cleared only on a refresh, so paging further does not touch
            // RedPointManager again.
            RedPointManager.getInstance().disableAndUpdateRedNode("R_EVALUATION");
        }

        // This must come before getPageIndex below, so the helper knows whether this request is a
        // refresh or a further page.
        mRecyclerViewHelper.setIsRefresh(isRefresh);

        // For example, mType 2 gives source 0 and evaType 1, and mType 1 gives source 1 and
        // evaType 2.
        int source = mType == 2 ? 0 : 1; //0自评，1互评
        int evaType = mType == 2 ? 1 : 2; //质量评价类型 1自评 2互评
        // The request carries the helper's page index plus the school and student ids from
        // LoginManager. Both callbacks hand the outcome back to the helper.
        mRecyclerViewHelper.query(Api.ready.getQualityEvalueList(
                evaType,
                source,
                mRecyclerViewHelper.getPageIndex(),
                LoginManager.getInstance().getChildOrUserSchoolId(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId()

        ), new ReqCallBackV2<RE_GetQualityEvalListInfos>() {
            @Override
            public void onReqSuccess(RE_GetQualityEvalListInfos result) {
                mRecyclerViewHelper.handleDataSuccess(result.getWrapper());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_GetQualityEvalListInfos.WrapperDTO data = (RE_GetQualityEvalListInfos.WrapperDTO) adapter.getItem(position);
        // A null item is ignored and opens nothing.
        if (data == null) {
            return;
        }

        // State 3 opens the summary screen for any type and skips the selection check. Otherwise,
        // an item whose selected value is zero opens only the empty notice.
        if (data.getState() == 3) {
            QualitySummaryEnterActivity.start(getContext(), data.getEvaId());
            return;
        } else if (CommonUtil.isZero(data.selected)) {
            QualityEmptyNotifyActivity.start(getContext());
            return;
        }


        // Type 2 opens self evaluation with the current student id, an empty string and 2. Every
        // other type opens peer evaluation. Both pass the item state and REQUEST_CODE_LIST.
        if (mType == 2) {
            EvalMyselfActivity.actionStartForResult(this, data.getEvaName(), data.getEvaId(), LoginManager.getInstance().getChildrenStudentIdOrUserId(), "", 2, REQUEST_CODE_LIST, data.getState());
        } else {
            EvalEachOtherActivity.actionStartForResult(this, data.getEvaName(), data.getEvaId(), REQUEST_CODE_LIST, data.getState());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list reloads from a refresh only after an evaluation screen returns RESULT_OK.
        // Cancelled or other results keep the current list.
        if (requestCode == REQUEST_CODE_LIST && resultCode == Activity.RESULT_OK) {
            fetchData(true);
        }
    }

    @Override
    public void scrollToTop() {
        // The null check covers calls that arrive before initViews has bound the recycler.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToTop();
        }
    }
}
