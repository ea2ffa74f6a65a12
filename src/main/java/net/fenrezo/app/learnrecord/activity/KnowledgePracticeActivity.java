/*
 * Shows one knowledge point's name and description in a list header, with a paged list of practice
 * items for the current student below it. start passes the knowledge point id and period type as
 * extras; initParams reads them, and every request reuses them. initViews connects the list,
 * header, loading indicator and the refresh and load-more listeners, then starts a refresh and a
 * separate header request. getKnowledgePracticeList and its callbacks share mPage and mArrayList:
 * a refresh restarts at page 1 and replaces the rows, and a load-more appends the next page.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.KnowledgePracticeAdapter;
import net.fenrezo.app.learnrecord.model.KnowledgePracticeList;
import net.fenrezo.app.learnrecord.model.PracticeCountDetail;
import net.fenrezo.app.learnrecord.model.PracticeDetail;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class KnowledgePracticeActivity extends XLBaseActivity
    implements LoadingIndicatorView.IListener {
    private static final String PARAM_KP_ID = "PARAM_KP_ID";
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    private static final int PARAM_PER_PAGE = 20;
    private XRecyclerView mRvKnowledgePractice;
    private LoadingIndicatorView mLoadMoreView;
    private KnowledgePracticeAdapter mKnowledgePracticeAdapter;
    private TextView mTvKnowledgeTitle;
    private MagicImageTextView mTvKnowledgeContent;
    private View mHeadView;
    private String mKpId;
    private ArrayList<PracticeDetail> mArrayList;
    /**
     * Next page to request. It starts at 1, is reset to 1 by a refresh, and goes up by one only
     * after a page returns rows, so a failed or empty load asks for the same page again.
     */
    private int mPage = 1;
    private String mPeriodType;

    /**
     * Only the id and period type are put in the intent; initParams reads them back under the same
     * keys.
     */
    public static void start(Context context, String kpId, String periodType) {
        Intent intent = new Intent(context, KnowledgePracticeActivity.class);
        intent.putExtra(PARAM_KP_ID, kpId);
        intent.putExtra(PARAM_PERIOD_TYPE, periodType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_practive);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
        // Created before initViews builds the adapter, which is given this list; every later load
        // fills this same list.
        mArrayList = new ArrayList<>();

        mPeriodType = getIntent().getStringExtra(PARAM_PERIOD_TYPE);
        mKpId = getIntent().getStringExtra(PARAM_KP_ID);
    }

    @Override
    protected void initViews() {
        mRvKnowledgePractice = bindView(R.id.rv_knowledge_practice);
        mLoadMoreView = bindView(R.id.load_more_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRvKnowledgePractice.setLayoutManager(layoutManager);

        // Inflated with no parent, so it gets explicit full-width, wrap-height params before it
        // becomes the list header.
        mHeadView = View.inflate(this, R.layout.item_knowledge_point, null);
        mHeadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvKnowledgeTitle = mHeadView.findViewById(R.id.tv_knowledge_title);
        mTvKnowledgeContent = mHeadView.findViewById(R.id.tv_knowledge_content);

        // Hands this activity, as the IListener, to the indicator together with the list it
        // covers.
        mLoadMoreView.readyForWork(this, mRvKnowledgePractice);

        mKnowledgePracticeAdapter = new KnowledgePracticeAdapter(mArrayList);
        mRvKnowledgePractice.setAdapter(mKnowledgePracticeAdapter);

        mRvKnowledgePractice.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getKnowledgePracticeList(false);
            }
        });

        mRvKnowledgePractice.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getKnowledgePracticeList(true);
            }
        });

        // The header is added and the refresh started only after the adapter and both listeners
        // are set, so anything refresh() triggers finds them in place.
        mRvKnowledgePractice.addHeaderView(mHeadView);
        mRvKnowledgePractice.refresh();

        // The header text comes from its own request, independent of list paging and of mPage.
        getPracticeCount();
    }

    /**
     * Refresh (false) and load-more (true) share one request and differ only in page reset, row
     * clearing and which completion call ends the spinner. The page size is a fixed 20 per
     * request.
     */
    private void getKnowledgePracticeList(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }

        LearnRecordApi.ready.getPracticeList(mKpId, mPage, 20, LoginManager.getInstance().getChildrenStudentIdOrUserId(), mPeriodType).request(new ReqCallBack<KnowledgePracticeList>() {
            @Override
            public void onReqSuccess(KnowledgePracticeList response) {
                mLoadMoreView.success();

                // Assumes getQuestions() is non-null on success; its list may be empty or null,
                // which the check below treats alike.
                ArrayList<PracticeDetail> dataList = response.getQuestions().getDataList();
                if (isLoadMore) {
                    mRvKnowledgePractice.loadMoreComplete();
                } else {
                    // Old rows are dropped only once the new first page has arrived, so a failed
                    // refresh keeps showing them.
                    mArrayList.clear();
                    mRvKnowledgePractice.refreshComplete();
                }

                // Example: a refresh returning 20 rows replaces the list and sets mPage to 2; a
                // later load-more returning nothing leaves mPage at 2 and marks the end. An empty
                // first page just leaves the list empty.
                if (!CommonUtil.isEmpty(dataList)) {
                    mArrayList.addAll(dataList);
                    mPage++;
                } else {
                    if (isLoadMore) {
                        mRvKnowledgePractice.noMoreLoading();
                    }
                }
                mKnowledgePracticeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mLoadMoreView.error();
                if (isLoadMore) {
                    mRvKnowledgePractice.loadMoreComplete();
                } else {
                    mRvKnowledgePractice.refreshComplete();
                }
                // An empty error message falls back to the fixed text shown; otherwise the
                // server's message is shown as is.
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(KnowledgePracticeActivity.this, "服务器错误");
                } else {
                    ToastUtil.shortShow(KnowledgePracticeActivity.this, errorMessage);
                }
            }
        });
    }

    private void getPracticeCount() {
        LearnRecordApi.ready.getPracticeCount(mKpId, LoginManager.getInstance().getChildrenStudentIdOrUserId(), mPeriodType).request(new ReqCallBack<PracticeCountDetail>() {
            @Override
            public void onReqSuccess(PracticeCountDetail detail) {
                mTvKnowledgeTitle.setText(detail.getKnowledgeName());

                mTvKnowledgeContent.bindData(detail.getKnowledgeDesc());
            }

            // A failure here is ignored, so the header keeps whatever text it had.
            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The right title image opens a popup with a fixed explanation that can be dismissed by
        // touching outside.
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();

        } else if (i == R.id.title_right_image) {
            new XLAlertPopup.Builder(this, rootView)
                    .setTouchOutsideCancelable(true)
                    .setTitle("知识点说明")
                    .setContent("以IRT项目反应理论及艾宾浩斯遗忘曲线为理论基础，通过大数据技术充分考量学生的学习能力、题目难易程度、遗忘程度等客观学习因素，科学的分析得出学生对于该知识点掌握的概率，当掌握概率≥75%时，表明该学生对该知识点已掌握。")
                    .setPositiveText("我知道了")
                    .build()
                    .show();
        }
    }

    /**
     * Retry puts the indicator back into loading, reloads from page 1 and re-requests the header
     * details.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadMoreView.loading();
        getKnowledgePracticeList(false);
        getPracticeCount();
    }

}
