/*
 * Shows a finished challenge result for a parent's child by reusing ChallengeResultActivity, with
 * the numbers taken from a holder passed in the route and the questions fetched from the server.
 * initParams decodes the holder and fills the base's paramHelper with score, rank and, when there
 * is a defender, both sides' info. initViews then calls loadData, which asks GrownUpApi.viewDetail
 * for the child's questions using the child's student id, CHALLENGE_RESULT and the jump id. On a
 * non-empty reply the DTOs are converted into the base's question list and an answer map, and the
 * screen is drawn as either a student-versus-student result or a plain one. getRate and
 * getTotalTime return holder values instead of anything computed from the answers.
 */
package net.fenrezo.xuelejz.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.app.growup.model.GrowUpAnswerDTO;
import net.fenrezo.app.growup.model.GrowUpQuestionInfoDTO;
import net.fenrezo.app.growup.model.ReViewDetail;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.xuelejz.common.model.ParentChallengeHolder;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultActivity;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;

public class ParentResultChallengeActivity extends ChallengeResultActivity {
    /**
     * Passed as the second argument of viewDetail in loadData, together with the child's student
     * id and mJumpId, to pick the record that is fetched.
     */
    public static final int CHALLENGE_RESULT = 108;

    /**
     * Decoded from the route's "holder" JSON in initParams. It supplies the score, rank, accuracy,
     * train time and defender list, so the totals shown come from it and not from the fetched
     * answers.
     */
    private ParentChallengeHolder holder;
    /**
     * Set only after a non-empty question list has been converted. initResult and
     * initChallengeStudent do nothing while it is false.
     */
    private boolean isLoadDataSuccess = false;
    /**
     * Route value "JUMP_ID", passed to viewDetail. It stays null when the route carries no
     * parameters.
     */
    private String mJumpId;

    /**
     * Starts the activity with a bare intent and adds no route parameters of its own.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ParentResultChallengeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds paramHelper from the holder before any data is fetched. isFromGrowUp is always set,
     * and the challenge-only fields are filled only when the holder has defenders.
     */
    @Override
    protected void initParams() {

        Map param = XLRouteHelper.getParam(getIntent());
        if (param != null) {
            holder = JsonUtil.decodeObjectFromJson((String) param.get("holder"),
                    ParentChallengeHolder.class);
            mJumpId = (String) param.get("JUMP_ID");
        }
        paramHelper = new ChallengeParamHelper();
        paramHelper.mScore = holder.getChallengeScore();
        paramHelper.mChallengeResult = new RE_ChallengeResult();
        paramHelper.mChallengeResult.rankUp = holder.rank;
        // A non-empty defender list marks a student-versus-student challenge. Only then are the
        // challenge score and both sides' info filled in, with the first defender used as the
        // defending side.
        paramHelper.isStudentChallenge = !CommonUtil.isEmpty(holder.getDefender());
        paramHelper.isFromGrowUp = true;

        if (paramHelper.isStudentChallenge) {
            paramHelper.mChallengeSuccessScore = holder.challengeScore;
            paramHelper.mChallengeResult.attack = holder.createChallengeInfo();
            paramHelper.mChallengeResult.defend = holder.getDefender().get(0).createChallengeInfo();
        }
    }

    /**
     * The fetch starts only after the base initViews has run, because loadData and its callback
     * use the base's views such as mLoadingIndicatorView, mIvTrophy and mBtnReChallenge.
     */
    @Override
    protected void initViews() {
        super.initViews();
        loadData();
    }

