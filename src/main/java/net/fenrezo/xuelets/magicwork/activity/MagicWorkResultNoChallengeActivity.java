/*
 * Rebuilds the result screen from a route link rather than from intent objects. Route parameters
 * supply the challenge id and the summary texts. A network request for that challenge's history
 * then supplies the questions, per-option answers and score, which are converted into the
 * structures the parent reads before the parent's bindData runs. The challenge button is hidden on
 * every bindData call.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;
import net.fenrezo.xuelets.magicwork.model.RE_PracticeDetail;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

@XLRouteAnno("cloudLearn/magicResult")
public class MagicWorkResultNoChallengeActivity extends MagicWorkResultActivity {

    /**
     * Raw route parameter values; each stays null when the route gives no parameter map.
     */
    private String mScoreContext;
    private String mLevel;
    private String mPoint;
    public String mChallengeId;

    /**
     * Stays false until the history request succeeds; bindData checks it.
     */
    private boolean isLoadDataSuccess = false;

    /**
     * Does not call super, so the intent extras, generateAnswerState and saveUserAnswer are never
     * used here. mServerCheck is always created, so it is non-null even when every field is null.
     */
    @Override
    protected void initParams() {
        Map<String, String> param = XLRouteHelper.getParam(getIntent());
        if (param != null) {
            mChallengeId = param.get("challengeId");
            mLevel = param.get("level");
            mScoreContext = param.get("scoreContext");
            mPoint = param.get("point");

        }
        mServerCheck = new RE_MagicResult.MagicResultEntity();
        mServerCheck.setPoint(mPoint);
        mServerCheck.setLevel(mLevel);
        mServerCheck.setScoreContext(mScoreContext);
        mServerCheck.setChallengeId(mChallengeId);
    }

    /**
     * loadData shows the loading indicator that super.initViews binds, so it has to be called
     * after super.
     */
    @Override
    protected void initViews() {
        super.initViews();
        loadData();
    }

    private void loadData() {
        mLoadingIndicatorView.loading();
        MagicApi.ready.getChallengeHistoryQue(mChallengeId)
                .requestV2(this, new ReqCallBackV2<RE_PracticeDetail>() {
                    @Override
                    public void onReqSuccess(RE_PracticeDetail result) {
                        // An empty question list is shown as an error and nothing is bound.
                        if (CommonUtil.isEmpty(result.questInfoDTOs)) {
                            mLoadingIndicatorView.error();
                            return;
                        }
                        // Scales the converted seconds by 1000 to get the millisecond value the
                        // parent formats.
                        mTakeTime = DateTimeUtil.smartFormatClockForSeconds(result.cTime) * 1000;
                        // super.bindData recounts both values from mUserAnswerStateList through
                        // getUserAnswerStateList, so the numbers shown come from the rw flags.
                        mCorrectAmount = result.rQNum;
                        mWrongAmount = result.wQNum;
                        mServerCheck.setScore(result.score);
                        translateData(result.questInfoDTOs);
                        // The flag is set before bindData so that this call reaches the parent's
                        // binding.
                        isLoadDataSuccess = true;
                        mLoadingIndicatorView.success();
                        bindData();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Replaces the question result, the answers and the state map with fresh containers. The
     * question count is the list size as text, for example "5" for five entries.
     */
    private void translateData(List<RE_PracticeDetail.QuestInfoDTOsBean> questInfoDTOs) {
        mServerQuestionResult = new RE_GetMagicWorkQuestion();
        mServerQuestionResult.setQuestions(new ArrayList<>());
        mServerQuestionResult.setQuestionCount(String.valueOf(questInfoDTOs.size()));
        mUserAnswerList = new HashMap<>();
        mUserAnswerStateList = new HashMap<>();
        if (CommonUtil.isEmpty(questInfoDTOs)) {
            return;
        }
        for (RE_PracticeDetail.QuestInfoDTOsBean infoDTOsBean : questInfoDTOs) {
            mServerQuestionResult.getQuestions().add(initQuestion(infoDTOsBean));
            initAnswer(infoDTOsBean);
        }
    }

    private M_Question initQuestion(RE_PracticeDetail.QuestInfoDTOsBean infoDTOsBean) {
        M_Question question = new M_Question();
        question.setContent(infoDTOsBean.content);
        question.setQType(infoDTOsBean.qType);
        question.setQuestionId(infoDTOsBean.questionId);
        question.setVideoUrl(infoDTOsBean.videoUrl);
        question.setSolution(infoDTOsBean.solution);
        question.setSolutionId(infoDTOsBean.solutionId);
        question.setSort(infoDTOsBean.sort);
        question.setAnswers(infoDTOsBean.answers);
        question.setQueTime(ConvertUtil.toLong(infoDTOsBean.queTime));
        return question;
    }

    /**
     * Builds the user's answer for one question. For type 3 every option counts as answered and is
     * recorded by its content; for other types only options with isStuans "1" are recorded, by
     * answer id.
     */
    private void initAnswer(RE_PracticeDetail.QuestInfoDTOsBean infoDTOsBean) {
        List<String> aIds = new ArrayList<>();
        List<M_UserAnswerOption> answers = new ArrayList<>();
        M_AnsQue ansQue = new M_AnsQue();
        ansQue.setQueId(infoDTOsBean.questionId);
        ansQue.setSort(infoDTOsBean.sort);
        ansQue.setType(infoDTOsBean.qType);
        ansQue.setAIds(aIds);
        ansQue.setAnswers(answers);
        int type = ConvertUtil.toIntForServer(ansQue.getType());
        boolean isUserAnswered = false;
        for (M_Question.AnswersEntity item : infoDTOsBean.answers) {
            if (type == 3 || CommonUtil.isOne(item.getIsStuans())) {
                isUserAnswered = true;
            } else {
                isUserAnswered = false;
            }
            if (isUserAnswered) {
                if (type == 3) {
                    aIds.add(item.getsContent());
                } else {
                    aIds.add(item.getAnswerId());
                }
                // An option is marked correct only when both isCorrect and isStuans are "1". For
                // example, a picked option with isCorrect "0" is recorded as wrong.
                isUserAnswered = CommonUtil.isOne(item.getIsCorrect()) && CommonUtil.isOne(item.getIsStuans());
                M_UserAnswerOption option = new M_UserAnswerOption(item.getAnswerId(), item.getsContent());
                option.setUserCorrect(isUserAnswered);
                answers.add(option);
            }

        }
        mUserAnswerList.put(ansQue.getQueId(), ansQue);
        // The question's state is true unless its rw value is zero.
        mUserAnswerStateList.put(ansQue.getQueId(), !CommonUtil.isZero(infoDTOsBean.rw));
    }

    /**
     * The parent's onCreate calls this before the data arrives. The parent's binding is skipped
     * until then because getUserAnswerStateList reads mServerQuestionResult, which is still null
     * at that point.
     */
    @Override
    protected void bindData() {
        if (isLoadDataSuccess) super.bindData();
        mImageButton.setVisibility(View.GONE);
    }

    /**
     * Retries the history request.
     */
    @Override
    public void onErrorReLoadData() {
        loadData();
    }
}
