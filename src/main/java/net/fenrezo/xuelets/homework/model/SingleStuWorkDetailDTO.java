/*
 * One question item from a student's work, with its content, the student's answer, grading results
 * and option lists. It is all public fields with no logic.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

public class SingleStuWorkDetailDTO implements Serializable {
    /**
     * itemId : 16a4813bfb
     * itemContent : this is a test mail
     * itemFiles : []
     * itemSort : 22
     * itemType : 2
     * itemStatus : 3
     * isCorrect : 0
     * audioKey :
     * audioDuration : 0
     * audioUrl :
     * answerId :
     * answerContent :
     * answerFileList : []
     * answerAudioUrl :
     * answerAudioDuration : 0
     * optionList : [{"option_opt":"A","option_content":""},{"option_opt":"B","option_content":""},{"option_opt":"C","option_content":""},{"option_opt":"D","option_content":""}]
     * ++++++++++++++++++++++++++++++++++主观题+++++++++++++++++++++++++++
     * bankType : 1
     * itemClass : 2
     * finishStatus : 0
     * translation :
     * scoreLevel : 3
     * teachComment :
     * praise : 0
     * useTime : 999
     * answerOptionList : [{"item_id":"5c0d26b223","option_id":"17d9993629","option_sort":"4","user_choose":0},{"item_id":"5c0d26b223","option_id":"544e07ef5d","option_sort":"1","user_choose":0},{"item_id":"5c0d26b223","option_id":"b6dffe0ab9","option_sort":"2","user_choose":0},{"item_id":"5c0d26b223","option_id":"c15bb33bc7","option_sort":"3","user_choose":0}]
     */

    public String itemId;
    public String itemContent;
    public int itemSort;
    public int itemType;
    public int itemStatus;
    /**
     * An int flag, 0 in the sample.
     */
    public int isCorrect;
    public String audioKey;
    public int audioDuration;
    public String audioUrl;
    public String answerId;
    public String answerContent;
    public String answerAudioUrl;
    public int answerAudioDuration;
    public int bankType;
    public int itemClass;
    public int finishStatus;
    public String translation;
    public int scoreLevel;
    public String teachComment;
    public int praise;
    public int useTime;
    /**
     * Absent from the sample data and separate from the int praise, so it keeps its default false
     * unless set.
     */
    public boolean hasPraise;

    /**
     * Java serialization of this class succeeds only if FileReSourceDTO, OptionDTO and
     * AnswerOptionDTO are also Serializable.
     */
    public List<FileReSourceDTO> itemFiles;

    public List<FileReSourceDTO> answerFileList;
    /**
     * In the sample each option holds a letter and its content.
     */
    public List<OptionDTO> optionList;
    /**
     * In the sample each entry holds item and option ids, a sort position and a user_choose value.
     */
    public List<AnswerOptionDTO> answerOptionList;
}
