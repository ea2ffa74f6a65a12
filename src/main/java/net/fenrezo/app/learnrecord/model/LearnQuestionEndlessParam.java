package net.fenrezo.app.learnrecord.model;

public class LearnQuestionEndlessParam { // gen2
    public String maxNum;
    public String challengeId;
}
