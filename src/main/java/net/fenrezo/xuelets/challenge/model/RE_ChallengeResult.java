/*
 * Carries the result of one challenge inside competitionResultDTO: score, spendTime,
 * continuityCorrect, result, subject and rank figures, plus one DefendInfoBean each for attackInfo
 * and defendInfo.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChallengeResult extends RE_Result implements Serializable {
    public WrapperBean competitionResultDTO;


    public static class WrapperBean implements Serializable {
        public int score;
        public long spendTime;
        public int continuityCorrect;
        public DefendInfoBean attackInfo;
        public DefendInfoBean defendInfo;
        public int result;
        public String monthsubject;
        public String subjectName;
        /**
         * rank is an Integer, so it can be null, unlike the int rankChange beside it; unboxing a
         * null rank throws NullPointerException.
         */
        public Integer rank;
        public int rankChange;


        public static class DefendInfoBean implements Serializable {
            public String userIcon;
            public String userName;
            public int rank;
            public int rate;
            public int score;
            /**
             * giveUp has a getter and no setter.
             */
            private boolean giveUp;
            public String achieveIcon;
            public long spendTime;

            public boolean isGiveUp() {
                return giveUp;
            }
        }
    }
}
