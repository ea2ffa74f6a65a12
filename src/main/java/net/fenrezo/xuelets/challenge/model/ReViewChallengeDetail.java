/*
 * Carries a challenge's question list together with its unitId and challengeId as one serializable
 * response.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReViewChallengeDetail extends RE_Result implements Serializable {
    public List<ChallengeQuestionInfoDTO> questInfoDTOs;
    public String unitId;
    public String challengeId;
}
