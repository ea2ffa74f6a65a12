/*
 * Shows a vertical, pull-to-refresh list of questions fetched from the questionReview endpoint for
 * the question ids passed in the launch intent. initParams reads the ids and creates the backing
 * list before initViews hands that same list to the adapter. Later loads therefore change the list
 * in place and only need notifyDataSetChanged. initViews triggers a refresh right away, and both
 * the refresh listener and the loading indicator's retry callback run getQuestionPreview. Tapping
 * a row opens the question detail screen with that item and its position.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.QuestionPreviewAdapter;
import net.fenrezo.app.learnrecord.model.PracticeDetailList;
import net.fenrezo.app.learnrecord.model.QuestionDetailListBean;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * 题目预览列表
 */

public class QuestionPreviewActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Intent extra key under which start(Context, ArrayList) stores the question ids and
     * initParams reads them back.
     */
    private static final String PARAM_QUE_IDS = "PARAM_QUE_IDS";

    private ArrayList<String> mQueIds;

    private XRecyclerView mXRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;

    private QuestionPreviewAdapter mAdapter;

    private ArrayList<QuestionDetailListBean> mArrayList;

    /**
     * Launches without ids, so initParams reads no list for PARAM_QUE_IDS and mQueIds stays null
     * when getQuestionPreview passes it to questionReview.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, QuestionPreviewActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<String> queIds) {
        final Intent intent = new Intent(context, QuestionPreviewActivity.class);
        intent.putStringArrayListExtra(PARAM_QUE_IDS, queIds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_preview);
        setStatusBarColor(getResources().getColor(R.color.color_007bed));
    }

    @Override
    protected void initParams() {
        // The list must exist before initViews runs, because initViews passes this instance to the
        // adapter as its data source.
        mArrayList = new ArrayList<>();
        mQueIds = getIntent().getStringArrayListExtra(PARAM_QUE_IDS);
    }

    @Override
    protected void initViews() {
        mXRecyclerView = (XRecyclerView) bindView(R.id.rv_question_preview);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);

        mAdapter = new QuestionPreviewAdapter(mArrayList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);

        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mXRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<QuestionDetailListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<QuestionDetailListBean> adapter, View v, QuestionDetailListBean item, int pos) {
                PracticeQuestionDetailActivity.startByPreview(QuestionPreviewActivity.this, item, pos);
            }
        });
        mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                getQuestionPreview();
            }
        });

        // Starts the initial load as a refresh, so the first fetch goes through the same listener
        // as pull-to-refresh.
        mXRecyclerView.refresh();
    }

    /**
     * Requests previews for mQueIds and rewrites the shared list the adapter displays.
     */
    private void getQuestionPreview() {
        LearnRecordApi.ready.questionReview(mQueIds)
                .request(new ReqCallBack<PracticeDetailList>() {
                    @Override
                    public void onReqSuccess(PracticeDetailList result) {
                        mLoadingIndicatorView.success();
                        // Clearing before adding means each success replaces the old rows. A
                        // response whose question list is empty leaves zero rows rather than the
                        // previous ones.
                        mArrayList.clear();
                        mXRecyclerView.refreshComplete();
                        List<QuestionDetailListBean> list = result.getQuestionDetailList();
                        if (!CommonUtil.isEmpty(list)) {
                            mArrayList.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // On failure mArrayList is not touched, so the previous rows stay. The
                        // indicator's error state offers a retry that goes through
                        // onErrorReLoadData.
                        mLoadingIndicatorView.error();
                        mXRecyclerView.refreshComplete();
                        // An empty message falls back to a fixed generic server-error toast.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(QuestionPreviewActivity.this, "服务器错误");
                        } else {
                            ToastUtil.shortShow(QuestionPreviewActivity.this, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        getQuestionPreview();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's left image acts as the back button.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
