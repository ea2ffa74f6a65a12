/*
 * Monthly challenge summary on top of RE_Result: global rank, score, consumed integration, a list
 * of classmates, counts, the user's icons and a nested statistics object.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.M_ChallengeClassmate;

public class RE_ChallengeStudentMonth extends RE_Result {

    public int globalRank;
    public int score;
    public int consumeIntegration;
    public List<M_ChallengeClassmate> challengeClasmate;
    public int cloudCount;
    public String userIcon;
    public int challengeMateCount;
    public String achieveIcon;


    public AcccStatisticsDTO acccStatisticsDTO;

    /**
     * Nested statistics holding attack and defend counts with their success counts, plus grade,
     * user id, month subject, cloud count and score.
     */
    public static class AcccStatisticsDTO {
        public int attackCount;
        public int attackSuccCount;
        public int defendCount;
        public int defendSuccCount;
        public int grade;
        public String userId;
        public String monthsubject;
        public int cloudCount;
        public int score;
    }
}
