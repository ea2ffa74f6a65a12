/*
 * Shows a student's wrong answers as a paged, pull-to-refresh question list, with a horizontal
 * subject bar above it. Both are filled from LearnRecordApi requests that send the logged-in
 * child's student id, the current subject id and the period type. Refreshing or picking a subject
 * goes back to page 1 and replaces the list, while loading more appends the next page. The two
 * adapters hold the activity's own list objects, so each callback changes those lists and then
 * calls notifyDataSetChanged. mSubjectId is shared state: the subject bar writes it, and every
 * later list request, count request and the history screen read it.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.QuestionDetailAdapter;
import net.fenrezo.app.learnrecord.adapter.SubjectSelectAdapter;
import net.fenrezo.app.learnrecord.model.PracticeDetailList;
import net.fenrezo.app.learnrecord.model.QuestionDetailListBean;
import net.fenrezo.app.learnrecord.model.SubjectListCount;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class WrongAnswerActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    /**
     * Items requested per page; with 20, the server is asked for pages of 20 starting at page 1.
     */
    private static final int PARAM_PER_PAGE = 20;

    private LoadingIndicatorView mLoadingIndicatorView;
    private RecyclerView mRecyclerView;
    private XRecyclerView mRvHistoryAnswerList;

    private SubjectSelectAdapter mSubjectSelectAdapter;
    private QuestionDetailAdapter mAdapter;

    /**
     * Subject entries for the horizontal bar; mSubjectSelectAdapter holds this same list object,
     * so it is cleared and refilled rather than replaced.
     */
    private ArrayList<SubjectListCount.SubjectCountListBean> mArrayListSubject;
    /**
     * Questions from all fetched pages, shared with mAdapter in the same way.
     */
    private ArrayList<QuestionDetailListBean> mArrayList;

    /**
     * Both filters come from intent extras and stay null when the screen was opened with
     * start(Context); they are sent to the API unchanged.
     */
    private String mPeriodType;
    /**
     * Overwritten whenever the user taps a subject in the bar.
     */
    private String mSubjectId;

    /**
     * Next page to request: a refresh sets it to 1, and each non-empty page moves it up by one, so
     * after the first 20 items arrive it is 2 and the next load-more asks for page 2.
     */
    private int mPage;

    /**
     * Opens the screen with no filter extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WrongAnswerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen filtered by period type and subject id, which initParams reads back.
     */
    public static void start(Context context, String periodType, String subjectId) {
        Intent intent = new Intent(context, WrongAnswerActivity.class);
        intent.putExtra(PARAM_PERIOD_TYPE, periodType);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_answer);

        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
        // The lists are created before initViews so the adapters built there can wrap these exact
        // instances.
        mArrayList = new ArrayList<>();
        mArrayListSubject = new ArrayList<>();

        mPeriodType = getIntent().getStringExtra(PARAM_PERIOD_TYPE);
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
    }

    @Override
    protected void initViews() {

        mRecyclerView = bindView(R.id.rv_subject_select);
        mRvHistoryAnswerList = bindView(R.id.rv_history_answer_list);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);

        // Vertical list of wrong questions, backed by mArrayList.
        mAdapter = new QuestionDetailAdapter(mArrayList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvHistoryAnswerList.setLayoutManager(manager);
        mRvHistoryAnswerList.setAdapter(mAdapter);

        // Horizontal subject bar, backed by mArrayListSubject.
        mSubjectSelectAdapter = new SubjectSelectAdapter(mArrayListSubject);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager1);

        mRecyclerView.setAdapter(mSubjectSelectAdapter);


        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<QuestionDetailListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<QuestionDetailListBean> adapter, View itemView, QuestionDetailListBean item, int pos) {
                // question type 4: subjective question
                if (4 == item.getQuestionType()) {
                    ToastUtil.shortShow(WrongAnswerActivity.this, "主观题暂时无法查看");
                } else {
                    // Only non-subjective questions open the detail screen, which receives the
                    // tapped item and its position.
                    PracticeQuestionDetailActivity.start(WrongAnswerActivity.this, item, pos);
                }
            }
        });

        mSubjectSelectAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SubjectListCount.SubjectCountListBean>() {

                        @Override
                        public void onItemClick(EfficientAdapter<SubjectListCount.SubjectCountListBean> adapter, View itemView, SubjectListCount.SubjectCountListBean item, int pos) {
                            // Switching subject stores the new filter, marks only the tapped entry
                            // as checked, redraws the bar, then jumps to the top and refreshes so
                            // page 1 of the new subject replaces the old list.
                            mSubjectId = item.getSubjectId();
                            for (int i = 0; i < mArrayListSubject.size(); i++) {
                                if (i == pos) {
                                    mArrayListSubject.get(i).setCheck(true);
                                } else {
                                    mArrayListSubject.get(i).setCheck(false);
                                }
                            }

                            mSubjectSelectAdapter.notifyDataSetChanged();
                            mRvHistoryAnswerList.scrollToPosition(0);
                            mRvHistoryAnswerList.refresh();
                        }
                    }
        );

        // Passes this activity, an IListener, to the indicator along with the question list;
        // onErrorReLoadData below is the IListener method implemented here.
        mLoadingIndicatorView.readyForWork(this, mRvHistoryAnswerList);

        // A refresh restarts from page 1; a load-more fetches the page held in mPage and appends
        // it.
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

        // Nothing else in initViews requests the list, so this refresh, made after the listeners
        // are set, loads the first page; the subject counts are requested separately below.
        mRvHistoryAnswerList.refresh();

        getWrongAnswerCount();
    }

    /**
     * Requests one page of wrong questions. With isLoadMore false the page is reset to 1 and a
     * success clears the old items first; with true the page in mPage is appended. The matching
     * refresh or load-more spinner is stopped on both success and failure.
     */
    private void getWrongAnswer(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.wrongAnswerList(LoginManager.getInstance().getChildrenStudentId(), mSubjectId, mPage, PARAM_PER_PAGE, mPeriodType)
                .request(new ReqCallBack<PracticeDetailList>() {
                    @Override
                    public void onReqSuccess(PracticeDetailList detailList) {
                        mLoadingIndicatorView.success();
                        List<QuestionDetailListBean> list = detailList.getQuestionDetailList();

                        if (isLoadMore) {
                            mRvHistoryAnswerList.loadMoreComplete();
                        } else {
                            // Cleared only once the response arrives, so the old items stay
                            // visible while a refresh is in flight.
                            mArrayList.clear();
                            mRvHistoryAnswerList.refreshComplete();
                        }

                        if (!CommonUtil.isEmpty(list)) {
                            mArrayList.addAll(list);
                            // Moves on only after a non-empty page: page 1 with 20 items leaves
                            // mPage at 2, and an empty page 2 keeps it at 2 and marks the end of
                            // the list.
                            mPage++;
                        } else if (isLoadMore) {
                            // On a refresh an empty result just leaves the cleared list; the
                            // no-more state is set only for load-more.
                            mRvHistoryAnswerList.noMoreLoading();
                        }

                        // Checks the whole list, so an empty load-more after earlier pages does
                        // not show the empty state.
                        if (CommonUtil.isEmpty(mArrayList)) {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_white_book);
                            mLoadingIndicatorView.setEmptyText("暂无相关信息");
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed request leaves mPage unchanged, so the next attempt asks for
                        // the same page.
                        if (isLoadMore) {
                            mRvHistoryAnswerList.loadMoreComplete();
                        } else {
                            mRvHistoryAnswerList.refreshComplete();
                        }
                        // A null or empty message falls back to a generic server-error text.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(WrongAnswerActivity.this, "服务器错误");
                        } else {
                            ToastUtil.shortShow(WrongAnswerActivity.this, errorMsg);
                        }

                        mLoadingIndicatorView.error();
                    }
                });
    }

    /**
     * Loads per-subject counts for the bar, using the same student, subject and period filters as
     * the list.
     */
    private void getWrongAnswerCount() {
        LearnRecordApi.ready.wrongAnswerCount(LoginManager.getInstance().getChildrenStudentId(), mSubjectId, mPeriodType)
                .request(new ReqCallBack<SubjectListCount>() {
                    @Override
                    public void onReqSuccess(SubjectListCount subject) {
                        // Cleared before the size check, so an empty response empties the bar.
                        mArrayListSubject.clear();
                        List<SubjectListCount.SubjectCountListBean> list = subject.getSubjectCountList();
                        if (!CommonUtil.isEmpty(list)) {
                            // Hands the current subject id and the fresh list to QuestionUtil
                            // before they are shown.
                            QuestionUtil.setCheckSubject(mSubjectId, list);
                            mArrayListSubject.addAll(list);
                        }

                        mSubjectSelectAdapter.notifyDataSetChanged();
                    }

                    // A failure is ignored and leaves the bar as it was.
                    @Override
                    public void onReqFailed(String errorMsg) {

                    }
                });
    }

    /**
     * Retry from the error state: show loading, reload page 1 and reload the subject counts.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();

        getWrongAnswer(false);

        getWrongAnswerCount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {//返回
            finish();
        } else if (id == R.id.title_right_text) {//历史错题
            // Passes the current period and subject, including a subject picked in the bar.
            HistoryWrongActivity.start(this, mPeriodType, mSubjectId);
        }
    }
}
