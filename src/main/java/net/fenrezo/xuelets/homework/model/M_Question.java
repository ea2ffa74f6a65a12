/*
 * Holds one homework question with many views of it: content, files, options, answers, audio,
 * scoring and teacher review counts, mostly behind plain getters and setters. Several methods
 * derive display text from stored values. getTypeString and getItemClassString turn type codes
 * into Chinese labels. getRightAnswerId and getRightAnswer scan optionList for the options flagged
 * correct, and itemType decides how those options are shown. The class is marked @Deprecated, so
 * the compiler warns at each use.
 */
package net.fenrezo.xuelets.homework.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.solution.SolutionBean;

/**
 * <p/>
 * Description：作业题目bean
 */
@Deprecated
public class M_Question implements Serializable {

    /**
     * A fixed UID keeps serialized copies loadable after compatible field additions.
     */
    private static final long serialVersionUID = 1138010468822096150L;
    private String itemId;
    private String bankType;
    /**
     * getItemClassString treats only "1" as subjective; any other value, including null, counts as
     * objective.
     */
    private String itemClass;
    private int itemSort;
    /**
     * A numeric type code stored as a string. getTypeString and getRightAnswer parse it with
     * ConvertUtil.toInt, and both use it to pick their output.
     */
    private String itemType;
    private int itemStatus;
    private String itemContent;
    private String itemOriContent;
    private String audioKey;
    /**
     * These counts are stored as strings, while studentCount, markCount and wrongCount below are
     * ints, so callers parse these themselves.
     */
    private String answeredNum;
    private String rightNum;
    private String commentsNum;
    private String praiseNum;
    private int praise;
    private boolean hasPraise;
    /**
     * The only public instance field, read and written directly since it has no accessor.
     */
    public int hideSign;
    private int isCorrect;
    private List<FileReSourceDTO> itemFiles;
    /**
     * The source for getRightAnswerId and getRightAnswer, which read each option's isCorrect flag,
     * content and list position.
     */
    private List<OptionDTO> optionList;
    private String answerId;
    private int finishStatus;
    private List<String> answerList;
    private List<FileReSourceDTO> answerFileList;
    private String audioDuration;
    private int scoreLevel;
    private String answerAudioUrl;
    private String answerAudioDuration;
    private String answerAudioKey;
    private String unitId;
    private String audioUrl;
    private String contentWithAnswers;
    private String translation;
    private String useTime;
    private String teachComment;
    private String answerContent;
    /**
     * A second trio of answer audio fields, separate from the answerAudio ones above, each with
     * its own accessors; nothing here links the two sets.
     */
    private String answertAudioKey;
    private String answertAudioDuration;
    private String answertAudioUrl;
    private int score;

    //题目难度系数
    private int itemDifficulty;

    //题目目录
    private List<M_KnowledgePoint> knowledgePointList;

    //新题目详情
    private List<AnswersBean> answersBeanList;
    /**
     * The name queTittle is used as it stands by its accessors.
     */
    private String queTittle;
    private List<M_Resource> questFiles;

    //老师阅卷题号
    private int groupIndex;
    //学生作答列表
    private List<String> userAnswerList;

    //正确答案列表
    private List<String> trueAnswerList;

    //解题思路
    private String desc;
    private List<SolutionBean> solutionFiles;

    //回顾试题解析,选中的答案列表
    private List<AnswerOptionDTO> answerOptionList;
    //老师阅卷,回顾的学生数量
    private int studentCount;
    /**
     * A plain count stored next to studentCount, with its own accessors.
     */
    private int markCount;

    //老师回顾作业，做错的学生数量
    private int wrongCount;
    /**
     * Stored as a string, while scoreLevel is an int, so the two cannot be compared without
     * conversion.
     */
    private String lastScoreLevel;

    public String getQueTittle() {
        return queTittle;
    }

