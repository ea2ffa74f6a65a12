/*
 * Exam overview response holding permission, score analysis, classes, key statistics, score and
 * time rankings, rank distribution charts and score levels.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

// 考试详情预览
public class RE_ExamOverview extends RE_Result {

    public WrapperDTO wrapper;

    public static class WrapperDTO {

        public int permission;
        public ScoreAnalysisDTO scoreAnalysis;


        public List<ClassDTO> classList;
        public KeyAnalysisDTO keyAnalysis;
        public OverviewRankDTO scoreRank;
        public OverviewRankDTO studentTimeRank;
        /**
         * Each list holds ranking bands as DistributionChartDTO entries.
         */
        public List<DistributionChartDTO> classRankSchStaticDTO;
        public List<DistributionChartDTO> classRankCountyStaticDTO;
        public List<DistributionChartDTO> tchUseTimeByEneIdAndTchId;

        public List<ScoreLevelDTO> scoreLevel;

        /**
         * One score level band: its label, level value, student count, and a start and end
         * duration.
         */
        public static class ScoreLevelDTO {
            /**
             * "level": 90,
             */
            public String levelName;
            public int level;
            public int studentCount;
            public int startDuration;
            public int endDuration;
        }


    }
}
