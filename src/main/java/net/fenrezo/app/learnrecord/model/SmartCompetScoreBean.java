package net.fenrezo.app.learnrecord.model;

public class SmartCompetScoreBean { // gen2
    public String isAward;
    public int weekScore;
    public int weekRank;
    public int ladderScore;
    public int ladderRank;
    public String stuInfo;

    public static class StuInfo {
        public int total;
        public String icon;
        public String stuName;
        public int count;
        public String expireDay;
    }
}
