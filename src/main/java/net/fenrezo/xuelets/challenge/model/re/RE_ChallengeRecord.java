/*
 * Carries a list of challenge records together with the subject name and two flags, challenge and
 * received.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;
import net.fenrezo.xuelets.challenge.model.M_ChallengeRecord;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChallengeRecord extends RE_Result implements Serializable {
    public List<M_ChallengeRecord> challengeList;
    public boolean challenge;
    public String subjectName;
    public boolean received;
}
