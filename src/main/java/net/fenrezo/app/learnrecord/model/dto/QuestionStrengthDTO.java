/*
 * Holds the data for a question-strength view: a motto and its author, count intervals, a vip
 * flag, not-mastered counts for the student and the class, count bounds, and two further counts.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class QuestionStrengthDTO implements Serializable {
    public String motto;
    public String mottoAuthor;
    public ArrayList<String> numInterval;
    public boolean vip;
    public int notMasteredCount;
    public int notMasteredCountAvgClass;
    public int minCount;
    public int maxCount;
    public int pItgNum;
    public int existKnowledge;

    /**
     * Of all the fields, only message is private behind a getter and setter.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
