/*
 * Holds one answer option of a challenge question; every field is a string, including the flags
 * isStuans and isCorrect.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class ChallengeAnswerDTO implements Serializable {
    public String answerId;
    public String answerContent;
    public String sort;
    public String sortId;
    public String isStuans;
    public String isCorrect;
    public String sContent;
    public String userAnswerResult;
}
