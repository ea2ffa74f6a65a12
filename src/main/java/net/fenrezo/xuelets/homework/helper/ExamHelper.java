/*
 * Turns exam data into the forms the exam screens use: parseToQuestionList flattens grouped exam
 * questions into one list of M_Question and marks which answers the student chose or got right,
 * and the two index lookups find a question's group and position again by its id. The getExamBean
 * overloads build an exam header either from an exam log with its exam DTO or from a paper
 * analysis, turning durations from minutes into milliseconds. getRemainTime and
 * isJudgeAnswerCorrect format a remaining time and read a true/false answer.
 */
package net.fenrezo.xuelets.homework.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.ExamQuestionBean;
import net.fenrezo.xuelets.homework.model.M_ExamDTO;
import net.fenrezo.xuelets.homework.model.M_ExamLog;
import net.fenrezo.xuelets.homework.model.M_ExamQuestionGroup;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.Re_PaperAnalysisModel;

public class ExamHelper {

    /**
     * 把questionGroup解析成list类型
     */
    public static ArrayList<M_Question> parseToQuestionList(ArrayList<M_ExamQuestionGroup> questionGroupList) {
        // A null or empty input gives an empty list, never null; groups with no questions and
        // entries whose quest is null are skipped.
        ArrayList<M_Question> list = new ArrayList<>();
        if (CommonUtil.isEmpty(questionGroupList)) {
            return list;
        }

        for (M_ExamQuestionGroup groupBean : questionGroupList) {
            if (CommonUtil.isEmpty(groupBean.questions)) {
                continue;
            }

            int groupCount = groupBean.questions.size();
            for (int j = 0; j < groupCount; j++) {
                ExamQuestionBean questionBean = groupBean.questions.get(j);
                if (questionBean.quest == null) {
                    continue;
                }
                M_Question question = new M_Question();
                question.setItemId(questionBean.qId);
                question.setItemType(String.valueOf(questionBean.itemType));
                question.setScore(questionBean.itemScore);
                question.setItemDifficulty(questionBean.itemDifficulty);
                question.setItemSort(questionBean.sort);
                question.setItemContent(questionBean.quest.content);
                question.setAnswersBeanList(questionBean.quest.getAnswersBeanList());
                question.setKnowledgePointList(questionBean.quest.getKnowledgePointList());
                question.setQuestFiles(questionBean.quest.questFiles);
                question.setSolutionFiles(questionBean.quest.solutionFiles);
                question.setAudioUrl(questionBean.quest.tapeFileUrl);
                question.setAudioDuration(questionBean.quest.videoTime);
                question.setTranslation(questionBean.quest.translate);
                // groupIndex is the position in the group's own list, skipped entries included, so
                // it matches the index getCurrentQuestionIndex finds.
                question.setGroupIndex(j);
                question.setIsCorrect(questionBean.rw);
                question.setUserAnswerList(questionBean.userAnswer);
                question.setTrueAnswerList(questionBean.trueAnswer);
                question.setDesc(questionBean.desc);
                question.setUseTime(questionBean.queTime);
                // For fill-blank items (type 3), correctingResultDTO is matched to the answers by
                // position up to the shorter of the two lists; a blank is marked "1" when its
                // answerId is among that slot's rightAnswerIds and "0" otherwise, and a slot with
                // no ids leaves the mark as it was.
                if (questionBean.itemType == 3) {
                    if (!CommonUtil.isEmpty(questionBean.correctingResultDTO)) {
                        int size = Math.min(question.getAnswersBeanList().size(), questionBean.correctingResultDTO.size());
                        for (int index = 0; index < size; index++) {
                            AnswersBean answersBean = question.getAnswersBeanList().get(index);
                            List<String> rightAnswerIds = questionBean.correctingResultDTO.get(index).rightAnswerIds;
                            if (!CommonUtil.isEmpty(rightAnswerIds)) {
                                answersBean.isStuans = rightAnswerIds.contains(answersBean.answerId) ? "1" : "0";
                            }
                        }
                    }
                } else if (!CommonUtil.isEmpty(questionBean.userAnswer)) {
                    // For other types, each option is marked "1" when the student's answers
                    // contain its answerId and "0" otherwise; with no user answer the marks are
                    // left as they were.
                    for (AnswersBean answersBean : question.getAnswersBeanList()) {
                        answersBean.isStuans = questionBean.userAnswer.contains(answersBean.answerId) ? "1" : "0";
                    }
                }
                list.add(question);
            }
        }
        return list;
    }

