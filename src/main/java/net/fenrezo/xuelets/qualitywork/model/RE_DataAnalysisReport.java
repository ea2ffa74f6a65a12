/*
 * Holds a data analysis report: the total student count, a count per level, a teacher comment and
 * per-item level counts. DataLevelDTO serves for both the overall totals and each item's
 * breakdown.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_DataAnalysisReport extends RE_Result {
    public DataAnalysisReportWrapper wrapper;

    public static class DataAnalysisReportWrapper implements Serializable {
        public DataAnalysisEvaSta evaSta;
        public ReportCommentDTO tchInfo;
        public List<LevelsItemDetail> levelsCountItemsList;
    }

    public static class DataAnalysisEvaSta implements Serializable {
        public int totalStudentsCount;
        public List<DataLevelDTO> levelsDTOS;
    }

    public static class ReportCommentDTO implements Serializable {
        public String icon;
        public String tchName;
        public String comment;
        /**
         * A long value. This class does not format it.
         */
        public long date;
    }

    public static class LevelsItemDetail implements Serializable {
        public String itemName;
        public List<DataLevelDTO> levels;
    }
}
