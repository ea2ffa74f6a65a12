/*
 * Loads a finished challenge's detail from the server and reshapes it for the question screens:
 * each question DTO becomes an M_ChallengeQuestion plus a matching ChallengeUserAnswer rebuilt
 * from the recorded answers, both delivered through LoadDataInterface. Separate static helpers
 * total answer time, correct percentage and earned score over a list of defend answer results.
 */
package net.fenrezo.xuelets.challenge.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.model.ChallengeAnswerDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeQuestionInfoDTO;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.ReViewChallengeDetail;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeStudentQuestion;

public class ChallengeDetailHelper {
    /**
     * Asynchronous: returns at once, and the ReqCallBack later forwards success to translateData
     * and failure to loadQuestionFail.
     */
    public static void loadQuestionList(String challengeId, final LoadDataInterface loadDataInterface) {
        ChallengeApi.ready.queryCompetitionDetail(challengeId)
                .request(new ReqCallBack<ReViewChallengeDetail>() {
                    @Override
                    public void onReqSuccess(ReViewChallengeDetail result) {
                        translateData(result.questInfoDTOs, loadDataInterface);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        loadDataInterface.loadQuestionFail(errorMsg);
                    }
                });

    }

    /**
     * Walks the DTOs in order, building a question and an answer for each; the map key is the list
     * index, so initAnswerMap.get(i) belongs to questionList.get(i). The callback is skipped when
     * loadDataInterface is null.
     */
    private static void translateData(List<ChallengeQuestionInfoDTO> dtoList, LoadDataInterface loadDataInterface) {
        HashMap<Integer, ChallengeUserAnswer> initAnswerMap = new HashMap<>();
        ArrayList<M_ChallengeQuestion> questionList = new ArrayList<>();
        for (int i = 0; i < dtoList.size(); i++) {
            ChallengeQuestionInfoDTO questionInfoDTO = dtoList.get(i);
            questionList.add(initQuestion(questionInfoDTO));
            ChallengeUserAnswer answer = initAnswer(questionInfoDTO);
            initAnswerMap.put(i, answer);
        }
        if (loadDataInterface != null) {
            loadDataInterface.loadQuestionListSuccess(questionList, initAnswerMap);
        }

    }

    /**
     * Field-by-field copy of a DTO; only answers is transformed, via parseToAnswersBean, so
     * options keep their ids, correctness flags and sort values.
     */
    private static M_ChallengeQuestion initQuestion(ChallengeQuestionInfoDTO dto) {
        M_ChallengeQuestion question = new M_ChallengeQuestion();
        question.content = dto.content;
        question.qType = dto.qType;
        question.questionId = dto.questionId;
        question.wrappedQID = dto.wrappedQID;
        question.version = dto.version;
        question.videoUrl = dto.videoUrl;
        question.translateMsg = dto.translateMsg;
        question.queTimeout = dto.queTimeout;
        question.difficulty = dto.difficulty;
        question.score = dto.score;
        question.solution = dto.solution;
        question.solutionUrl = dto.solutionUrl;
        question.qTags = dto.qTags;
        question.bookId = dto.bookId;
        question.answers = parseToAnswersBean(dto.answers);
        return question;
    }

    /**
     * Returns a new list, empty when CommonUtil.isEmpty accepts dtoList, otherwise one AnswersBean
     * per DTO in the same order; the DTO's sortId lands in the bean's sortid field.
     */
    public static List<AnswersBean> parseToAnswersBean(List<ChallengeAnswerDTO> dtoList) {
        List<AnswersBean> answerBeanList = new ArrayList<>();
        if (CommonUtil.isEmpty(dtoList)) {
            return answerBeanList;
        }
        for (ChallengeAnswerDTO answerDTO : dtoList) {
            AnswersBean answerBean = new AnswersBean();
            answerBean.answerContent = answerDTO.answerContent;
            answerBean.answerId = answerDTO.answerId;
            answerBean.isCorrect = answerDTO.isCorrect;
            answerBean.sort = answerDTO.sort;
            answerBean.isStuans = answerDTO.isStuans;
            answerBean.sortid = answerDTO.sortId;
            answerBeanList.add(answerBean);
        }
        return answerBeanList;
    }

