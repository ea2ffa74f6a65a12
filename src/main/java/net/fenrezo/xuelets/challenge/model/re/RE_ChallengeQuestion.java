/*
 * Carries a challenge's question list with its randomKey, questionCount, bookId and subjectId.
 * questionList is typed as ArrayList, which is Serializable, whereas the List interface is not.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChallengeQuestion extends RE_Result implements Serializable {
    public String randomKey;
    public ArrayList<M_ChallengeQuestion> questionList;
    public int questionCount;
    public String bookId;
    public String subjectId;
}
