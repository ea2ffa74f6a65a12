/*
 * Serializable holder of a maximum count and a challenge id.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class LearnQuestionEndlessParam implements Serializable {
    public int maxNum;
    public String challengeId;
}
