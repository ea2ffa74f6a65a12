/*
 * Flattened, serializable view of one question. It carries statistics, content, answers,
 * attachments, knowledge points, line layout and its position within a group.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;

/**
 * 普通试题
 */

public class M_QuestionListDTO implements Serializable {
    public String questionId;
    public int itemType;
    // 统计信息
    public int questionCount;
    public int wrongCount;

    // 试题信息
    public int questionType;
    public String qTypeName;
    public String content;
    /**
     * Reuses the group-level image type from QuestionGroupDTO.
     */
    public QuestionGroupDTO.ImageInfoBean imageInfo;
    public int score; // 试题分数
    public List<String> trueAnswer;
    public List<String> userAnswer;
    public boolean isFirstQues;

    public List<FileReSourceDTO> questFileDTOs;//题干附件信息

    /**
     * itemScore, markCount and stuCount share their names and types with the fields of
     * QuestionInnerDTO.
     */
    public int itemScore;
    public int markCount;
    public int stuCount;

    public List<M_KnowledgePoint> qTagKnowledgePoint;


    public int subjectiveLineSize;
    public int subjectiveLineType;
    public String translate;
    /**
     * Answer options and line layout reuse nested types from QuestionInnerDTO.
     */
    public List<QuestionInnerDTO.QuestContentDTO.AnswerDTO> answerDTOs;
    public List<QuestionInnerDTO.QuestContentDTO.LayoutDTO> layoutDTOList;
    public List<String> allQuestionTypes;

    public int rw;
    public String subjectRealScore;
    public int qIndex;//组Index
    public int qSubIndex;//子Index
    public int index;//单个序号

}
