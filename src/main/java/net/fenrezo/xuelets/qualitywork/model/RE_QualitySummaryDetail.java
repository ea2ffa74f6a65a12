/*
 * Holds the answer of getQualitySumDetailList as one WrapperBean of public fields: an overall
 * summary with the teacher's evaluation, lists of item scores, the student's reference data, and
 * per-item source lists. Every nested type is Serializable. The only logic is
 * EvaStudentDTOBean.copyData, which sets all six of its fields in one call. classEvaScoreItemsList
 * and itemsSourcesChangeList share the ClassEvaScoreItemsListBean type, so the same reading code
 * fits either.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

/**
 * One report page of a quality evaluation: the overall level, the class's scores by item, and the
 * student's reference data behind them.
 */
public class RE_QualitySummaryDetail extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public ComprehensiveSummaryListBean comprehensiveSummary;
        public List<ClassEvaScoreItemsListBean> classEvaScoreItemsList;
        public ReferenceDataBean referenceData;
        public List<ClassEvaScoreItemsListBean> itemsSourcesChangeList;
        public List<AcademicSummaryDTO> itemsSourcesList;

        public static class ComprehensiveSummaryListBean implements Serializable {
            public String itemName;
            public EvaStudentDTOBean evaStudentDTO;

            public static class EvaStudentDTOBean implements Serializable {
                public String comment;
                public long date;
                public String icon;
                public float level;
                public String levelName;
                public String tchName;

                /**
                 * Overwrites all six fields in parameter order and skips no argument, so a caller
                 * must pass every value. Nulls are stored as given.
                 */
                public void copyData(String comment, long date, String icon, float level, String levelName, String tchName) {
                    this.comment = comment;
                    this.date = date;
                    this.icon = icon;
                    this.level = level;
                    this.levelName = levelName;
                    this.tchName = tchName;
                }
            }
        }

        public static class ClassEvaScoreItemsListBean implements Serializable {
            public String itemName;
            public String levelName;
            /**
             * score and maxNum are floats with no range checked here. level is an int here, while
             * EvaStudentDTOBean.level is a float.
             */
            public float maxNum;
            public float score;
            public int level;
        }

        public static class AcademicSummaryDTO implements Serializable {
            /**
             * count is carried apart from levels. Nothing here ties it to the size of levels.
             */
            public int count;
            public List<DataLevelDTO> levels;
        }

        public static class ReferenceDataBean implements Serializable {
            public StuReferenceDataBean stuReferenceData;

            public static class StuReferenceDataBean implements Serializable {
                public List<AcademicDevelopmentBean> academicDevelopment;
                /**
                 * Uses PhysicalDevelopmentDTO, the same type that RE_QualitySummaryEvalDetail's
                 * items use for phySicalItemDTOList.
                 */
                public List<PhysicalDevelopmentDTO> physicalItemList;

                public static class AcademicDevelopmentBean implements Serializable {
                    /**
                     * 1 choices, 2 files
                     */
                    public int type;
                    public String itemName;
                    /**
                     * weight is a String, not a number, so any sum or comparison must parse it
                     * first.
                     */
                    public String weight;
                    public String content;
                    public String systemDataDes;
                    public List<LevelsDTOSBean> levelsDTOS;

                    public static class LevelsDTOSBean implements Serializable {
                        public String comment;
                        public String levelName;
                        public String content;
                        /**
                         * A level's files, as M_Resource. Null when the answer sets none, since
                         * the field has no initializer.
                         */
                        public List<M_Resource> mResource;
                    }
                }
            }
        }
    }
}