    public void setQueTittle(String queTittle) {
        this.queTittle = queTittle;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    /**
     * Returns 主观题 only when itemClass equals "1" exactly, using TextUtils.equals, which is
     * null-safe; anything else gives 客观题.
     */
    public String getItemClassString() {
        if (TextUtils.equals(itemClass, "1")) {
            return "主观题";
        } else {
            return "客观题";
        }
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    /**
     * Maps the parsed itemType to a Chinese label. For example, "12" gives 多选题 and "999" gives
     * 课外作业.
     */
    public String getTypeString() {
        int type = ConvertUtil.toInt(itemType);
        String typeString = "";
        switch (type) {
            case 11:
                typeString = "单选题";
                break;
            case 12:
                typeString = "多选题";
                break;
            case 3:
                typeString = "填空题";
                break;
            case 4:
                typeString = "主观题";
                break;
            case 2:
                typeString = "判断题";
                break;
            case 6:
                typeString = "翻转课堂";
                break;
            case 51:
                typeString = "口语题";
                break;
            case 52:
                typeString = "听力题";
                break;
            case 53:
                typeString = "中译英";
                break;
            case 54:
                typeString = "英译中";
                break;
            case 999:
                typeString = "课外作业";
                break;
            // Unlisted codes, such as 1, fall through with typeString still empty, so the caller
            // gets "" and never null.
            default:
        }
        return typeString;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getItemClass() {
        return itemClass;
    }

    public void setItemClass(String itemClass) {
        this.itemClass = itemClass;
    }

    public int getItemSort() {
        return itemSort;
    }

    public void setItemSort(int itemSort) {
        this.itemSort = itemSort;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public String getItemOriContent() {
        return itemOriContent;
    }

    public void setItemOriContent(String itemOriContent) {
        this.itemOriContent = itemOriContent;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getAudioKey() {
        return audioKey;
    }

    public void setAudioKey(String audioKey) {
        this.audioKey = audioKey;
    }

    public String getAnsweredNum() {
        return answeredNum;
    }

    public void setAnsweredNum(String answeredNum) {
        this.answeredNum = answeredNum;
    }

    public String getRightNum() {
        return rightNum;
    }

    public void setRightNum(String rightNum) {
        this.rightNum = rightNum;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public List<FileReSourceDTO> getItemFiles() {
        return itemFiles;
    }

    public void setItemFiles(List<FileReSourceDTO> itemFiles) {
        this.itemFiles = itemFiles;
    }

    public List<OptionDTO> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<OptionDTO> optionList) {
        this.optionList = optionList;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public List<FileReSourceDTO> getAnswerFileList() {
        return answerFileList;
    }

    public void setAnswerFileList(List<FileReSourceDTO> answerFileList) {
        this.answerFileList = answerFileList;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public int getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(int scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public String getAnswerAudioUrl() {
        return answerAudioUrl;
    }

    public void setAnswerAudioUrl(String answerAudioUrl) {
        this.answerAudioUrl = answerAudioUrl;
    }

    public String getAnswerAudioDuration() {
        return answerAudioDuration;
    }

    public void setAnswerAudioDuration(String answerAudioDuration) {
        this.answerAudioDuration = answerAudioDuration;
    }

    public String getAnswerAudioKey() {
        return answerAudioKey;
    }

    public void setAnswerAudioKey(String answerAudioKey) {
        this.answerAudioKey = answerAudioKey;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getTeachComment() {
        return teachComment;
    }

    public void setTeachComment(String teachComment) {
        this.teachComment = teachComment;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getAnswertAudioKey() {
        return answertAudioKey;
    }

    public void setAnswertAudioKey(String answertAudioKey) {
        this.answertAudioKey = answertAudioKey;
    }

    public String getAnswertAudioDuration() {
        return answertAudioDuration;
    }

    public void setAnswertAudioDuration(String answertAudioDuration) {
        this.answertAudioDuration = answertAudioDuration;
    }

    public String getAnswertAudioUrl() {
        return answertAudioUrl;
    }

    public void setAnswertAudioUrl(String answertAudioUrl) {
        this.answertAudioUrl = answertAudioUrl;
    }

    /**
     * Returns the optionId of the first option whose isCorrect passes CommonUtil.isOne. It gives
     * "" both when optionList is empty and when no option is marked correct, so it reports at most
     * one id even for multi-choice questions.
     */
    public String getRightAnswerId() {
        if (CommonUtil.isEmpty(optionList)) {
            return "";
        }
        for (OptionDTO dto : optionList) {
            if (CommonUtil.isOne(dto.isCorrect)) {
                return dto.optionId;
            }
        }
        return "";
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<M_KnowledgePoint> getKnowledgePointList() {
        return knowledgePointList;
    }

    public void setKnowledgePointList(List<M_KnowledgePoint> knowledgePointList) {
        this.knowledgePointList = knowledgePointList;
    }

    public List<AnswersBean> getAnswersBeanList() {
        return answersBeanList;
    }

    public void setAnswersBeanList(List<AnswersBean> answersBeanList) {
        this.answersBeanList = answersBeanList;
    }

    public int getItemDifficulty() {
        return itemDifficulty;
    }

    public void setItemDifficulty(int itemDifficulty) {
        this.itemDifficulty = itemDifficulty;
    }

    public List<M_Resource> getQuestFiles() {
        return questFiles;
    }

    public void setQuestFiles(List<M_Resource> questFiles) {
        this.questFiles = questFiles;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public List<String> getUserAnswerList() {
        return userAnswerList;
    }

    public void setUserAnswerList(List<String> userAnswerList) {
        this.userAnswerList = userAnswerList;
    }

    public List<String> getTrueAnswerList() {
        return trueAnswerList;
    }

    public void setTrueAnswerList(List<String> trueAnswerList) {
        this.trueAnswerList = trueAnswerList;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<SolutionBean> getSolutionFiles() {
        return solutionFiles;
    }

    public void setSolutionFiles(List<SolutionBean> solutionFiles) {
        this.solutionFiles = solutionFiles;
    }

    public List<AnswerOptionDTO> getAnswerOptionList() {
        return answerOptionList;
    }

    public void setAnswerOptionList(List<AnswerOptionDTO> answerOptionList) {
        this.answerOptionList = answerOptionList;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public int getMarkCount() {
        return markCount;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public String getLastScoreLevel() {
        return lastScoreLevel;
    }

    public void setLastScoreLevel(String lastScoreLevel) {
        this.lastScoreLevel = lastScoreLevel;
    }

    /**
     * Builds display text for the correct answer from optionList. It returns null when
     * CommonUtil.isEmpty reports the list empty, unlike the "" that getRightAnswerId returns.
     * Types other than 2, 3, 11 and 12 walk the list without appending anything and return "".
     */
    public String getRightAnswer() {
        // Parsed before the empty check, so the type is known for every branch in the loop.
        int type = ConvertUtil.toInt(itemType);
        if (CommonUtil.isEmpty(optionList)) {
            return null;
        }
        StringBuilder rightOption = new StringBuilder();
        OptionDTO optionDTO;
        // The loop runs by index because the choice branch turns the position into a letter.
        int size = optionList.size();
        for (int i = 0; i < size; i++) {
            optionDTO = optionList.get(i);
            // Fill-in (3): contents of correct options are joined with "、". With contents "x", "y",
            // "z" and options 0 and 2 correct, the result is "x、z".
            if (type == 3) {
                if (CommonUtil.isOne(optionDTO.isCorrect)) {
                    if (rightOption.length() > 0) {
                        rightOption.append("、");
                    }
                    rightOption.append(optionDTO.content);
                }
            } else if (type == 2) {
                if (CommonUtil.isOne(optionDTO.content)) {
                    rightOption.append("正确");
                } else {
                    rightOption.append("错误");
                }
            } else if (type == 12 || type == 11) {
                if (CommonUtil.isOne(optionDTO.isCorrect)) {
                    // 65 is the code of 'A', so index 0 gives A and index 2 gives C. With options
                    // 0 and 2 correct, the result is "A C " with a trailing space.
                    char c = (char) (i + 65);
                    rightOption.append(c + " ");
                }
            }
        }
        // The builder starts empty, so for an unhandled type, or when no option qualifies, the
        // result is "".
        return rightOption.toString();
    }
}
