/*
 * Lists a student's practice questions page by page in a vertical list, with a horizontal subject
 * selector above it. initViews wires both adapters to the field lists and hooks the list's refresh
 * and load-more events to getPracticeQuestionList. It then starts a first-page load and a
 * subject-count load side by side. Picking a subject replaces mSubjectId and triggers a refresh,
 * so the next list request is filtered by the new subject, while mPage tracks the next page to ask
 * for. Tapping a question opens PracticeQuestionDetailActivity with that item and its list
 * position.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.PracticeQuestionAdapter;
import net.fenrezo.app.learnrecord.adapter.SubjectSelectAdapter;
import net.fenrezo.app.learnrecord.model.PracticeDetailList;
import net.fenrezo.app.learnrecord.model.QuestionDetailListBean;
import net.fenrezo.app.learnrecord.model.SubjectListCount;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class PracticeQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener{

    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    private static final String PARAM_KP_ID = "PARAM_KP_ID";

    /**
     * Page size sent with every list request, so each successful page adds at most this many items
     * to mArrayListQuestion.
     */
    private static final int PARAM_PER_PAGE = 20;

    private RecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private XRecyclerView mRvPracticeQuestion;
    private LinearLayout mLinearLayout;

    private PracticeQuestionAdapter mPracticeQuestionAdapter;
    private SubjectSelectAdapter mSubjectSelectAdapter;

    private String mPeriodType;
    private String mSubjectId;
    /**
     * Next page number to request: it starts at 1, goes back to 1 on each refresh, and advances
     * only when a page comes back with items.
     */
    private int mPage = 1;
    /**
     * The adapters keep these same list instances, so they are changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<QuestionDetailListBean> mArrayListQuestion;
    private ArrayList<SubjectListCount.SubjectCountListBean> mArrayListSubject;


    /**
     * No extras are passed, so mPeriodType and mSubjectId read as null in initParams and both
     * filters go to the requests unset.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PracticeQuestionActivity.class);
        context.startActivity(starter);
    }

    /**
     * kpId is stored under PARAM_KP_ID and read back as the starting mSubjectId, which filters the
     * first question page and is handed to QuestionUtil.setCheckSubject with the subject counts.
     */
    public static void start(Context context, String PeriodType, String kpId) {
        Intent starter = new Intent(context, PracticeQuestionActivity.class);
        starter.putExtra(PARAM_KP_ID, kpId);
        starter.putExtra(PARAM_PERIOD_TYPE, PeriodType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_question);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
        // The lists are created here because initViews hands these exact instances to the two
        // adapters.
        mArrayListQuestion = new ArrayList<>();
        mArrayListSubject = new ArrayList<>();
        mPeriodType = getIntent().getStringExtra(PARAM_PERIOD_TYPE);
        mSubjectId = getIntent().getStringExtra(PARAM_KP_ID);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_subject_select);
        mRvPracticeQuestion = bindView(R.id.rv_practice_question);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mLinearLayout = bindView(R.id.ll_double_side_title);

        LinearLayoutManager mPracticeLayoutManager = new LinearLayoutManager(this);
        mPracticeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvPracticeQuestion.setLayoutManager(mPracticeLayoutManager);

        mPracticeQuestionAdapter = new PracticeQuestionAdapter(mArrayListQuestion);
        mRvPracticeQuestion.setAdapter(mPracticeQuestionAdapter);

        mLoadingIndicatorView.readyForWork(this, mRvPracticeQuestion, mLinearLayout);

        mSubjectSelectAdapter = new SubjectSelectAdapter(mArrayListSubject);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mSubjectSelectAdapter);

        mPracticeQuestionAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<QuestionDetailListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<QuestionDetailListBean> adapter, View v, QuestionDetailListBean data, int position) {
                // Questions of type 4 only show a short toast. Every other type opens the detail
                // screen, and the position passed becomes the number in front of the detail title.
                if (4 == data.getQuestionType()) {
                    ToastUtil.shortShow(PracticeQuestionActivity.this, "主观题暂时无法查看");
                } else {
                    PracticeQuestionDetailActivity.start(PracticeQuestionActivity.this, data, position);
                }
            }
        });

        mSubjectSelectAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SubjectListCount.SubjectCountListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SubjectListCount.SubjectCountListBean> adapter, View v, SubjectListCount.SubjectCountListBean data, int position) {
                // The filter is updated first, then only the tapped subject is marked checked.
                // Scrolling to the top and asking the list to refresh leads to the refresh
                // listener, which reloads page 1 for the new subject.
                mSubjectId = data.getSubjectId();
                for (int i = 0; i < mArrayListSubject.size(); i++) {
                    if (i == position) {
                        mArrayListSubject.get(i).setCheck(true);
                    } else {
                        mArrayListSubject.get(i).setCheck(false);
                    }
                }
                mSubjectSelectAdapter.notifyDataSetChanged();
                mRvPracticeQuestion.scrollToPosition(0);
                mRvPracticeQuestion.refresh();
            }
        });

        mRvPracticeQuestion.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getPracticeQuestionList(false);
            }
        });
        mRvPracticeQuestion.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getPracticeQuestionList(true);
            }
        });
        // Both requests go out together and their callbacks can arrive in any order. The subject
        // bar and the question list are filled independently of each other.
        mLoadingIndicatorView.loading();
        getPracticeQuestionList(false);
        getPracticeCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void getPracticeQuestionList(final boolean isLoadMore) {
        // A refresh restarts from page 1, while load-more keeps mPage as the last success left it.
        // For example, after two non-empty pages mPage is 3, so load-more asks for page 3 with 20
        // per page.
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.practiceQuestionList(mPeriodType, mSubjectId, LoginManager.getInstance().getChildrenStudentId(), mPage, PARAM_PER_PAGE).request(new ReqCallBack<PracticeDetailList>() {
            @Override
            public void onReqSuccess(PracticeDetailList result) {
                mLoadingIndicatorView.success();
                List<QuestionDetailListBean> bean = result.getQuestionDetailList();
                // Old items are cleared only once a refresh succeeds, so a failed refresh leaves
                // the previous list on screen.
                if (isLoadMore) {
                    mRvPracticeQuestion.loadMoreComplete();
                } else {
                    mArrayListQuestion.clear();
                    mRvPracticeQuestion.refreshComplete();
                }
                // The page advances only when items arrived. An empty load-more page marks the end
                // of the list, while an empty refresh just leaves the list cleared.
                if (!CommonUtil.isEmpty(bean)) {
                    mArrayListQuestion.addAll(bean);
                    mPage++;
                } else {
                    if (isLoadMore) {
                        mRvPracticeQuestion.noMoreLoading();
                    }
                }
                // This checks the whole accumulated list, so the empty state appears only when
                // nothing is loaded at all, for example when a refresh returns no items.
                if (CommonUtil.isEmpty(mArrayListQuestion)) {
                    mLoadingIndicatorView.empty();
                    mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_white_book);
                    mLoadingIndicatorView.setEmptyText("暂无相关信息");
                }
                mPracticeQuestionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Both refresh and load-more are ended because this callback serves either one.
                // mPage is left unchanged, so a retry asks for the same page again.
                mLoadingIndicatorView.error();
                mRvPracticeQuestion.refreshComplete();
                mRvPracticeQuestion.loadMoreComplete();
            }
        });
    }

    private void getPracticeCount() {
        LearnRecordApi.ready.practiceQuestionCount(mPeriodType, mSubjectId, LoginManager.getInstance().getChildrenStudentId()).request(new ReqCallBack<SubjectListCount>() {
            @Override
            public void onReqSuccess(SubjectListCount result) {
                // The list is cleared even when the response holds no subjects, which leaves an
                // empty bar. New items get the current mSubjectId applied through QuestionUtil
                // before they reach the adapter.
                mArrayListSubject.clear();
                List<SubjectListCount.SubjectCountListBean> subjectCountListBeanList = result.getSubjectCountList();
                if (!CommonUtil.isEmpty(subjectCountListBeanList)) {
                    QuestionUtil.setCheckSubject(mSubjectId, subjectCountListBeanList);
                    mArrayListSubject.addAll(subjectCountListBeanList);
                }
                mSubjectSelectAdapter.notifyDataSetChanged();
            }

            // A failed count request is ignored, so the subject bar keeps whatever it last showed.
            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        getPracticeCount();
        getPracticeQuestionList(false);
    }

}
