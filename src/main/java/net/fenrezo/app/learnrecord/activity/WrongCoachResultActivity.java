/*
 * Shows the outcome of a wrong-question coaching round: two HTML summary texts, the correct and
 * wrong counts, the time used, and a numbered grid with each cell marked correct or wrong. The
 * page is filled in one of two ways. On the Intent path, start() packs the questions, the submit
 * result and the practice parameters into a Serializable Param, and bindDatas draws everything at
 * once. On the notification path, two network calls keyed by the notification id fetch the result
 * summary and the question history, and setFetchResult draws the page only after both have
 * arrived. Tapping a grid cell reopens the questions in answer-viewing mode through LearnHelper,
 * and the bottom button starts another round after a VIP check.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.HistoryQuestionDTO;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_SubmitLearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachResult;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;

/**
 * 两种进入方式：通过 Intent 传入提交结果；或从通知进入，按 taskId 请求结果和题目
 */
@XLRouteAnno("learnRecord/wrongCoachResult")
public class WrongCoachResultActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * Intent extra key under which start() stores the Param and from which initParams reads it
     * back.
     */
    private static final String PARAM_BEAN = "PARAM_BEAN";
    private TextView mTvQuestionCount;
    private TextView mTvCoachResult;
    private TextView mTvCorrectCount;
    private TextView mTvWrongCount;
    private TextView mTvAnswerTime;
    private GridView mGridView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvBeingExercise;

    /**
     * Set only on the Intent path, so bindDatas and onClick use null here to tell the two entry
     * paths apart.
     */
    private Param mParam;

    /**
     * A value of 1 means correction mode, shown as "继续订正"; any other value shows "继续巩固". It starts
     * at 1 and is overwritten by the launch parameter or by the fetched result.
     */
    private int mCoachType = 1;

    /**
     * Notification id, used as the task id for both fetches.
     */
    private String mTaskId;


    /**
     * Two request slots for the notification path. A non-null slot means its request is pending or
     * has already succeeded, so the fetch methods skip it. A failure clears its slot, so a retry
     * repeats only the request that failed.
     */
    private static final int CALL_LEN = 2;
    private static final int CALL_RESULT_INDEX = 0;
    private static final int CALL_QUES_INDEX = 1;
    private XLCall[] mCalls;

    /**
     * Both results are reset to null before their request is sent, so setFetchResult waits for
     * fresh data from both.
     */
    private RE_WrongCoachResult.WrapperBean mResultWrongCoach;
    private HistoryQuestionDTO mResultQues;


    /**
     * Before launching, this marks the options of every question whose type converts to 3 and that
     * has right-answer ids. An option's isStuans becomes "1" when its answerId is among
     * rightAnswerIds and "0" otherwise. For example, right ids [a2] over options a1, a2, a3 give
     * "0", "1", "0". The caller's question objects are changed in place.
     */
    public static void start(final Context context, final List<M_LearnQuestion> questions,
                             final RE_SubmitLearnQuestion.WrapperBean submitResultBean,
                             LearnQuestionActivity.LearnQuestionParam param) {
        Intent intent = new Intent(context, WrongCoachResultActivity.class);

        // 按正确答案标记类型为 3 的题目的选项
        if (submitResultBean != null && !CommonUtil.isEmpty(submitResultBean.correctingQuestions)) {
            for (RE_CorrectingQuestionModel.CorrectingResultDetail detail : submitResultBean.correctingQuestions) {
                if (CommonUtil.isEmpty(detail.rightAnswerIds)) {
                    continue;
                }

                M_Question question = QuestionUtils.searchQuestion(questions, detail.questionId);
                if (question == null || ConvertUtil.toIntForServer(question.getQType()) != 3) {
                    continue;
                }

                // The cast relies on searchQuestion returning an element of the M_LearnQuestion
                // list that was passed in.
                List<AnswersBean> answerList = ((M_LearnQuestion) question).getServerAnswerList();
                for (AnswersBean answersBean : answerList) {
                    answersBean.isStuans = detail.rightAnswerIds.contains(answersBean.answerId) ? "1" : "0";
                }
            }
        }

        Param paramBean = new Param();
        paramBean.mQuestions = questions;
        paramBean.mSubmitResultBean = submitResultBean;
        paramBean.mLearnQuestionParam = param;

        // Param and everything it references must be serializable at runtime for this Serializable
        // extra to work.
        intent.putExtra(PARAM_BEAN, paramBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lr_activity_wrong_coach_result);
        setStatusBarColor(ContextCompat.getColor(this, R.color.color475CCF));
    }

    @Override
    protected void onDestroy() {
        // mCalls stays null on the Intent path. On the notification path, this cancels whichever
        // of the two requests is still held.
        super.onDestroy();
        if (mCalls != null) {
            for (XLCall call : mCalls) {
                if (call != null) {
                    call.cancel();
                }
            }
        }
    }

    @Override
    protected void initParams() {
        super.initParams();

        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 17);

        // mIsFromNotification comes from the base class. The notification path only reads the task
        // id and allocates the call slots. The Intent path needs a non-empty question list, a
        // submit result and practice parameters; without them the page shows a toast and closes.
        if (mIsFromNotification) {
            mTaskId = getNotifyId();

            mCalls = new XLCall[CALL_LEN];
        } else {
            mParam = (Param) getIntent().getSerializableExtra(PARAM_BEAN);

            if (mParam == null || CommonUtil.isEmpty(mParam.mQuestions)
                    || mParam.mSubmitResultBean == null || mParam.mLearnQuestionParam == null) {
                ToastUtil.toastBottom(this, "获取结果失败");
                finish();
                return;
            }

            mCoachType = mParam.mLearnQuestionParam.wrongCoachType;
        }
    }

    @Override
    protected void initViews() {
        mTvQuestionCount = bindView(R.id.tv_question_count);
        mTvCoachResult = bindView(R.id.tv_coach_result_desc);
        mTvCorrectCount = bindView(R.id.tv_answer_count);
        mTvWrongCount = bindView(R.id.tv_answer_right_rate);
        mTvAnswerTime = bindView(R.id.tv_answer_time);
        mGridView = bindView(R.id.gridview);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mTvBeingExercise = bindViewWithClick(R.id.tv_bottom_btn_being_exercise);


        bindViewWithClick(R.id.title_left_image);
        bindViewWithClick(R.id.tv_bottom_btn_quit);
    }

    @Override
    public void bindDatas() {
        if (mParam != null) {
            // 跳转进来的 逻辑
            setData(mParam.mSubmitResultBean.above, mParam.mSubmitResultBean.below, mParam.mSubmitResultBean.rNum, mParam.mSubmitResultBean.restNum, mParam.mSubmitResultBean.useTime);

            final SubmitResultGriddapter gridAdapter = new SubmitResultGriddapter(mParam);
            mGridView.setAdapter(gridAdapter);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showAnswerQuestion(gridAdapter, position);
                }
            });

            mTvBeingExercise.setText(isWrongCorrect() ? "继续订正" : "继续巩固");
        } else {
            // The loading indicator wraps the result container, and the bottom buttons stay hidden
            // on this path.
            mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_result_container));

            bindView(R.id.ll_bottom_btn).setVisibility(View.GONE);

            fetchDataFromTaskId();
        }
    }

    private void fetchDataFromTaskId() {
        // The non-short-circuit |= makes sure both fetches are attempted, and the loading state
        // shows if at least one request starts. For example, if the result was already fetched and
        // the questions failed, the first call returns false and the second returns true, so
        // loading still shows.
        boolean fetchData = fetchCoachResultFromTaskId();
        fetchData |= fetchQuestionFromTaskId();
        if (fetchData) {
            mLoadingIndicatorView.loading();
        }
    }

    //region 通知进来 获取的

    private boolean fetchCoachResultFromTaskId() {
        // A held slot means this request is in flight or done, so it is not sent again.
        if (mCalls[CALL_RESULT_INDEX] != null) {
            return false;
        }
        mResultWrongCoach = null;

        mCalls[CALL_RESULT_INDEX] = LearnRecordApi.ready.getWrongCoachResult(mTaskId)
                .requestV2(new ReqCallBackV2<RE_WrongCoachResult>() {
                    @Override
                    public void onReqSuccess(RE_WrongCoachResult response) {
                        // An empty wrapper goes through the same failure callback, so the slot is
                        // cleared and the error is shown.
                        if (response.wrapper == null) {
                            onReqFailed("请求练习结果失败", "");
                            return;
                        }
                        mResultWrongCoach = response.wrapper;

                        setFetchResult();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // Clearing the slot lets onErrorReLoadData request it again.
                        mCalls[CALL_RESULT_INDEX] = null;

                        mLoadingIndicatorView.error(errorMsg, errorCode);
                    }
                });
        return true;
    }

    private boolean fetchQuestionFromTaskId() {
        if (mCalls[CALL_QUES_INDEX] != null) {
            return false;
        }
        mResultQues = null;
        mCalls[CALL_QUES_INDEX] = LearnRecordApi.ready.getHistoryQuestion(mTaskId)
                .requestV2(new ReqCallBackV2<HistoryQuestionDTO>() {
                    @Override
                    public void onReqSuccess(HistoryQuestionDTO response) {
                        // The response is stored without a wrapper check; setFetchResult reads
                        // mResultQues.wrapper.
                        mResultQues = response;

                        setFetchResult();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mCalls[CALL_QUES_INDEX] = null;

                        mLoadingIndicatorView.error(errorMsg, errorCode);
                    }
                });
        return true;
    }

    private void setFetchResult() {
        // Each success callback calls this method, and it proceeds only when both results are
        // present, so the order in which responses arrive does not matter.
        if (mResultQues != null && mResultWrongCoach != null) {
            ArrayList<M_LearnQuestion> questions = LearnHelper.toMQuestionListFromHistory(LearnHelper.toQuestionDto(mResultQues.wrapper));

            // A history that converts to no questions shows the empty state instead of the grid.
            if (CommonUtil.isEmpty(questions)) {
                mLoadingIndicatorView.empty();
                return;
            }

            long useTime = 0;
            int correctCount = 0;
            int wrongCount = 0;

            // Counts come from each question's isRw, and the use times are summed. For example,
            // questions right, wrong, right with 20000, 15000 and 5000 ms give 2 correct, 1 wrong
            // and 40000 in total.
            for (M_LearnQuestion question : questions) {
                if (question.isRw()) {
                    correctCount++;
                } else {
                    wrongCount++;
                }
                useTime += question.getUseTime();
            }

            setData(mResultWrongCoach.above, mResultWrongCoach.below, correctCount, wrongCount, useTime);

            // The fetched coach type replaces the default before the button label is chosen.
            mCoachType = mResultWrongCoach.coachType;

            // The label is set only for students, but the bottom bar stays hidden on this path.
            if (isShowBottomBtn()) {
                mTvBeingExercise.setText(isWrongCorrect() ? "继续订正" : "继续巩固");
            }
            final ViewWrongCoachResultGridAdapter finalGridAdapter = new ViewWrongCoachResultGridAdapter(questions);
            mGridView.setAdapter(finalGridAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showAnswerQuestion(finalGridAdapter, position);
                }
            });

            mLoadingIndicatorView.success();
        }
    }

    //endregion

    private void setData(String above, String below, int correctCount, int wrongCount, long useTime) {
        // above and below are server texts rendered as HTML.
        mTvQuestionCount.setText(HtmlUtil.fromHtml(above));
        mTvCoachResult.setText(HtmlUtil.fromHtml(below));

        mTvCorrectCount.setText(String.valueOf(correctCount));
        mTvWrongCount.setText(String.valueOf(wrongCount));
        // useTime is treated as milliseconds and truncated to whole seconds before formatting; for
        // example, 40500 becomes 40.
        mTvAnswerTime.setText(DateTimeUtil.formatSecondForClockFriendly((int) (useTime / 1000)));
    }

    private boolean isWrongCorrect() {
        return mCoachType == 1;
    }

    /**
     * Only a logged-in student counts here.
     */
    private boolean isShowBottomBtn() {
        return LoginManager.getInstance().isStudent();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.tv_bottom_btn_being_exercise) {
            // On the notification path mParam is null, so this button just closes the page.
            if (mParam == null || mParam.mLearnQuestionParam == null
                    || mParam.mSubmitResultBean == null) {
                finish();
                return;
            }
            onBeingExerciseClick();
        } else if (vId == R.id.tv_bottom_btn_quit) {
            // RESULT_OK is returned both here and after a new round is started.
            setResult(RESULT_OK);
            finish();
        } else {
            super.onClick(v);
        }
    }

    private void onBeingExerciseClick() {
        // VipLimitCallback receives this activity and a view. The override defers to super and
        // continues only when super reports success.
        WrongWorkHelper.queryWrongVip(new WrongWorkHelper.VipLimitCallback(this, mTvQuestionCount) {
            @Override
            protected boolean onQuerySuccess(Re_Jurisdiction re) {
                boolean success = super.onQuerySuccess(re);
                if (success) {
                    // 把上一张试卷的taskId 给替换了
                    mParam.mLearnQuestionParam.taskId = mParam.mSubmitResultBean.taskId;
                    LearnHelper.startSmartQuestionActivity(WrongCoachResultActivity.this, mParam.mLearnQuestionParam, -1);

                    setResult(RESULT_OK);
                    finish();
                }
                return success;
            }
        });
    }

    /**
     * Makes sure the correcting details are copied onto the question objects only once per
     * activity instance, on the first grid tap.
     */
    private boolean mFilledSubmitResult;


    private void showAnswerQuestion(final SubmitResultGriddapter gridAdapter, int position) {

        if (!mFilledSubmitResult) {
            mFilledSubmitResult = true;

            // Questions and correcting details are paired by list index, not by question id. A
            // null detail leaves its question unchanged, and only non-null id lists overwrite the
            // question's existing ones.
            for (int i = 0; i < mParam.mQuestions.size(); i++) {
                M_LearnQuestion question = mParam.mQuestions.get(i);
                RE_CorrectingQuestionModel.CorrectingResultDetail item = CommonUtil.getItem(gridAdapter.mCorrectList, i);

                if (item != null) {
                    question.setRw(String.valueOf(item.isCorrect()));
                    if (item.rightAnswerIds != null) {
                        question.mRightAnswerIds = item.rightAnswerIds;
                    }
                    if (item.wrongAnswerIds != null) {
                        question.mWrongAnswerIds = item.wrongAnswerIds;
                    }
                }
            }
        }


        // The task id, answer mode, tapped position and a new ArrayList of the questions are set
        // on the clone() result, not on mParam.mLearnQuestionParam itself.
        LearnQuestionActivity.LearnQuestionParam learnParam = mParam.mLearnQuestionParam.clone();
        learnParam.taskId = mParam.mSubmitResultBean.taskId;
        learnParam.showAnswer = true;
        learnParam.questionIndex = position;
        learnParam.questionList = new ArrayList<>(mParam.mQuestions);

        LearnHelper.startSmartQuestionActivity(this, learnParam, -1);
    }

    private void showAnswerQuestion(final ViewWrongCoachResultGridAdapter gridAdapter, int position) {
        // The notification path builds a fresh parameter with mCoachMode 1 and passes the fetched
        // list itself, not a copy.
        LearnQuestionActivity.LearnQuestionParam param = new LearnQuestionActivity.LearnQuestionParam();
        param.mCoachMode = 1;
        param.showAnswer = true;
        param.questionIndex = position;
        param.questionList = gridAdapter.questions;

        LearnHelper.startSmartQuestionActivity(this, param, -1);
    }

    @Override
    public void onErrorReLoadData() {
        fetchDataFromTaskId();
    }

    /**
     * Payload passed through the Intent by start(); initParams requires all three fields to be
     * non-null.
     */
    public static class Param implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
         * is compatible.
         */
        private static final long serialVersionUID = -3935894416964998732L;
        public List<M_LearnQuestion> mQuestions;
        public RE_SubmitLearnQuestion.WrapperBean mSubmitResultBean;
        public LearnQuestionActivity.LearnQuestionParam mLearnQuestionParam;
    }

    /**
     * Grid over the question list fetched on the notification path; each cell's correctness comes
     * from the question's own isRw.
     */
    private static class ViewWrongCoachResultGridAdapter extends ResultAdapter {
        final ArrayList<M_LearnQuestion> questions;

        public ViewWrongCoachResultGridAdapter(ArrayList<M_LearnQuestion> questions) {
            this.questions = questions;
        }

        @Override
        protected boolean isCorrect(int position) {
            return getItem(position).isRw();
        }

        @Override
        public int getCount() {
            return CommonUtil.isEmpty(questions) ? 0 : questions.size();
        }

        @Override
        public M_LearnQuestion getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Grid over the Intent's question list, with correctness looked up by position among the
     * correcting details. A null or empty detail list is replaced with a new empty list, so every
     * cell then shows as wrong.
     */
    private static class SubmitResultGriddapter extends ResultAdapter {

        private final Param mParam;
        private final List<RE_CorrectingQuestionModel.CorrectingResultDetail> mCorrectList;

        private SubmitResultGriddapter(Param param) {
            mParam = param;
            if (CommonUtil.isEmpty(mParam.mSubmitResultBean.correctingQuestions)) {
                mCorrectList = new ArrayList<>();
            } else {
                mCorrectList = mParam.mSubmitResultBean.correctingQuestions;
            }
        }

        @Override
        public int getCount() {
            return CommonUtil.isEmpty(mParam.mQuestions) ? 0 : mParam.mQuestions.size();
        }

        @Override
        public M_LearnQuestion getItem(int position) {
            return mParam.mQuestions.get(position);
        }

        @Override
        protected boolean isCorrect(int position) {
            RE_CorrectingQuestionModel.CorrectingResultDetail item = CommonUtil.getItem(mCorrectList, position);
            // A position with no matching detail counts as wrong.
            return item != null && item.isCorrect();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Base adapter: each cell shows a 1-based number and sets the level of its background drawable
     * to 1 for correct and 0 for wrong, so the drawable's level handling decides how the cell
     * looks.
     */
    private abstract static class ResultAdapter extends BaseAdapter {
        private static final int WRONG = 0;
        private static final int CORRECT = 1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so a cell is inflated only when no view is passed in. The
            // level is set on every bind so that a recycled cell does not keep its previous state.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lr_item_wrong_coach_result, parent, false);
                UIUtils.trySetRippleBg(convertView);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_item_wrong_coach_result);
            Drawable background = tv.getBackground();
            // Position 0 shows "1", position 1 shows "2", and so on.
            tv.setText(String.valueOf(position + 1));
            if (isCorrect(position)) {
                background.setLevel(CORRECT);
            } else {
                background.setLevel(WRONG);
            }

            return convertView;
        }

        protected abstract boolean isCorrect(int position);
    }
}
