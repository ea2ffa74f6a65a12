/*
 * Response of ChallengeApi.getRankAward: the RE_Result envelope plus an award message and a list
 * of ChallengeAward items, returned by the getter as the same reference that was set.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;

public class ReGetAward extends RE_Result {

    private String awardMessage;
    private List<ChallengeAward> awards;

    public String getAwardMessage() {
        return awardMessage;
    }

    public void setAwardMessage(String awardMessage) {
        this.awardMessage = awardMessage;
    }

    public List<ChallengeAward> getAwards() {
        return awards;
    }

    public void setAwards(List<ChallengeAward> awards) {
        this.awards = awards;
    }
}
