/*
 * Two ranked student lists, begin and end. Each entry holds a score and a use time, each with its
 * class, school and county rank.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

public class OverviewRankDTO {

    public List<RankDTO> begin;
    public List<RankDTO> end;

    public static class RankDTO {
        public String studentIcon;
        public String studentId;
        public String studentName;

        public float score;
        public int scoreClassRanking;
        public int scoreSchoolRanking;
        public int scoreCountyRanking;


        public int useTime;
        public int durationClassRanking;
        public int durationSchoolRanking;
        public int durationCountyRanking;
    }
}
