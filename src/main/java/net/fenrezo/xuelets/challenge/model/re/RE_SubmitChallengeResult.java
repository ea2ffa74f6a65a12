/*
 * Answers a submitted challenge with the aclId, the score as a string, each question's info and an
 * AccAwardDTO award.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;
import net.fenrezo.xuelets.challenge.model.ChallengeQuestionInfoDTO;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SubmitChallengeResult extends RE_Result implements Serializable {
    public AccAwardDTO accAwardDTO;
    public String aclId;
    public String score;
    public List<ChallengeQuestionInfoDTO> questInfoDTOs;
}
