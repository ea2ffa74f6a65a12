package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_MyStatistics implements Serializable {
    public static class MyChallengesEntity implements Serializable {
        private String score;
        private String bTime;
        private String cTime;
        private String rate;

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
