/*
 * Static helpers for exam questions: the type codes and type tests, the text shown for options,
 * right answers, given answers and marking state, and the view that draws each type. The parse
 * methods turn the server's QuestionGroupDTO list into M_QuestionListDTO rows.
 * parseToMQuestionForStu makes one flat list of group headers, answer-card rows and questions for
 * ExamQuestionListStuAdapter, while parseToMQuestionGroupForStu keeps one M_QuestionGroupListDTO
 * per group. Both use parseGroupQuestions, so each question row carries its group's index in
 * qIndex and its place in the group in qSubIndex. renderExamQuestionList then picks a view for
 * each questionType through getExamQuestionView.
 */
package net.fenrezo.xuelets.exam.util;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.exam.adapter.ExamQuestionListStuAdapter;
import net.fenrezo.xuelets.exam.model.ClassDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.QuestionGroupDTO;
import net.fenrezo.xuelets.exam.model.QuestionInnerDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.view.BaseExamQuestionView;
import net.fenrezo.xuelets.exam.view.ExamEnglishListenerQuestionView;
import net.fenrezo.xuelets.exam.view.ExamFillTextQuestionView;
import net.fenrezo.xuelets.exam.view.ExamJudgeQuestionView;
import net.fenrezo.xuelets.exam.view.ExamSelectQuestionView;
import net.fenrezo.xuelets.exam.view.ExamSubjectiveQuestionView;
import net.fenrezo.xuelets.homework.R;

/**
 * Exam question types, how their answers read, and the server's question groups turned into the
 * rows of the question lists.
 */
public class ExamQuestionHelper {
    /**
     * The type codes are compared with the qType and questionType values in the DTOs;
     * getExamQuestionView and answerText switch on them.
     */
    public static final int QUESTION_TYPE_SELECT = 1; // 选择题
    public static final int QUESTION_TYPE_JUDGE = 2; // 判断题
    public static final int QUESTION_TYPE_FILL = 3; // 填空题
    public static final int QUESTION_TYPE_SUBJECTIVE = 4; // 解答题
    public static final int QUESTION_TYPE_LISTEN = 5; // 英语听力
    public static final int QUESTION_TYPE_TO_CHINESE = 6; // 英译中
    public static final int QUESTION_TYPE_TO_ENGLISH = 7; // 中译英

    /**
     * File type of an audio attachment.
     */
    private static final int FILE_TYPE_AUDIO = 5;

    public static boolean isQuestionSelect(int questionType) {
        return questionType == QUESTION_TYPE_SELECT;
    }

    public static boolean isQuestionSelectOrJudge(int questionType) {
        return questionType == QUESTION_TYPE_SELECT || questionType == QUESTION_TYPE_JUDGE;
    }

    public static boolean isQuestionFillOrSubjective(int questionType) {
        return questionType == QUESTION_TYPE_FILL || questionType == QUESTION_TYPE_SUBJECTIVE;
    }

    public static boolean isQuestionToChinese(int questionType) {
        return questionType == QUESTION_TYPE_TO_CHINESE;
    }

    public static boolean isQuestionToEnglish(int questionType) {
        return questionType == QUESTION_TYPE_TO_ENGLISH;
    }

    /**
     * Types 5, 6 and 7 all count as English; parseGroupQuestions then separates listening from the
     * two translation types.
     */
    public static boolean isQuestionEnglish(int questionType) {
        return questionType == QUESTION_TYPE_LISTEN || isQuestionToChinese(questionType) || isQuestionToEnglish(questionType);
    }

    /**
     * Only select questions with options show the option rows.
     */
    public static boolean isNotShowQuestionOptionView(M_QuestionListDTO item) {
        // A null or empty option list hides the option rows even for a select question.
        return !isQuestionSelect(item.questionType) || CommonUtil.isEmpty(item.answerDTOs);
    }

    /**
     * A listening question plays its first attachment instead of showing the file icons.
     */
    public static boolean isShowQuestionAudioView(M_QuestionListDTO item) {
        // Only the first attachment's type is checked; an audio file later in the list does not
        // count.
        return item.questionType == QUESTION_TYPE_LISTEN && !CommonUtil.isEmpty(item.questFileDTOs)
                && item.questFileDTOs.get(0).fileType == FILE_TYPE_AUDIO;
    }

