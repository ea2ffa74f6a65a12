/*
 * Response to a finished challenge on top of RE_Result: attacker and defender info, rank-up and
 * global rank as strings, integration consumed and an accumulated award object.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.ChallengeAccAward;
import net.fenrezo.xuelets.challenge.model.ChallengerInfo;

public class RE_ChallengeResult extends RE_Result implements Serializable {
    public ChallengerInfo attack;
    public ChallengerInfo defend;
    public String rankUp;
    public String globalRank;
    public int consumeIntegration;
    public ChallengeAccAward accAwardDTO;
}
