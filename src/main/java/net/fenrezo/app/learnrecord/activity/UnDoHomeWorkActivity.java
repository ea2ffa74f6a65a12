/*
 * Lists the current child's pending homework in a pull-to-refresh XRecyclerView. Refresh,
 * load-more and the loading view's retry all go through getWorkList, and each successful response
 * replaces the whole list. After a load-more succeeds, the list is marked as having nothing
 * further to load.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.UnDoWorkListAdapter;
import net.fenrezo.app.learnrecord.model.M_WorkInfos;
import net.fenrezo.app.learnrecord.model.RE_GetWorkInfos;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

public class UnDoHomeWorkActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private XRecyclerView mRvUnDoRecycle;
    private LoadingIndicatorView mLoadingIndicatorView;

    private ArrayList<M_WorkInfos> mArrayList;
    private UnDoWorkListAdapter mAdapter;

    public static void start(Context context){

        Intent intent=new Intent(context,UnDoHomeWorkActivity.class);
        context.startActivity(intent);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_do_homework);
        // Tints the status bar with this screen's color resource.
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {

        // Must exist before initViews, which hands this same list to the adapter.
        mArrayList=new ArrayList<>();
    }

    @Override
    protected void initViews() {

        mRvUnDoRecycle = bindView(R.id.rv_un_do_recycle);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        mRvUnDoRecycle.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter=new UnDoWorkListAdapter(mArrayList);
        mRvUnDoRecycle.setAdapter(mAdapter);

        // The loading view covers the recycler, with this activity as its listener for retries.
        mLoadingIndicatorView.readyForWork(this,mRvUnDoRecycle);
        // Pull-to-refresh loads without the load-more flag, so the "no more" marker is not set.
        mRvUnDoRecycle.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getWorkList(false);
            }
        });

        mRvUnDoRecycle.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getWorkList(true);
            }
        });

        // Asks the list to refresh once both listeners are in place.
        mRvUnDoRecycle.refresh();

    }

    /**
     * The list comes whole, with no page: each response replaces the list, and after a load-more
     * there is no more to load.
     */
    private void getWorkList(final boolean isLoadMore){
        // Every call sends the same fixed arguments plus the current child's student id and school
        // id; isLoadMore only affects what happens after success.
        LearnRecordApi.ready.getWorkList("0","", LoginManager.getInstance().getChildrenStudentId(),
                LoginManager.getInstance().getSchoolId(),"1")
        .request(new ReqCallBack<RE_GetWorkInfos>() {
            @Override
            public void onReqSuccess(RE_GetWorkInfos result) {
                // Ends the loading state and the pull indicator before swapping in the new
                // contents.
                mLoadingIndicatorView.success();
                mRvUnDoRecycle.refreshComplete();
                mArrayList.clear();
                mArrayList.addAll(result.getWorkInfos());
                mAdapter.notifyDataSetChanged();
                if (isLoadMore){
                    mRvUnDoRecycle.noMoreLoading();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failure only updates the loading view's error state; the list keeps whatever
                // it showed before.
                mLoadingIndicatorView.error(errorMsg);
            }
        });
    }


    /**
     * A retry from the error view reloads as a plain refresh.
     */
    @Override
    public void onErrorReLoadData() {
        getWorkList(false);
    }


    @Override
    public void onClick(View v) {
        // The back image is the only id handled here.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
