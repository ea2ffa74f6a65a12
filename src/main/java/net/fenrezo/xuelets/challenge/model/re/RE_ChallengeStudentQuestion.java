/*
 * Carries what a challenge against a classmate needs: the questions, both players as
 * ChallengeStudentBean (me and classmate), attackerRank and defenderRank, successScore and
 * totalScore, the ids and randomKey, and the defendAnswerResults list.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import java.util.ArrayList;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChallengeStudentQuestion extends RE_Result implements Serializable {
    public ArrayList<M_ChallengeQuestion> questDTOs;
    public List<DefendAnswerResultBean> defendAnswerResults;
    public String aclId;
    public String bookId;
    public String acccsId;
    public ChallengeStudentBean me;
    public int successScore;
    public String randomKey;
    public ChallengeStudentBean classmate;
    public int defenderRank;
    public int totalScore;
    public int attackerRank;


    /**
     * Each entry holds queTime as a long and rw and score as ints.
     */
    public static class DefendAnswerResultBean implements Serializable {
        public long queTime;
        public int rw;
        public int score;
    }
}
