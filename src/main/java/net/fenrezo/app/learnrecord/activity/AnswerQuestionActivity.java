/*
 * Lists the questions of a challenge or task in one of three modes, chosen by the type extra that
 * the start helpers put in the intent. initParams reads the extras, initViews sets up the action
 * bar, adapter, recycler helper and listeners, and bindDatas, pull-to-refresh and error reload all
 * go through getData. getData picks one request by mode, and each success goes through updateUI.
 * Tapping an item opens the question viewer with answers shown, built either from the flat list or
 * from the group lists keyed by order.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.AnswerQuestionAdapter;
import net.fenrezo.app.learnrecord.model.HistoryQuestionDTO;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.Re_EndlessHistory;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class AnswerQuestionActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    /**
     * These private keys name the intent extras. The three public values below are the possible
     * contents of the type extra.
     */
    private static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    private static final String PARAM_TASK_ID = "PARAM_TASK_ID";
    private static final String PARAM_ACTIVITY_TYPE = "PARAM_ACTIVITY_TYPE";
    public static final String PARAM_ACTIVITY_CURRENT = "PARAM_ACTIVITY_CURRENT";
    public static final String PARAM_ACTIVITY_HISTORY = "PARAM_ACTIVITY_HISTORY";
    public static final String PARAM_ACTIVITY_HISTORY_ENDLESS = "PARAM_ACTIVITY_HISTORY_ENDLESS";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_RIGHT_TITLE = "PARAM_RIGHT_TITLE";
    private static final String PARAM_COACH_MODE = "PARAM_COACH_MODE";

    private XLActionbarLayout mXlActionBarAnswerQuestion;
    private XLRecyclerView mRvAnswerQuestion;
    private AnswerQuestionAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private String mType;
    private String mChallengeId;
    private String mTaskId;
    /**
     * True for the current and endless modes and false for the history mode. It switches both the
     * adapter and the click handler between flat and grouped handling.
     */
    private boolean isHistoryType;
    private String mTitle;
    private String mRightTitle;


    /**
     * Holds the same items the adapter shows and is replaced on each successful load. The
     * flat-mode click handler indexes into it by position.
     */
    private ArrayList<QuestionDto.QuestionDetailBean> mQuestionDetailBeanArrayList;
    /**
     * Maps a group's order to that group's question list. It is filled only by the history request
     * and read when an item is clicked in grouped mode.
     */
    private SparseArray<ArrayList<QuestionDto.QuestionDetailBean>> mQuestionSparseArray;
    /**
     * Stays 0 unless the coach-mode history helper puts 1 in the intent. It is passed unchanged to
     * the question viewer.
     */
    private int mCoachMode = 0;

    public static void startByCurrent(Context context, String challengeId, String taskId, String title, String rightTitle) {
        Intent intent = new Intent(context, AnswerQuestionActivity.class);
        intent.putExtra(PARAM_ACTIVITY_TYPE, PARAM_ACTIVITY_CURRENT);
        intent.putExtra(PARAM_TASK_ID, taskId);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        context.startActivity(intent);
    }

    public static void startByHistory(Context context, String taskId, String title, String rightTitle) {
        Intent intent = new Intent(context, AnswerQuestionActivity.class);
        intent.putExtra(PARAM_ACTIVITY_TYPE, PARAM_ACTIVITY_HISTORY);
        intent.putExtra(PARAM_TASK_ID, taskId);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        context.startActivity(intent);
    }

    public static void startByEndlessHistory(Context context, String challengeId, String title, String rightTitle) {
        Intent intent = new Intent(context, AnswerQuestionActivity.class);
        intent.putExtra(PARAM_ACTIVITY_TYPE, PARAM_ACTIVITY_HISTORY_ENDLESS);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        context.startActivity(intent);
    }

    /**
     * The coach extra is written only when the flag is true, so in the other case the screen reads
     * the default of 0.
     */
    public static void startByHistory(Context context, String taskId, String title, String rightTitle, boolean isCoachMode) {
        Intent intent = new Intent(context, AnswerQuestionActivity.class);
        intent.putExtra(PARAM_ACTIVITY_TYPE, PARAM_ACTIVITY_HISTORY);
        intent.putExtra(PARAM_TASK_ID, taskId);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        if (isCoachMode) {
            intent.putExtra(PARAM_COACH_MODE, 1);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        setStatusBarColor(getResources().getColor(R.color.color007bed));
    }

    @Override
    protected void initParams() {
        mQuestionDetailBeanArrayList = new ArrayList<>();
        mQuestionSparseArray = new SparseArray<>();
        mType = getIntent().getStringExtra(PARAM_ACTIVITY_TYPE);
        mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
        mTaskId = getIntent().getStringExtra(PARAM_TASK_ID);
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mRightTitle = getIntent().getStringExtra(PARAM_RIGHT_TITLE);
        mCoachMode = getIntent().getIntExtra(PARAM_COACH_MODE, mCoachMode);
        // A missing or unknown type leaves this false, and getData then falls through to the
        // history request.
        isHistoryType = PARAM_ACTIVITY_CURRENT.equals(mType) || PARAM_ACTIVITY_HISTORY_ENDLESS.equals(mType);
    }

    @Override
    protected void initViews() {
        mXlActionBarAnswerQuestion = bindView(R.id.xl_action_bar_answer_question);
        mRvAnswerQuestion = bindView(R.id.rv_answer_question);
        mAdapter = new AnswerQuestionAdapter(isHistoryType);
        bindView(R.id.title_right_text);
        mXlActionBarAnswerQuestion.setTitle(mTitle);
        // The right-side text is hidden when empty. The history screen opened from that text is
        // given an empty right title, so it does not show the button again.
        if (TextUtils.isEmpty(mRightTitle)) {
            mXlActionBarAnswerQuestion.getTitleRightTextView().setVisibility(View.GONE);
        } else {
            mXlActionBarAnswerQuestion.getTitleRightTextView().setVisibility(View.VISIBLE);
            mXlActionBarAnswerQuestion.setRightText(mRightTitle, this);
        }
        mRvAnswerQuestion.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvAnswerQuestion, mAdapter, this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LearnQuestionActivity.LearnQuestionParam learnQuestionParam = new LearnQuestionActivity.LearnQuestionParam();
                learnQuestionParam.mCoachMode = mCoachMode;
                if (isHistoryType) {
                    learnQuestionParam.questionList = LearnHelper.toMQuestionListFromHistory(mQuestionDetailBeanArrayList);
                    learnQuestionParam.questionIndex = position;
                } else {
                    learnQuestionParam.questionList = LearnHelper.toMQuestionListFromHistory(mQuestionSparseArray.get(mAdapter.getItem(position).order));
                    learnQuestionParam.questionIndex = mAdapter.getItem(position).realPosition;
                }

                // Answers are always shown, and request code 0 is passed to the launcher.
                learnQuestionParam.showAnswer = true;
                LearnHelper.startSmartQuestionActivity(AnswerQuestionActivity.this, learnQuestionParam, 0);
            }
        });


        // A refresh repeats the same request for the current mode.
        mRvAnswerQuestion.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        mRvAnswerQuestion.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
        getData();
    }

    private void getData() {
        // Only the current and endless values are matched. Every other value, including null,
        // loads the history list.
        if (PARAM_ACTIVITY_CURRENT.equals(mType)) {
            getCurrentQuestionList();
        } else if (PARAM_ACTIVITY_HISTORY_ENDLESS.equals(mType)) {
            getEndlessQuestion();
        } else {
            getHistoryQuestionList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_right_text) {
            // Opens the history list for the same task, with the title "历史答题" and no right title.
            startByHistory(this, mTaskId, "历史答题", "");
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        getData();
    }

    private void getCurrentQuestionList() {
        mRecyclerViewHelper.query(LearnRecordApi.ready.getCurrentQuestion(mChallengeId), new ReqCallBackV2<QuestionDto>() {
            @Override
            public void onReqSuccess(QuestionDto result) {
                updateUI(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void getHistoryQuestionList() {
        mRecyclerViewHelper.query(LearnRecordApi.ready.getHistoryQuestion(mTaskId), new ReqCallBackV2<HistoryQuestionDTO>() {
            @Override
            public void onReqSuccess(HistoryQuestionDTO result) {
                // The grouped history response is flattened by LearnHelper before it is shown.
                updateUI(LearnHelper.toQuestionDto(result.wrapper));
                // The map is cleared before refilling so groups from an earlier load do not
                // remain. If two groups share an order, the later one replaces the earlier.
                if (!CommonUtil.isEmpty(mQuestionSparseArray)) {
                    mQuestionSparseArray.clear();
                }
                for (HistoryQuestionDTO.WrapperBean bean : result.wrapper) {
                    mQuestionSparseArray.put(bean.order, bean.challengeQueList);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void getEndlessQuestion() {
        mRecyclerViewHelper.query(LearnRecordApi.ready.getEndlessQuestion(mChallengeId), new ReqCallBackV2<Re_EndlessHistory>() {
            @Override
            public void onReqSuccess(Re_EndlessHistory inResult) {
                // An empty wrapper is routed to the failure path with code "服务器错误" and an empty
                // message, so the helper shows its error state instead of an empty list.
                if (CommonUtil.isEmpty(inResult.wrapper)) {
                    onReqFailed("服务器错误", "");
                    return;
                }
                updateUI(inResult.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * The list is cleared and refilled so it matches exactly what the helper passes to the
     * adapter. Click handling relies on the two staying in step.
     */
    private void updateUI(List<QuestionDto.QuestionDetailBean> wrapper) {
        mQuestionDetailBeanArrayList.clear();
        mQuestionDetailBeanArrayList.addAll(wrapper);
        mRecyclerViewHelper.handleDataSuccess(wrapper);
    }
}
