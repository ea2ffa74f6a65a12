/*
 * Holds one homework question together with a student's answer to it, and turns scores into letter
 * grades. The static parse method builds an answered instance from a detail entity by copying its
 * fields. Grading shares the testMaxScore field: dealMaxScore seeds it from the question type,
 * setMaxScore only ever raises it, and getMaxScore and getMaxScoreDesc map it to A, B, C or D.
 * Nested types carry answer options, objective answer results and linked class content. The record
 * path is created lazily on first read.
 */
package net.fenrezo.xuelets.homework.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class M_Question_work implements Serializable {

    private boolean isTitle;
    /**
     * Highest score seen so far. It starts at -1, which getMaxScoreDesc maps to an empty grade.
     * setMaxScore only moves it upward, while dealMaxScore overwrites it for types 1 to 4.
     */
    private int testMaxScore = -1;

    private String bookId;
    private String lessonId;
    private String queId;
    private String queContent;
    private String queType;
    private String answerId;
    private String score;
    private int scoreInt;
    private String scoreDesc;
    private String praiseAmount;        //题目被点赞的数量
    private String isPraise;        //是否被点赞
    private String tapeFileUrl;
    private String usageTime;           //用时
    private String subjectiveContent;
    private String translation;
    private String record;
    private String answerStatus;        //用户作答:未作答 0 已作答 1

    /**
     * Returns null when detailEntity is null. queId and queType come from the caller, not from the
     * entity. The answer lists are passed to the setters exactly as the entity returns them; no
     * new lists are built here.
     */
    public static M_Question_work parseMQuestionWorkFromAnswerDetail(RE_GetStudentAnswerDetail.AnswerDetailEntity detailEntity, String queId, String queType) {
        if (detailEntity == null) {
            return null;
        }
        M_Question_work question_work = new M_Question_work();
        question_work.setQueId(queId);
        question_work.setQueType(queType);
        question_work.setAnswerId(detailEntity.getAnswerId());
        question_work.setQueContent(detailEntity.getQueContent());
        question_work.setTapeFileUrl(detailEntity.getTapeFileUrl());
        // Always set to "1", the answered state, whatever the entity contains.
        question_work.setAnswerStatus("1");
        question_work.setScore(detailEntity.getScore());
        question_work.setPraiseAmount(detailEntity.getPraiseAmount());
        question_work.setUsageTime(detailEntity.getUsageTime());
        question_work.setIsPraise(detailEntity.getIsPraise());
        question_work.setSubjectiveContent(detailEntity.getSubjectiveContent());
        question_work.setAnswers(detailEntity.getAnswers());
        question_work.setObjectiveAnswers(detailEntity.getObjectiveAnswers());
        return question_work;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Seeds testMaxScore from the question type: 1 gives 100, 2 gives 85, 3 gives 69 and 4 gives
     * 54, each the top of the A, B, C and D bands in getMaxScoreDesc. Any other type leaves
     * testMaxScore unchanged. queType must parse as an integer; a non-numeric string or null makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int dealMaxScore(String queType) {
        int type = Integer.valueOf(queType);
        switch (type) {
            case 1:
                testMaxScore = 100;
                break;
            case 2:
                testMaxScore = 85;
                break;
            case 3:
                testMaxScore = 69;
                break;
            case 4:
                testMaxScore = 54;
                break;
        }
        // Passing testMaxScore to itself leaves it unchanged, because the overload only raises on
        // a strictly greater score.
        setMaxScore(testMaxScore);
        return testMaxScore;
    }

    /**
     * Raises testMaxScore when the parsed score is higher, but returns the grade of the given
     * score rather than the stored maximum. Example: with testMaxScore 85, setMaxScore("60") keeps
     * 85 and returns "C". A non-numeric string throws NumberFormatException.
     */
    public String setMaxScore(String score) {
        int score_int = Integer.valueOf(score);
        if (score_int > testMaxScore) {
            testMaxScore = score_int;
        }
        return getMaxScoreDesc(score_int);
    }

    /**
     * Unlike the String overload, returns the grade of the stored maximum after any raise.
     * Example: with testMaxScore 85, setMaxScore(60) keeps 85 and returns "B".
     */
    public String setMaxScore(int score) {
        if (score > testMaxScore) {
            testMaxScore = score;
        }
        return getMaxScoreDesc(testMaxScore);
    }

    /**
     * Returns an empty string until a non-negative score has been set, because testMaxScore starts
     * at -1.
     */
    public String getMaxScore() {
        return getMaxScoreDesc(testMaxScore);
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    /**
     * On first read, builds a temporary wav path under the Temp data type and the english folder,
     * named by a generated sequence number. It caches that path in record, so later reads return
     * the same path until setRecord replaces it. Setting an empty string makes the next read
     * generate a fresh path.
     */
    public String getRecord() {
        if (TextUtils.isEmpty(record)) {
            record = XLFileManager.getFile(XLDataType.Temp, "english", DateTimeUtil.generateSequenceNo() + ".wav");
        }
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public List<SyncClassInfo> getSyncClassInfos() {
        return syncClassInfos;
    }

    public void setSyncClassInfos(List<SyncClassInfo> syncClassInfos) {
        this.syncClassInfos = syncClassInfos;
    }

    /**
     * Linked class content shown with the question, one SyncClassInfo per entry; stored as the
     * list given.
     */
    private List<SyncClassInfo> syncClassInfos;

    private List<M_CommentInfos> commentInfos;
    private List<M_Resource> resources;



    private List<Answers> answers;
    private List<ObjectiveAnswers> objectiveAnswers;
    private List<M_Resource> queFile;           //学生提交的文件

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public List<Answers> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answers> answers) {
        this.answers = answers;
    }

    public List<ObjectiveAnswers> getObjectiveAnswers() {
        return objectiveAnswers;
    }

    public void setObjectiveAnswers(List<ObjectiveAnswers> objectiveAnswers) {
        this.objectiveAnswers = objectiveAnswers;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public List<M_CommentInfos> getCommentInfos() {
        return commentInfos;
    }

    public void setCommentInfos(List<M_CommentInfos> commentInfos) {
        this.commentInfos = commentInfos;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getQueType() {
        return queType;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    public String getQueContent() {
        return queContent;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public String getTapeFileUrl() {
        return tapeFileUrl;
    }

    public void setTapeFileUrl(String tapeFileUrl) {
        this.tapeFileUrl = tapeFileUrl;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getPraiseAmount() {
        return praiseAmount;
    }

    public void setPraiseAmount(String praiseAmount) {
        this.praiseAmount = praiseAmount;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public String getSubjectiveContent() {
        return subjectiveContent;
    }

    public void setSubjectiveContent(String subjectiveContent) {
        this.subjectiveContent = subjectiveContent;
    }


    public List<M_Resource> getQueFile() {
        return queFile;
    }

    public void setQueFile(List<M_Resource> queFile) {
        this.queFile = queFile;
    }

    /**
     * Maps a score to a letter band: above 85 is A, 70 to 85 is B, 55 to 69 is C, 0 to 54 is D,
     * and any negative score gives an empty string. Example: 85 gives B and 86 gives A, so 85
     * itself falls in B.
     */
    public String getMaxScoreDesc(int score) {
        if (score > 85) {
            return "A";
        } else if (score >= 70) {
            return "B";
        } else if (score >= 55) {
            return "C";
        } else if (score >= 0) {
            return "D";
        } else {
            return "";
        }
    }

    /**
     * One answer option of the question. Besides Serializable, an instance can also be rebuilt
     * from a Parcel through CREATOR.
     */
    public static class Answers implements Serializable {
        private String answerId;
        private String answerContent;
        private String isCorrect;
        private String optinonTitle;
        private int judgement;
        private String answwerNum;


        public String getAnswwerNum() {
            return answwerNum;
        }

        public void setAnswwerNum(String answwerNum) {
            this.answwerNum = answwerNum;
        }

        public String getOptinonTitle() {
            return optinonTitle;
        }

        public void setOptinonTitle(String optinonTitle) {
            this.optinonTitle = optinonTitle;
        }

        public int getJudgement() {
            return judgement;
        }

        public void setJudgement(int judgement) {
            this.judgement = judgement;
        }

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public String getIsCorrect() {
            return isCorrect;
        }

        public void setIsCorrect(String isCorrect) {
            this.isCorrect = isCorrect;
        }

        public Answers() {
        }

        /**
         * Reads answerId, answerContent, isCorrect, optinonTitle, judgement and answwerNum in that
         * order. Parcel reads are positional, so the data must have been written in exactly this
         * order.
         */
        protected Answers(Parcel in) {
            answerId = in.readString();
            answerContent = in.readString();
            isCorrect = in.readString();
            optinonTitle = in.readString();
            judgement = in.readInt();
            answwerNum = in.readString();
        }

        /**
         * Rebuilds single instances from a Parcel. newArray returns an array of the given size
         * filled with nulls.
         */
        public static final Parcelable.Creator<Answers> CREATOR = new Parcelable.Creator<Answers>() {
            @Override
            public Answers createFromParcel(Parcel in) {
                return new Answers(in);
            }

            @Override
            public Answers[] newArray(int size) {
                return new Answers[size];
            }
        };
    }

    /**
     * Result of one objective answer: what the student gave, whether it was right, and the
     * analysis.
     */
    public static class ObjectiveAnswers implements Serializable {

        private String studentAnswer;
        private String isRight;
        private String analysisAnswer;


        public String getStudentAnswer() {
            return studentAnswer;
        }

        public void setStudentAnswer(String studentAnswer) {
            this.studentAnswer = studentAnswer;
        }

        public String getIsRight() {
            return isRight;
        }

        public void setIsRight(String isRight) {
            this.isRight = isRight;
        }

        public String getAnalysisAnswer() {
            return analysisAnswer;
        }

        public void setAnalysisAnswer(String analysisAnswer) {
            this.analysisAnswer = analysisAnswer;
        }

        public ObjectiveAnswers() {
        }

        /**
         * Reads studentAnswer, then analysisAnswer, then isRight, which is not the field
         * declaration order; the parcel must be written in this read order.
         */
        protected ObjectiveAnswers(Parcel in) {
            studentAnswer = in.readString();
            analysisAnswer = in.readString();
            isRight = in.readString();
        }

        public static final Parcelable.Creator<ObjectiveAnswers> CREATOR = new Parcelable.Creator<ObjectiveAnswers>() {
            @Override
            public ObjectiveAnswers createFromParcel(Parcel in) {
                return new ObjectiveAnswers(in);
            }

            @Override
            public ObjectiveAnswers[] newArray(int size) {
                return new ObjectiveAnswers[size];
            }
        };
    }

    /**
     * Linked class content entry: a thumbnail URL, knowledge and game names, and a play count held
     * as a string.
     */
    public static class SyncClassInfo implements Serializable {
        private String smallUrl;

        private String knowledgeName;
        private String gameName;
        private String playCount;

        public String getSmallUrl() {
            return smallUrl;
        }

        public void setSmallUrl(String smallUrl) {
            this.smallUrl = smallUrl;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getPlayCount() {
            return playCount;
        }

        public void setPlayCount(String playCount) {
            this.playCount = playCount;
        }
    }
}
