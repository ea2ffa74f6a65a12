/*
 * Only wraps the nested type for one challenge, which holds its score, rate and the two times
 * bTime and cTime. All of these are kept as text and returned unchanged.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_MyStatistics implements Serializable {
    public static class MyChallengesEntity implements Serializable {
        public String score;
        public String bTime;
        public String cTime;
        public String rate;

        public String getScore() {
            return score;
        }

        public String getBTime() {
            return bTime;
        }

        public String getCTime() {
            return cTime;
        }

        public String getRate() {
            return rate;
        }
    }
}
