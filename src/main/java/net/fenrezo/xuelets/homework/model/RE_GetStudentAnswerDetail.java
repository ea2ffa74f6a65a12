/*
 * Holds one student's answer to one question: the stem, the chosen and objective answers, score
 * and time used, praise and comment counts, resources, comment records and optional audio for the
 * stem. Either setter can supply the detail, and both write into answerDetail. getAnswerDetail and
 * getQuestion therefore always return the same object, the one last stored by either setter.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetStudentAnswerDetail extends RE_Result {

    private AnswerDetailEntity answerDetail;
    //适配
    private AnswerDetailEntity question;

    public AnswerDetailEntity getAnswerDetail() {
        return answerDetail;
    }

    public void setAnswerDetail(AnswerDetailEntity answerDetail) {
        this.answerDetail = answerDetail;
    }

    /**
     * Reads answerDetail, not the question field, so it returns whatever setAnswerDetail or
     * setQuestion stored last.
     */
    public AnswerDetailEntity getQuestion() {
        return answerDetail;
    }

    /**
     * Writes both fields, so getAnswerDetail and getQuestion see the same entity. The question
     * field itself is never read in this class.
     */
    public void setQuestion(AnswerDetailEntity question) {
        this.answerDetail = question;
        this.question = question;
    }

    /**
     * Implements Serializable, so the nested Answers, ObjectiveAnswers, M_Resource and
     * CommentEntity types must also be serializable for the entity to be written out without
     * error.
     */
    public static class AnswerDetailEntity implements Serializable {
        /**
         * answerId : 5629d4ba9af948f69c598e7bf8fcc3e2
         * isPraise : 0
         * queContent : 习1依次为
         * praiseAmount : 0
         * commentAmount : 0
         * score : 100.0
         * commentContent :
         * usageTime : 16
         * answers : [{"content":"1、2、4","isCorrect":0,"indexName":"A"}]
         * objectiveAnswers : []
         */

        private String answerId;
        /**
         * isPraise is a String flag, 0 in the sample, so compare it as text.
         */
        private String isPraise;
        private String queContent;
        private String praiseAmount;
        private String commentAmount;
        /**
         * score, usageTime, praiseAmount and commentAmount are Strings, though the sample gives
         * values such as 100.0 and 16. Parse them before doing any arithmetic or comparison.
         */
        private String score;
        private String commentContent;
        private String usageTime;
        /**
         * Answers and ObjectiveAnswers are nested types of M_Question_work. They are kept as two
         * separate lists, and nothing here merges them.
         */
        private List<M_Question_work.Answers> answers;
        private List<M_Question_work.ObjectiveAnswers> objectiveAnswers;
        private String tapeFileUrl;
        private String subjectiveContent;
        private List<M_Resource> resources;
        /**
         * Comment records reuse RE_CommentAnswer.CommentEntity, so a change to that type changes
         * this reply as well.
         */
        private List<RE_CommentAnswer.CommentEntity> commentInfos;
        private List<M_Resource> queFile;
        //音频作答 - 题干
        private String tapeQueFileUrl;
        /**
         * The stem audio's total time is also kept as a String, like the other numeric values.
         */
        private String tapeQueFileTotalTime;

        /**
         * These accessors store and return references directly. Lists come back live, not copied,
         * and null passes through unchanged.
         */
        public String  getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String  getQueContent() {
            return queContent;
        }

        public void setQueContent(String queContent) {
            this.queContent = queContent;
        }

        public String  getUsageTime() {
            return usageTime;
        }

        public void setUsageTime(String usageTime) {
            this.usageTime = usageTime;
        }

        public String  getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String  getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public String  getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public String  getPraiseAmount() {
            return praiseAmount;
        }

        public void setPraiseAmount(String praiseAmount) {
            this.praiseAmount = praiseAmount;
        }

        public String  getCommentAmount() {
            return commentAmount;
        }

        public void setCommentAmount(String commentAmount) {
            this.commentAmount = commentAmount;
        }

        public String getTapeFileUrl() {
            return tapeFileUrl;
        }

        public void setTapeFileUrl(String tapeFileUrl) {
            this.tapeFileUrl = tapeFileUrl;
        }

        public String getSubjectiveContent() {
            return subjectiveContent;
        }

        public void setSubjectiveContent(String subjectiveContent) {
            this.subjectiveContent = subjectiveContent;
        }

        public List<M_Question_work.Answers> getAnswers() {
            return answers;
        }

        public void setAnswers(List<M_Question_work.Answers> answers) {
            this.answers = answers;
        }

        public List<M_Question_work.ObjectiveAnswers> getObjectiveAnswers() {
            return objectiveAnswers;
        }

        public void setObjectiveAnswers(List<M_Question_work.ObjectiveAnswers> objectiveAnswers) {
            this.objectiveAnswers = objectiveAnswers;
        }

        public List<M_Resource> getResources() {
            return resources;
        }

        public void setResources(List<M_Resource> resources) {
            this.resources = resources;
        }

        public List<RE_CommentAnswer.CommentEntity> getCommentInfos() {
            return commentInfos;
        }

        public void setCommentInfos(List<RE_CommentAnswer.CommentEntity> commentInfos) {
            this.commentInfos = commentInfos;
        }

        public List<M_Resource> getQueFile() {
            return queFile;
        }

        public void setQueFile(List<M_Resource> queFile) {
            this.queFile = queFile;
        }

        public String getTapeQueFileUrl() {
            return tapeQueFileUrl;
        }

        public void setTapeQueFileUrl(String tapeQueFileUrl) {
            this.tapeQueFileUrl = tapeQueFileUrl;
        }

        public String getTapeQueFileTotalTime() {
            return tapeQueFileTotalTime;
        }

        public void setTapeQueFileTotalTime(String tapeQueFileTotalTime) {
            this.tapeQueFileTotalTime = tapeQueFileTotalTime;
        }


    }
}
