/*
 * Exam answer record: ids, answer content and a duration.
 */
package net.fenrezo.xuelets.homework.model;

public class SubmitExamAnswerDTO {
    public String esId;
    public String qId;
    public String content;
    public String eeId;
    public long duration;
}
