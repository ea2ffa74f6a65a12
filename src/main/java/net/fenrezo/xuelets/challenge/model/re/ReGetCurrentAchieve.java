/*
 * Carries a list of achievements as ChallengeServerAchieve, and ChallengeAward can wrap each one
 * into an award to show. The getter returns the stored list itself, not a copy.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;
import net.fenrezo.xuelets.challenge.model.ChallengeServerAchieve;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetCurrentAchieve extends RE_Result implements Serializable {
    private List<ChallengeServerAchieve> achieveDTO;

    public List<ChallengeServerAchieve> getAchieveDTO() {
        return achieveDTO;
    }

    public void setAchieveDTO(List<ChallengeServerAchieve> achieveDTO) {
        this.achieveDTO = achieveDTO;
    }
}
