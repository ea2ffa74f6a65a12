/*
 * Shows a student's answered-question history, filtered by subject and period, with a horizontal
 * subject bar above a vertically paged question list. initParams reads the period and starting
 * subject from the launching intent before initViews builds both lists, wires their listeners and
 * starts the first loads. Tapping a subject stores its id in mSubjectId and reloads the question
 * list from page 1, so every later request reads that shared field. Both requests refill the
 * ArrayLists the adapters were built on and then notify the adapters, while LoadingIndicatorView
 * switches the question area between loading, content, empty and error.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import net.fenrezo.android.ui.widget.custom.DoubleSideTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.HistoryAnswerAdapter;
import net.fenrezo.app.learnrecord.adapter.SubjectSelectAdapter;
import net.fenrezo.app.learnrecord.model.HistoryAnswerList;
import net.fenrezo.app.learnrecord.model.SubjectListCount;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class HistoryWrongActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Page size sent with every question-list request; each load-more adds at most this many
     * items.
     */
    private static final int PARAM_PER_PAGE = 20; //历史做题记录，每页条数

    private XRecyclerView mRvHistoryAnswerList;
    private HistoryAnswerAdapter mHistoryAnswerAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;
    private RecyclerView mRecyclerView;
    private DoubleSideTextView mDoubleSideTextView;
    private SubjectSelectAdapter mSubjectSelectAdapter;
    /**
     * Next page to request: reset to 1 on a refresh and raised by one only after a page returns
     * items, so a failed or empty load-more asks for the same page again.
     */
    private int mPage;
    /**
     * Result filter sent unchanged with each question-list request; nothing in this class changes
     * it.
     */
    private String mQuestionResult = "0";
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";

    /**
     * Backing list shared with mHistoryAnswerAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the current items.
     */
    private ArrayList<HistoryAnswerList.QuestionDetailListBean> mArrayList;
    private ArrayList<SubjectListCount.SubjectCountListBean> mArrayListSubject;
    private String mPeriodType;
    private String mSubjectId;


    /**
     * Starts without extras, so mPeriodType and mSubjectId stay null and are sent as null in the
     * requests.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, HistoryWrongActivity.class));
    }

    public static void start(Context context, String periodType, String subjectId) {
        Intent intent = new Intent(context, HistoryWrongActivity.class);
        intent.putExtra(PARAM_PERIOD_TYPE, periodType);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_wrong);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
        mArrayListSubject = new ArrayList<>();
        mArrayList = new ArrayList<>();
        // Either extra may be absent, leaving the field null; mSubjectId is later overwritten
        // whenever a subject is tapped.
        mPeriodType = getIntent().getStringExtra(PARAM_PERIOD_TYPE);
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
    }

    /* bindView */
    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) bindView(R.id.rv_subject_select);
        mRvHistoryAnswerList = (XRecyclerView) bindView(R.id.rv_history_answer_list);

        // The adapter holds the same mArrayList instance that getWrongAnswer edits, which is why
        // initParams must create it before initViews runs.
        mHistoryAnswerAdapter = new HistoryAnswerAdapter(mArrayList);
        mDoubleSideTextView = (DoubleSideTextView) bindView(R.id.ll_double_side_title);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSubjectSelectAdapter = new SubjectSelectAdapter(mArrayListSubject);
        LinearLayoutManager subjectLinearLayoutManager = new LinearLayoutManager(this);
        subjectLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(subjectLinearLayoutManager);
        mRecyclerView.setAdapter(mSubjectSelectAdapter);
        mHistoryAnswerAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<HistoryAnswerList.QuestionDetailListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<HistoryAnswerList.QuestionDetailListBean> adapter, View view, HistoryAnswerList.QuestionDetailListBean bean, int position) {
                // Items of question type 4 only show a toast and are not opened in the detail
                // screen.
                if (4 == bean.getQuestionType()) {
                    ToastUtil.shortShow(HistoryWrongActivity.this, "主观题暂时无法查看");
                    return;
                }
                PracticeQuestionDetailActivity.start(HistoryWrongActivity.this, bean.getQuestionId(), bean.getSubjectId(), position);
            }
        });
        mSubjectSelectAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SubjectListCount.SubjectCountListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SubjectListCount.SubjectCountListBean> adapter, View view, SubjectListCount.SubjectCountListBean bean, int position) {
                // The tapped subject becomes the filter for all later question requests, load-more
                // included.
                mSubjectId = bean.getSubjectId();
                // Leaves exactly the tapped subject checked; for example, tapping index 2 of 5
                // unchecks items 0, 1, 3 and 4.
                for (int i = 0; i < mArrayListSubject.size(); i++) {
                    if (i == position) {
                        mArrayListSubject.get(i).setCheck(true);
                    } else {
                        mArrayListSubject.get(i).setCheck(false);
                    }
                }
                mSubjectSelectAdapter.notifyDataSetChanged();
                // Scrolls to the top before refreshing so the reloaded first page is shown from
                // its start.
                mRvHistoryAnswerList.scrollToPosition(0);
                mRvHistoryAnswerList.refresh();
            }
        });

        // Registers this activity as the IListener so the indicator's error state can call
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRvHistoryAnswerList, mDoubleSideTextView);
        mRvHistoryAnswerList.setLayoutManager(linearLayoutManager);
        mRvHistoryAnswerList.setAdapter(mHistoryAnswerAdapter);
        mRvHistoryAnswerList.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getWrongAnswer(false);
            }
        });
        mRvHistoryAnswerList.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getWrongAnswer(true);
            }
        });
        // Called after both listeners are set, so the refresh listener that loads page 1 is
        // already in place; the subject bar is requested alongside it.
        mRvHistoryAnswerList.refresh();
        getSubjectCount();
    }

    /**
     * Loads one page of questions: false replaces the list with page 1, true appends the next
     * page. Example: a refresh that returns 20 items leaves mPage at 2, so the next load-more asks
     * for page 2; if that page comes back empty, noMoreLoading is called and mPage stays at 2.
     */
    private void getWrongAnswer(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.historyWrongAnswerList(mSubjectId, mQuestionResult, LoginManager.getInstance().getChildrenStudentId(), mPage, PARAM_PER_PAGE, mPeriodType)
                .request(new ReqCallBack<HistoryAnswerList>() {
                    @Override
                    public void onReqSuccess(HistoryAnswerList result) {
                        mLoadingIndicatorView.success();
                        List<HistoryAnswerList.QuestionDetailListBean> list = result.getQuestionDetailList();
                        if (isLoadMore) {
                            mRvHistoryAnswerList.loadMoreComplete();
                        } else {
                            // Cleared only when the response arrives, so the old items stay
                            // visible while a refresh is in flight.
                            mArrayList.clear();
                            mRvHistoryAnswerList.refreshComplete();
                        }

                        if (!CommonUtil.isEmpty(list)) {
                            mArrayList.addAll(list);
                            mPage++;
                        } else if (isLoadMore) {
                            mRvHistoryAnswerList.noMoreLoading();
                        }
                        // Checks the whole list, not just this page, so an empty load-more after
                        // earlier pages keeps the content visible.
                        if (CommonUtil.isEmpty(mArrayList)) {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_white_book);
                            mLoadingIndicatorView.setEmptyText("暂无相关信息");
                        }
                        mHistoryAnswerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // Ends whichever spinner started this request before the error state is
                        // shown.
                        if (isLoadMore) {
                            mRvHistoryAnswerList.loadMoreComplete();
                        } else {
                            mRvHistoryAnswerList.refreshComplete();
                        }
                        mLoadingIndicatorView.error();
                    }
                });
    }

    /**
     * Loads the per-subject counts for the subject bar, using the current period and subject.
     */
    private void getSubjectCount() {
        LearnRecordApi.ready.historyWrongCount(LoginManager.getInstance().getChildrenStudentId(), mPeriodType, mSubjectId)
                .request(new ReqCallBack<SubjectListCount>() {
                    @Override
                    public void onReqSuccess(SubjectListCount result) {
                        mArrayListSubject.clear();
                        List<SubjectListCount.SubjectCountListBean> subjectCountList = result.getSubjectCountList();
                        if (!CommonUtil.isEmpty(subjectCountList)) {
                            // The current subject id is passed to QuestionUtil with the fresh list
                            // before that list is added to the bar.
                            QuestionUtil.setCheckSubject(mSubjectId, subjectCountList);
                            mArrayListSubject.addAll(subjectCountList);
                        }
                        mSubjectSelectAdapter.notifyDataSetChanged();
                    }

                    // A failure leaves the subject bar with whatever it held before.
                    @Override
                    public void onReqFailed(String errorMessage) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }


    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        getWrongAnswer(false);
        getSubjectCount();
    }
}