    /**
     * Returns the index of the first group holding a bean with the question's id, or 0 when none
     * matches, which looks the same as a hit in the first group. Each bean's qId must be non-null.
     */
    public static int getCurrentQuestionGroupIndex(ArrayList<M_ExamQuestionGroup> questionGroupList, M_Question question) {
        int size = questionGroupList.size();
        for (int i = 0; i < size; i++) {
            M_ExamQuestionGroup group = questionGroupList.get(i);
            if (CommonUtil.isEmpty(group.questions)) {
                continue;
            }
            for (ExamQuestionBean bean : group.questions) {
                if (bean.qId.equals(question.getItemId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup within one group; group.questions must be non-null, and a miss also gives 0.
     */
    public static int getCurrentQuestionIndex(M_ExamQuestionGroup group, M_Question question) {
        int size = group.questions.size();
        for (int i = 0; i < size; i++) {
            ExamQuestionBean bean = group.questions.get(i);

            if (bean.qId.equals(question.getItemId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * durationTime goes from minutes to milliseconds, so 90 becomes 5,400,000. For an unfinished
     * exam (finishState 0) useTime runs from startTime to the log's timeStamp, otherwise to its
     * endTime.
     */
    public static ExamBean getExamBean(M_ExamLog log, M_ExamDTO dto) {
        ExamBean bean = new ExamBean();
        bean.eeId = dto.eeId;
        bean.esId = log.esId;
        bean.eneId = dto.eneId;
        bean.finishState = log.finishState;
        bean.durationTime = 60 * 1000 * dto.durationTime;
        bean.publishDate = dto.publishDate;
        bean.publishAnswer = dto.publishAnswer;
        bean.examEndTime = dto.endTime;
        bean.currentTime = log.timeStamp;
        if (log.finishState == 0) {
            bean.useTime = log.timeStamp - log.startTime;
        } else {
            bean.useTime = log.endTime - log.startTime;
        }
        return bean;
    }

    /**
     * Builds a finished header (finishState 1); useTime is answerDuration unchanged, while
     * examDuration goes from minutes to milliseconds.
     */
    public static ExamBean getExamBean(Re_PaperAnalysisModel dto, String actionBarTitle, String eeId,String eneId ) {
        ExamBean bean = new ExamBean();
        bean.eeId = eeId;
        bean.eneId = eneId;
        bean.finishState = 1;
        bean.useTime = dto.answerDuration;
        bean.durationTime = 60 * 1000 * dto.examDuration;
        bean.publishDate = dto.publishDate;
        bean.publishAnswer = dto.publishAnswer;
        bean.actionBarTitle = actionBarTitle;
        return bean;
    }

    //传进来的时间都是毫秒
    public static String getRemainTime(long timeLong) {
        // Integer division truncates to whole minutes: 150,000 gives "2分钟", 5,400,000 gives
        // "1小时30分钟", 3,600,000 drops the zero minutes to "1小时", and 90,000,000 (1,500 minutes)
        // gives "1天1小时" with minutes no longer shown. Anything under a minute, negatives included,
        // gives "不到1分钟".
        long remainTime = timeLong / 1000 / 60;
        if (remainTime < 1) {
            return "不到1分钟";
        }

        if (remainTime < 60) {
            return remainTime + "分钟";
        }

        long remainHours = remainTime / 60;
        if (remainHours < 24) {
            long minutes = remainTime % 60;
            return String.format("%d小时%s", remainHours, minutes == 0 ? "" : minutes + "分钟");
        }

        long remainDays = remainHours / 24;
        long hours = remainHours % 24;

        return String.format("%d天%s", remainDays, hours == 0 ? "" : hours + "小时");
    }

    /**
     * True only for the exact text "正确"; null or empty input gives false.
     */
    public static boolean isJudgeAnswerCorrect(String trueAnswer) {
        if(TextUtils.isEmpty(trueAnswer)){
            return false;
        }
        return TextUtils.equals("正确",trueAnswer);
    }
}