    private void loadData() {

        mLoadingIndicatorView.loading();

        GrownUpApi.ready
                .viewDetail(LoginManager.getInstance().getChildrenStudentId(), CHALLENGE_RESULT, mJumpId)
                .request(new ReqCallBack<ReViewDetail>() {
                    @Override
                    public void onReqSuccess(ReViewDetail response) {
                        // An empty question list is treated like a failed request and shows the
                        // error state, so nothing is rendered without questions.
                        if (CommonUtil.isEmpty(response.getQuestInfoDTOs())) {
                            mLoadingIndicatorView.error();
                        } else {
                            mLoadingIndicatorView.success();
                            // Conversion and the flag must come before the render calls, which
                            // read paramHelper's lists and return early while the flag is still
                            // false.
                            translateData(response.getQuestInfoDTOs());
                            isLoadDataSuccess = true;
                            if (paramHelper.isStudentChallenge) {
                                initChallengeStudent();
                            } else {
                                initResult();
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingIndicatorView.error();
                    }
                });

    }

    /**
     * Turns each DTO into a question and its user answer, keyed by the question's position in the
     * list; for example, three DTOs give keys 0, 1 and 2. Both collections then replace those held
     * in paramHelper.
     */
    private void translateData(List<GrowUpQuestionInfoDTO> dto) {
        HashMap<Integer, ChallengeUserAnswer> answerHashMap = new HashMap<>(dto.size());
        ArrayList<M_ChallengeQuestion> questionList = new ArrayList<>();
        ChallengeUserAnswer userAnswer;
        for (GrowUpQuestionInfoDTO growUpQuestionInfoDTO : dto) {
            questionList.add(initQuestion(growUpQuestionInfoDTO));
            userAnswer = initAnswer(growUpQuestionInfoDTO);
            answerHashMap.put(questionList.size() - 1, userAnswer);
        }
        paramHelper.mUserAnswerMap = answerHashMap;
        paramHelper.mQuestionList = questionList;
    }

    /**
     * Copies the question fields across one by one. The answers list is created only when the DTO
     * has answers, so a question without answers keeps its default answers field.
     */
    private M_ChallengeQuestion initQuestion(GrowUpQuestionInfoDTO dto) {
        M_ChallengeQuestion question = new M_ChallengeQuestion();
        question.content = dto.getContent();
        question.qType = dto.getqType();
        question.questionId = dto.getQuestionId();
        question.version = dto.getVersion();
        question.videoUrl = dto.getVideoUrl();
        question.translateMsg = dto.getTranslateMsg();
        if (!CommonUtil.isEmpty(dto.getAnswers())) {
            question.answers = new ArrayList<>();
            AnswersBean bean;
            for (GrowUpAnswerDTO answer : dto.getAnswers()) {
                bean = new AnswersBean();
                bean.answerContent = answer.getAnswerContent();
                bean.answerId = answer.getAnswerId();
                bean.isCorrect = answer.getIsCorrect();
                bean.sort = answer.getSort();
                question.answers.add(bean);
            }
        }
        return question;
    }

    private ChallengeUserAnswer initAnswer(GrowUpQuestionInfoDTO dto) {
        ChallengeUserAnswer answer = new ChallengeUserAnswer();
        answer.queId = dto.getQuestionId();
        answer.rw = dto.getRw();
        answer.qType = dto.getqType();
        answer.version = dto.getVersion();
        answer.queTime = dto.getQueTime();
        answer.sContent = dto.getsContent();
        // The branch depends on the server type converted to an int. Type 8 keeps the description,
        // type 5 keeps the student's text as its single content, and type 3 collects every
        // answer's id and content and then builds the combined content. Every other type keeps
        // only the ids of answers whose isStuans value is not zero.
        switch (ConvertUtil.toIntForServer(answer.qType)) {
            case 8:
                answer.listenServerDesc = dto.getDesc();
                break;
            case 5:
                answer.answerContentList.add(dto.getsContent());
                break;
            case 3:
                if (!CommonUtil.isEmpty(dto.getAnswers())) {
                    for (GrowUpAnswerDTO growUpAnswerDTO : dto.getAnswers()) {
                        answer.answerIdList.add(growUpAnswerDTO.getAnswerId());
                        answer.answerContentList.add(growUpAnswerDTO.getsContent());
                    }
                    answer.generateContent();
                }
                break;
            default:
                if (!CommonUtil.isEmpty(dto.getAnswers())) {
                    for (GrowUpAnswerDTO growUpAnswerDTO : dto.getAnswers()) {
                        if (!CommonUtil.isZero(growUpAnswerDTO.getIsStuans())) {
                            answer.answerIdList.add(growUpAnswerDTO.getAnswerId());
                        }
                    }
                }
                break;
        }
        return answer;
    }

    /**
     * Runs only after a successful load. Once the base has drawn the result, a one-shot layout
     * listener on the trophy removes itself and calls changeTextPosition, so the text is moved
     * once, after layout has sized the views.
     */
    @Override
    protected void initResult() {
        if (isLoadDataSuccess) {
            super.initResult();
            mIvTrophy.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mIvTrophy.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            changeTextPosition();
                        }
                    }
            );
            // INVISIBLE hides the re-challenge button but keeps its space in the layout.
            mBtnReChallenge.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The accuracy argument is ignored; the rate is the holder's accuracy converted to an int.
     */
    @Override
    protected int getRate(float accuracy) {
        return ConvertUtil.toInt(holder.getAccuracy());
    }

    /**
     * The answer entries are ignored. The holder's train time goes through
     * smartFormatClockForSeconds and is multiplied by 1000, so that value is treated as seconds
     * and returned as milliseconds.
     */
    @Override
    protected long getTotalTime(Set<Map.Entry<Integer, ChallengeUserAnswer>> entrySet) {
        return DateTimeUtil.smartFormatClockForSeconds(holder.getTrainTime()) * 1000;
    }


    /**
     * Uses the same load guard, trophy layout hook and hidden re-challenge button as initResult,
     * applied to the student-versus-student layout.
     */
    @Override
    protected void initChallengeStudent() {
        if (isLoadDataSuccess) {
            super.initChallengeStudent();
            mIvTrophy.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mIvTrophy.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            changeTextPosition();
                        }
                    }
            );
            mBtnReChallenge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Overridden with an empty body, so the base's achievement step does nothing on this screen.
     */
    @Override
    protected void initAchieve() {

    }

    /**
     * Retrying from the error state repeats the whole fetch and conversion.
     */
    @Override
    public void onErrorReLoadData() {
        loadData();
    }

}
