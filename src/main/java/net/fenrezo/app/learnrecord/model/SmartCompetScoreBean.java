package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class SmartCompetScoreBean implements Serializable {
    public String isAward;
    public int weekScore;
    public int weekRank;
    public int ladderScore;
    public int ladderRank;
    public String stuInfo;
    public String tchClassInfos;

    public static class StuInfo implements Serializable {
        public int total;
        public String icon;
        public String stuName;
        public int count;
        public String expireDay;
    }
}
