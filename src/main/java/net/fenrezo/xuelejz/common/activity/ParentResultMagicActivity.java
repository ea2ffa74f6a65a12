/*
 * Result screen for a child's challenge, reached through the route parent/magicResult. Score,
 * level, timing and correct/wrong counts come from a JSON holder in the route parameters. The
 * question list and the child's answers are then loaded from the server. Each question DTO is
 * turned into the question model and answer maps that MagicWorkResultActivity displays. bindData
 * only hands over to the parent class after that load succeeds, and the error view's reload runs
 * the same request again.
 */
package net.fenrezo.xuelejz.common.activity;

import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.xuelejz.common.model.ParentMagicHolder;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelets.challenge.model.ChallengeAnswerDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeQuestionInfoDTO;
import net.fenrezo.xuelets.challenge.model.ReViewChallengeDetail;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkResultActivity;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;

@XLRouteAnno("parent/magicResult")
public class ParentResultMagicActivity extends MagicWorkResultActivity {

    /**
     * Passed as the second argument of Api.ready.viewDetail when the detail is requested.
     */
    public static final int MAGIC_RESULT = 107;

    public ParentMagicHolder mParentMagicHolder;
    public String mJumpId;

    /**
     * Becomes true only after translateData has filled the question and answer collections;
     * bindData checks it.
     */
    private boolean isLoadDataSuccess = false;

    @Override
    protected void initParams() {
        // The route parameter "holder" is a JSON string parsed into ParentMagicHolder. "JUMP_ID"
        // is later sent with the detail request.
        Map<String, String> param = XLRouteHelper.getParam(getIntent());
        if (param != null) {
            String holder = param.get("holder");
            mParentMagicHolder = JsonUtil.jsonToObject(holder, ParentMagicHolder.class);

            mJumpId = param.get("JUMP_ID");
        }
        mServerCheck = new RE_MagicResult.MagicResultEntity();
        mServerCheck.setPoint(mParentMagicHolder.getPoint());
        mServerCheck.setLevel(mParentMagicHolder.getLevel());
        // The holder's train time is converted by DateTimeUtil.smartFormatClockForSeconds, and the
        // result is multiplied by 1000.
        mTakeTime = DateTimeUtil.smartFormatClockForSeconds(mParentMagicHolder.getTrainTime()) * 1000;
        mCorrectAmount = mParentMagicHolder.getCorrectCount();
        mWrongAmount = mParentMagicHolder.getWrongCount();
        mServerCheck.setScore(mParentMagicHolder.getChallengeScore());
        mServerCheck.setScoreContext(mParentMagicHolder.getScoreContext());
    }

    @Override
    protected void initViews() {
        super.initViews();


        loadData();

    }

    /**
     * Requests the challenge detail for the current child's student ID. It is called from
     * initViews and from onErrorReLoadData, and each call shows the loading indicator again.
     */
    private void loadData() {
        mLoadingIndicatorView.loading();
        Api.ready.viewDetail(LoginManager.getInstance().getChildrenStudentId(), MAGIC_RESULT, mJumpId).requestV2(this,
                new ReqCallBackV2<ReViewChallengeDetail>() {
                    @Override
                    public void onReqSuccess(ReViewChallengeDetail result) {
                        // An empty question list is shown as an error, with no data bound.
                        if (CommonUtil.isEmpty(result.questInfoDTOs)) {
                            mLoadingIndicatorView.error();
                            return;
                        }

                        // Unit and challenge IDs are copied before translateData. bindData runs
                        // last, after the success flag is set, so the parent class sees complete
                        // data.
                        mUnitId = result.unitId;
                        mServerCheck.setChallengeId(result.challengeId);

                        translateData(result.questInfoDTOs);
                        isLoadDataSuccess = true;
                        mLoadingIndicatorView.success();
                        bindData();
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mLoadingIndicatorView.error(errorMessage, errorCode);
                    }
                });
    }

