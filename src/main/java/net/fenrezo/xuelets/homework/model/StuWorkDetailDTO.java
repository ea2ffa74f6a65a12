/*
 * Serializable bag of public fields for one student's answer to a work item, with the answer text,
 * files, audio, options, marking, comment and praise flags. Java serialization of an instance also
 * needs both lists and their elements to be serializable.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

public class StuWorkDetailDTO implements Serializable {
    public String className;
    public int scoreLevel;
    public String tittle;
    public String stuName;
    public String stuIcon;
    public String studentId;
    public String useTime;
    public String answerId;
    public String answerContent;
    public String teachComment;
    public List<FileReSourceDTO> answerFileList;
    public int answerAudioDuration;
    public String answerAudioUrl;
    public boolean isCorrect;
    public List<AnswerOptionDTO> answerOptionList;
    public boolean done;
    public String finishStatus;
    public int praise;
    public int hideSign;
    public boolean hasPraise;
}
