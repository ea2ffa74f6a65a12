/*
 * Holds the outcome of one practice: practice and student identity, question counts, time used,
 * content, spoken levels and tag words. Each count and the time have two setters. The string
 * setter parses the value and falls back to 0 when it cannot, and the int setter stores it
 * directly. The right and wrong percentages are derived from the done count.
 */
package net.fenrezo.ensentol.model;

import java.util.List;

/**
 * 练习结果
 */
public class M_PracticeResult {

    private String practiceId;
    private String studentId;
    private String studentName;
    private int questionCount;
    private int doneQuestionCount;
    private int successQuestionCount;
    private int errorQuestionCount;
    private long useTime;

    private String content;

    /**
     * These two lists stay null until set; nothing here creates an empty default.
     */
    private List<M_SpokenLevel> spokenLevels;

    private List<M_TagWord> tagWords;


    public String getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setQuestionCount(String questionCount) {
        // Integer.parseInt throws NumberFormatException for null as well as bad text, so both
        // store 0.
        try {
            this.questionCount = Integer.parseInt(questionCount);
        } catch (NumberFormatException e) {
            this.questionCount = 0;
        }
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setDoneQuestionCount(String doneQuestionCount) {
        try {
            this.doneQuestionCount = Integer.parseInt(doneQuestionCount);
        } catch (NumberFormatException e) {
            this.doneQuestionCount = 0;
        }
    }

    public int getDoneQuestionCount() {
        return doneQuestionCount;
    }

    public void setDoneQuestionCount(int doneQuestionCount) {
        this.doneQuestionCount = doneQuestionCount;
    }

    public void setSuccessQuestionCount(String successQuestionCount) {
        try {
            this.successQuestionCount = Integer.parseInt(successQuestionCount);
        } catch (NumberFormatException e) {
            this.successQuestionCount = 0;
        }
    }

    public int getSuccessQuestionCount() {
        return successQuestionCount;
    }

    public void setSuccessQuestionCount(int successQuestionCount) {
        this.successQuestionCount = successQuestionCount;
    }

    public void setErrorQuestionCount(String errorQuestionCount) {
        try {
            this.errorQuestionCount = Integer.parseInt(errorQuestionCount);
        } catch (NumberFormatException e) {
            this.errorQuestionCount = 0;
        }
    }

    public int getErrorQuestionCount() {
        return errorQuestionCount;
    }

    public void setErrorQuestionCount(int errorQuestionCount) {
        this.errorQuestionCount = errorQuestionCount;
    }

    public void setUseTime(String useTime) {
        // Parsed as a long; null or unparsable text stores 0.
        try {
            this.useTime = Long.parseLong(useTime);
        } catch (NumberFormatException e) {
            this.useTime = 0;
        }
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<M_SpokenLevel> getSpokenLevels() {
        return spokenLevels;
    }

    public void setSpokenLevels(List<M_SpokenLevel> spokenLevels) {
        this.spokenLevels = spokenLevels;
    }

    public List<M_TagWord> getTagWords() {
        return tagWords;
    }

    public void setTagWords(List<M_TagWord> tagWords) {
        this.tagWords = tagWords;
    }

    public int getRightPercent() {
        // With nothing done, 0 is returned instead of dividing by zero. Integer division
        // truncates, so 2 right out of 3 done gives 66.
        if (getDoneQuestionCount() == 0) {
            return 0;
        } else {
            return getSuccessQuestionCount() * 100 / getDoneQuestionCount();
        }
    }

    public int getWrongPercent() {
        // Computed independently of the right percentage, so the two need not add up to 100; for
        // example, 1 right and 1 wrong out of 3 gives 33 and 33.
        if (getDoneQuestionCount() == 0) {
            return 0;
        } else {
            return getErrorQuestionCount() * 100 / getDoneQuestionCount();
        }
    }
}
