/*
 * Holds getEvalWeightList's answer as sections of subjects of items, each item with a title and a
 * weight. All fields are public, with no logic.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The weights of a quality evaluation's items, by section and subject.
 */
public class RE_QualitySummaryWeight extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public List<SectionDTOListBean> sectionDTOList;

        public static class SectionDTOListBean implements Serializable {
            public String title;
            public List<SubjectListBean> subjectList;

            public static class SubjectListBean implements Serializable {
                public String title;
                public List<ItemListBean> itemList;

                public static class ItemListBean implements Serializable {
                    public String title;
                    /**
                     * Arrives as text, so sorting or adding weights needs a parse, and that parse
                     * must handle a blank or non-numeric value.
                     */
                    public String weight;
                }
            }
        }
    }
}
