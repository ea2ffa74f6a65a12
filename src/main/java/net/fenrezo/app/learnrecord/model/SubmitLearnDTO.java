/*
 * Holds one answered question for submission: its ids, time, chosen answer ids and options, type
 * and sort position.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;

public class SubmitLearnDTO implements Serializable {
    public String qId;
    public long qTime;
    /**
     * Both lists start empty rather than null, so callers can add to them at once.
     */
    public List<String> aIds = new ArrayList<>();
    public List<M_UserAnswerOption> answers = new ArrayList<>();
    public String wrappedQID;
    public int type;
    public int sortId;
}