    /**
     * Rebuilds the recorded answer, choosing by the numeric qType; common fields are copied first,
     * then each type fills the answer lists its own way.
     */
    private static ChallengeUserAnswer initAnswer(ChallengeQuestionInfoDTO dto) {
        ChallengeUserAnswer answer = new ChallengeUserAnswer();
        answer.queId = dto.questionId;
        answer.rw = dto.rw;
        answer.qType = dto.qType;
        answer.version = dto.version;
        answer.queTime = dto.queTime;
        answer.sContent = dto.sContent;
        int qType = ConvertUtil.toIntForServer(answer.qType);
        switch (qType) {
            // Code 51, labelled spoken in getTypeString: the whole sContent is added as a single
            // content entry.
            case 51:
                answer.answerContentList.add(dto.sContent);
                break;

            // Code 52, labelled listening: only the server's desc text is kept, in
            // listenServerDesc, and no answer lists are filled.
            case 52:
                answer.listenServerDesc = dto.desc;
                break;

            // Code 3, labelled fill-in: every blank is recorded with id and content in matching
            // order and split into right or wrong by userAnswerResult; generateContent runs only
            // when there is at least one blank.
            case 3:
                if (!CommonUtil.isEmpty(dto.answers)) {
                    for (ChallengeAnswerDTO answerDTO : dto.answers) {
                        answer.answerIdList.add(answerDTO.answerId);
                        answer.answerContentList.add(answerDTO.sContent);
                        if (CommonUtil.isOne(answerDTO.userAnswerResult)) {
                            answer.rightAnswerIds.add(answerDTO.answerId);
                        } else {
                            answer.wrongAnswerIds.add(answerDTO.answerId);
                        }
                    }
                    answer.generateContent();
                }
                break;

            // All other codes: only options whose isStuans is not zero are recorded, split by
            // isCorrect. For example, flagged options A and C with only A correct give
            // answerIdList [A, C], rightAnswerIds [A] and wrongAnswerIds [C].
            default:
                if(!CommonUtil.isEmpty(dto.answers)) {
                    for (ChallengeAnswerDTO answerDTO : dto.answers) {
                        if (!CommonUtil.isZero(answerDTO.isStuans)) {
                            answer.answerIdList.add(answerDTO.answerId);
                            if (CommonUtil.isOne(answerDTO.isCorrect)) {
                                answer.rightAnswerIds.add(answerDTO.answerId);
                            } else {
                                answer.wrongAnswerIds.add(answerDTO.answerId);
                            }
                        }
                    }
                }

        }
        return answer;

    }

    /**
     * Sums queTime over every entry, so an empty list gives 0 and times of 30 and 45 give 75 in
     * whatever unit queTime uses.
     */
    public static long calcQuestionTime(List<RE_ChallengeStudentQuestion.DefendAnswerResultBean> answerResultList) {
        long questionTime = 0;
        for (RE_ChallengeStudentQuestion.DefendAnswerResultBean answerResultBean : answerResultList) {
            questionTime += answerResultBean.queTime;
        }
        return questionTime;
    }

    /**
     * Counts entries with rw equal to 1 and truncates their share to a whole percent; with 2 of 3
     * right, 2f / 3 * 100 is about 66.67 and the cast gives 66. An empty list returns 0 before the
     * division runs.
     */
    public static int getRatePercent(List<RE_ChallengeStudentQuestion.DefendAnswerResultBean> answerResultList) {
        if (CommonUtil.isEmpty(answerResultList)) {
            return 0;
        }
        int rightCount = 0;
        for (RE_ChallengeStudentQuestion.DefendAnswerResultBean answerResultBean : answerResultList) {
            if (answerResultBean.rw == 1) {
                rightCount++;
            }
        }
        return (int) (((float) rightCount / answerResultList.size()) * 100);
    }

    /**
     * Adds score only for entries whose rw is 1; for scores 10, 20 and 30 with the middle one
     * wrong the result is 40, and an empty list gives 0.
     */
    public static int getScore(List<RE_ChallengeStudentQuestion.DefendAnswerResultBean> answerResultList) {
        if (CommonUtil.isEmpty(answerResultList)) {
            return 0;
        }
        int scoreCount = 0;
        for (int i = 0; i < answerResultList.size(); i++) {
            RE_ChallengeStudentQuestion.DefendAnswerResultBean resultBean = answerResultList.get(i);
            if (resultBean.rw == 1) {
                scoreCount += resultBean.score;
            }
        }
        return scoreCount;
    }

    public static final String CHALLENGE_PARAM_HELPER = "CHALLENGE_PARAM_HELPER";


    /**
     * Receiver of loadQuestionList results; on success the list and map are parallel, keyed by
     * question position.
     */
    public interface LoadDataInterface {
        void loadQuestionListSuccess(ArrayList<M_ChallengeQuestion> questionList, HashMap<Integer, ChallengeUserAnswer> initAnswerMap);

        void loadQuestionFail(String errorMsg);
    }
}
