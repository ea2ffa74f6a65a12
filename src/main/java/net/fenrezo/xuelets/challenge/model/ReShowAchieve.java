/*
 * Response of the achievement/getShowAchieve call in ChallengeApi, adding to the RE_Result
 * envelope a rank, an achievement object and an achieved count, all exposed through plain getters
 * and setters.
 */
package net.fenrezo.xuelets.challenge.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReShowAchieve extends RE_Result {

    private int rank;
    private ChallengeServerAchieve achieve;
    private int achievedCount;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public ChallengeServerAchieve getAchieve() {
        return achieve;
    }

    public void setAchieve(ChallengeServerAchieve achieve) {
        this.achieve = achieve;
    }

    public int getAchievedCount() {
        return achievedCount;
    }

    public void setAchievedCount(int achievedCount) {
        this.achievedCount = achievedCount;
    }
}