    /**
     * Replaces the question result and both answer maps on every call, so a reload does not keep
     * entries from an earlier response.
     */
    private void translateData(List<ChallengeQuestionInfoDTO> data) {
        mServerQuestionResult = new RE_GetMagicWorkQuestion();
        mServerQuestionResult.setQuestions(new ArrayList<M_Question>());
        // The question count is stored as the list size in text form; for example, 12 questions
        // give "12".
        mServerQuestionResult.setQuestionCount(String.valueOf(data.size()));

        mUserAnswerList = new HashMap<>();
        mUserAnswerStateList = new HashMap<>();

        if (CommonUtil.isEmpty(data)) {
            return;
        }
        for (ChallengeQuestionInfoDTO dto : data) {
            mServerQuestionResult.getQuestions().add(initQuestion(dto));
            initAnswer(dto);
        }
    }

    //题目-----------------------
    private M_Question initQuestion(ChallengeQuestionInfoDTO dto) {
        // Copies the question fields one to one. The answer list is attached only when the DTO has
        // answers, and queTime is converted to a long.
        M_Question question = new M_Question();
        question.setContent(dto.content);
        question.setQType(dto.qType);
        question.setQuestionId(dto.questionId);
        question.setVideoUrl(dto.videoUrl);
        question.setSolution(dto.solution);
        question.setSolutionId(dto.solutionId);
        question.setSort(dto.sort);
        question.setRw(dto.rw);
        question.setQueTime(ConvertUtil.toLong(dto.queTime));

        if (!CommonUtil.isEmpty(dto.answers)) {
            List<M_Question.AnswersEntity> answers = new ArrayList<>();
            question.setAnswers(answers);
            M_Question.AnswersEntity entity;
            for (ChallengeAnswerDTO answerDTO : dto.answers) {
                entity = new M_Question.AnswersEntity();
                entity.setAnswerContent(answerDTO.answerContent);
                entity.setAnswerId(answerDTO.answerId);
                entity.setIsCorrect(answerDTO.isCorrect);
                entity.setSort(answerDTO.sort);
                entity.setIsStuans(answerDTO.isStuans);
                entity.setsContent(answerDTO.sContent);
                answers.add(entity);
            }
        }

        return question;
    }

    //答案-------------------------
    private void initAnswer(ChallengeQuestionInfoDTO dto) {
        // Builds one answer record per question and stores it under the question ID, with the
        // chosen IDs and option objects filled by the loop below.
        List<String> userAnswer = new ArrayList<>();

        List<M_UserAnswerOption> maUserAnswerOptions = new ArrayList<>();
        M_AnsQue answerEntity = new M_AnsQue();
        answerEntity.setQueId(dto.questionId);
        answerEntity.setSort(dto.sort);
        answerEntity.setType(dto.qType);
        answerEntity.setAIds(userAnswer);
        answerEntity.setAnswers(maUserAnswerOptions);

        // Type 3 records every answer by its sContent whether or not it was chosen. Other types
        // record only the answers whose isStuans is one, and record them by answerId.
        int qType = ConvertUtil.toIntForServer(answerEntity.getType());
        if (dto.answers != null)
        for (ChallengeAnswerDTO answer : dto.answers) {
            if (qType == 3 || CommonUtil.isOne(answer.isStuans)) {
                if (qType == 3) {
                    userAnswer.add(answer.sContent);
                } else {
                    userAnswer.add(answer.answerId);
                }

                // An option counts as correct only when it is both a correct answer and the
                // child's choice. For type 3, an answer the child did not choose is still listed,
                // but as not correct.
                boolean correct = CommonUtil.isOne(answer.isCorrect) && CommonUtil.isOne(answer.isStuans);
                M_UserAnswerOption option = new M_UserAnswerOption(answer.answerId, answer.sContent);
                option.setUserCorrect(correct);
                maUserAnswerOptions.add(option);
            }
        }
        mUserAnswerList.put(answerEntity.getQueId(), answerEntity);
        // The question counts as right whenever rw is not zero.
        mUserAnswerStateList.put(answerEntity.getQueId(), !CommonUtil.isZero(dto.rw));
    }

    /**
     * Until the load succeeds, only the image button is hidden and the parent's binding is
     * skipped. The button is hidden in both cases.
     */
    @Override
    protected void bindData() {
        if (isLoadDataSuccess) {
            super.bindData();
        }
        mImageButton.setVisibility(View.GONE);
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }
}
