/*
 * Holds the report's name and its pages. Each page has an itemId, a title and its own list of
 * sub-tabs.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The pages (tabs) of a quality evaluation's report.
 */
public class RE_DataReportPage extends RE_Result {
    public ReportPageWrapper wrapper;

    public static class ReportPageWrapper implements Serializable {
        public String evaName;
        public ArrayList<ReportPageDTO> list;
    }

    public static class ReportPageDTO implements Serializable {
        /**
         * QualityWorkUtils.TAB_ID_*
         */
        public String itemId;
        public String title;
        /**
         * The second tab level of one page. It has its own ids and titles, separate from the
         * page's itemId.
         */
        public ArrayList<ReportPageTabDTO> subjectList;
    }

    public static class ReportPageTabDTO implements Serializable {
        public String itemId;
        public String title;
    }
}