    /**
     * "A. 内容<br/>B. 内容", the options in their sort order.
     */
    public static String getOptionStr(List<QuestionInnerDTO.QuestContentDTO.AnswerDTO> answerDTOs) {
        // Null or empty gives an empty string, not null.
        if (CommonUtil.isEmpty(answerDTOs)) {
            return "";
        }
        // Sorts a copy, so the caller's list keeps its order.
        List<QuestionInnerDTO.QuestContentDTO.AnswerDTO> sorted = new ArrayList<>(answerDTOs);
        Collections.sort(sorted, new Comparator<QuestionInnerDTO.QuestContentDTO.AnswerDTO>() {
            @Override
            public int compare(QuestionInnerDTO.QuestContentDTO.AnswerDTO o1, QuestionInnerDTO.QuestContentDTO.AnswerDTO o2) {
                // Sorts by ascending sortId, and letters follow the sorted position, not the
                // sortId: sortIds 3, 1 and 7 become A (1), B (3) and C (7).
                return o1.sortId - o2.sortId;
            }
        });
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sorted.size(); i++) {
            if (i > 0) {
                builder.append("<br/>");
            }
            builder.append((char) ('A' + i)).append(". ").append(sorted.get(i).aContent);
        }
        return builder.toString();
    }

    public static String getRightAnswer(M_QuestionListDTO item, int questionType) {
        // trueAnswer is formatted with the questionType passed in, while getUserAnswerStr uses
        // item.questionType.
        return answerText(item.trueAnswer, questionType);
    }

    public static String getUserAnswerStr(M_QuestionListDTO item) {
        // A null or empty userAnswer shows 未作答 instead of the empty string that answerText would
        // return.
        if (CommonUtil.isEmpty(item.userAnswer)) {
            return "未作答";
        }
        return answerText(item.userAnswer, item.questionType);
    }

    /**
     * Select answers are joined (AC), judge answers read √ or X, the others one a line.
     */
    private static String answerText(List<String> answers, int questionType) {
        if (CommonUtil.isEmpty(answers)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String answer : answers) {
            if (questionType == QUESTION_TYPE_SELECT) {
                builder.append(answer);
            } else if (questionType == QUESTION_TYPE_JUDGE) {
                // A judge answer counts as right when CommonUtil.isOne accepts it or when it
                // equals either right-answer constant; anything else reads as wrong, and several
                // judge answers are appended with no separator.
                boolean right = CommonUtil.isOne(answer) || ExamConstants.EXAM_QUESTION_JUDGE_RIGHT_CH.equals(answer)
                        || ExamConstants.EXAM_QUESTION_JUDGE_RIGHT_STR.equals(answer);
                builder.append(right ? ExamConstants.EXAM_QUESTION_JUDGE_RIGHT_STR : ExamConstants.EXAM_QUESTION_JUDGE_WRONG_STR);
            } else {
                // The <br/> goes only between answers, so ["x", "y"] gives "x<br/>y", with nothing
                // after the last one.
                if (builder.length() > 0) {
                    builder.append("<br/>");
                }
                builder.append(answer);
            }
        }
        return builder.toString();
    }

    /**
     * @param isCorrect   0 not marked yet, otherwise marked
     * @param limitedTime the marking deadline (ms), 0 for none
     */
    public static String getCheckText(int isCorrect, String score, long limitedTime) {
        // An unmarked answer shows 已过批阅时间 only when a nonzero deadline has passed; with
        // limitedTime 0 it always shows 待批阅.
        if (isCorrect == 0) {
            return limitedTime > 0 && System.currentTimeMillis() > limitedTime ? "已过批阅时间" : "待批阅";
        }
        // A marked answer shows the score string as given with 分 appended, e.g. "8.5" gives
        // "8.5分".
        return score + "分";
    }

    public static List<KeyValuePair> getClassList(RE_ExamHeadInfo.WrapperDTO headInfo) {
        List<KeyValuePair> list = new ArrayList<>();
        // A null head or an empty class list gives an empty list, never null.
        if (headInfo == null || CommonUtil.isEmpty(headInfo.classList)) {
            return list;
        }
        for (ClassDTO classDTO : headInfo.classList) {
            // The key is classId and the value is className, in the server's order.
            list.add(new KeyValuePair(classDTO.classId, classDTO.className));
        }
        return list;
    }

    /**
     * Icon of an exam row: offline (sourceType 2) or online.
     */
    public static int getSortImgBytype(int sourceType, int testPaperType) {
        // Only sourceType chooses the icon: 2 gives the offline icon and any other value the
        // online one.
        return sourceType == 2 ? R.mipmap.hw_ic_green_under_line_exam : R.mipmap.hw_ic_blue_in_line_exam;
    }

    public static String getQuesTitle(int qIndex, String qTypeName) {
        // qIndex is zero-based and shown one-based: 0 with 选择题 gives "1、选择题", and a null name
        // gives "1、".
        return String.format("%d、%s", qIndex + 1, qTypeName == null ? "" : qTypeName);
    }

    public static BaseExamQuestionView getExamQuestionView(int itemType, Context context) {
        // Types 6 and 7, and any unknown type, fall to the subjective view.
        switch (itemType) {
            case QUESTION_TYPE_SELECT:
                return new ExamSelectQuestionView(context);
            case QUESTION_TYPE_JUDGE:
                return new ExamJudgeQuestionView(context);
            case QUESTION_TYPE_FILL:
                return new ExamFillTextQuestionView(context);
            case QUESTION_TYPE_LISTEN:
                return new ExamEnglishListenerQuestionView(context);
            default:
                return new ExamSubjectiveQuestionView(context);
        }
    }

    /**
     * Replaces the container's views with the question's view.
     */
    public static void renderExamQuestionList(Context context, LinearLayout container, M_QuestionListDTO item, int pageType, boolean isExam) {
        // Clearing first lets the same container be drawn again without keeping old views.
        container.removeAllViews();
        BaseExamQuestionView view = getExamQuestionView(item.questionType, context);
        // The title uses qIndex, which the parse methods set to the group's index, so every
        // question of a group shows the same number.
        view.bindData(getQuesTitle(item.qIndex, item.qTypeName), item, pageType, isExam);
        container.addView(view);
    }

    /**
     * Replaces the container's views with one view per question of the group.
     */
    public static void renderExamQuestionList(Context context, LinearLayout container, M_QuestionGroupListDTO group, int pageType, boolean isExam) {
        container.removeAllViews();
        // Adds one view per question in list order; a group with no questions leaves the container
        // empty.
        for (M_QuestionListDTO item : group.questionDTOs) {
            BaseExamQuestionView view = getExamQuestionView(item.questionType, context);
            view.bindData(getQuesTitle(item.qIndex, item.qTypeName), item, pageType, isExam);
            container.addView(view);
        }
    }

    /**
     * The rows of a student's question list: per group a header, the answer-card row when the
     * group has a scanned card, then its questions.
     */
    public static List<M_QuestionListDTO> parseToMQuestionForStu(List<QuestionGroupDTO> groups) {
        // Example: a first group with an image, a non-empty resultList and 3 questions, and a
        // second group with 2 questions and no image, give header, card, 3 questions, header, 2
        // questions, which is 8 rows.
        List<M_QuestionListDTO> rows = new ArrayList<>();
        if (CommonUtil.isEmpty(groups)) {
            return rows;
        }
        for (int gi = 0; gi < groups.size(); gi++) {
            QuestionGroupDTO group = groups.get(gi);
            M_QuestionListDTO header = new M_QuestionListDTO();
            header.itemType = ExamQuestionListStuAdapter.PARAM_ITEM_TYPE_GROUP;
            header.qIndex = gi;
            header.qTypeName = group.qTypeName;
            header.questionType = group.qType;
            // The count falls back to the server's qNum only when questions is null; an empty list
            // counts 0.
            header.questionCount = group.questions == null ? group.qNum : group.questions.size();
            header.score = group.totalScore;
            // the head's 查看答题卡 opens the group's scanned card
            header.imageInfo = group.imageInfo;
            rows.add(header);
            // The card row needs both an image and a non-empty resultList, while the header gets
            // imageInfo either way.
            if (group.imageInfo != null && !CommonUtil.isEmpty(group.resultList)) {
                M_QuestionListDTO card = new M_QuestionListDTO();
                card.itemType = ExamQuestionListStuAdapter.PARAM_ITEM_TYPE_ANSWER;
                card.qIndex = gi;
                card.questionType = group.qType;
                card.imageInfo = group.imageInfo;
                rows.add(card);
            }
            rows.addAll(parseGroupQuestions(group, gi));
        }
        return rows;
    }

    /**
     * Every group gets one model, even a group with no questions, so a model's list index equals
     * its qIndex.
     */
    public static List<M_QuestionGroupListDTO> parseToMQuestionGroupForStu(List<QuestionGroupDTO> groups) {
        List<M_QuestionGroupListDTO> list = new ArrayList<>();
        if (CommonUtil.isEmpty(groups)) {
            return list;
        }
        for (int gi = 0; gi < groups.size(); gi++) {
            QuestionGroupDTO group = groups.get(gi);
            M_QuestionGroupListDTO model = new M_QuestionGroupListDTO();
            model.qType = group.qType;
            model.qIndex = gi;
            model.resultList = group.resultList;
            model.questionDTOs.addAll(parseGroupQuestions(group, gi));
            list.add(model);
        }
        return list;
    }

    /**
     * Null or empty questions give an empty list.
     */
    private static List<M_QuestionListDTO> parseGroupQuestions(QuestionGroupDTO group, int groupIndex) {
        List<M_QuestionListDTO> list = new ArrayList<>();
        if (CommonUtil.isEmpty(group.questions)) {
            return list;
        }
        for (int qi = 0; qi < group.questions.size(); qi++) {
            QuestionInnerDTO question = group.questions.get(qi);
            M_QuestionListDTO dto = new M_QuestionListDTO();
            // The translation types 6 and 7 get the subjective row; listening and every other type
            // get the normal row.
            dto.itemType = isQuestionEnglish(group.qType) && group.qType != QUESTION_TYPE_LISTEN
                    ? ExamQuestionListStuAdapter.PARAM_ITEM_TYPE_SUBJECTIVE : ExamQuestionListStuAdapter.PARAM_ITEM_TYPE_NORMAL;
            dto.questionId = question.qId;
            dto.questionType = group.qType;
            dto.qTypeName = group.qTypeName;
            // score and itemScore both take the question's itemScore.
            dto.score = question.itemScore;
            dto.itemScore = question.itemScore;
            dto.trueAnswer = question.trueAnswer;
            dto.userAnswer = question.userAnswer;
            dto.rw = question.rw;
            dto.markCount = question.markCount;
            dto.stuCount = question.stuCount;
            dto.wrongCount = question.wrongCount;
            dto.imageInfo = group.imageInfo;
            // qIndex is the group's index and qSubIndex the question's position in the group;
            // isFirstQues is true only for qSubIndex 0.
            dto.qIndex = groupIndex;
            dto.qSubIndex = qi;
            dto.isFirstQues = qi == 0;
            QuestionInnerDTO.QuestContentDTO content = question.questDTO;
            // Without questDTO the content fields keep the model's defaults, and the fields above
            // are still set.
            if (content != null) {
                dto.content = content.content;
                dto.translate = content.translate;
                dto.answerDTOs = content.answerDTOs;
                dto.layoutDTOList = content.layoutDTOList;
                dto.subjectiveLineSize = content.subjectiveLineSize;
                dto.subjectiveLineType = content.subjectiveLineType;
                dto.questFileDTOs = content.getFileResDTOs();
                dto.qTagKnowledgePoint = content.getQTagKnowledgePoint();
            }
            list.add(dto);
        }
        return list;
    }
}
