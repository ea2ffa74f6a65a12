package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

/**
 * One evaluation subject (题目) of a quality evaluation: its items, the user's saved answers and
 * the comments made on it.
 */
public class RE_EvalItem extends RE_Result {
    public String sectionName;
    public String subjectName;
    public String subjectDesc;
    /**
     * 11: items split by sex (the user picks a tab, submitted as the answer of sexItemId).
     */
    public int subjectType;
    public EvalSubjectContent subjectContent;
    public List<EvalRefer> referList;

    public static class EvalSubjectContent implements Serializable {
        public String sexItemId;
        public int sexValue;
        public List<EvalItemDetail> itemList;
    }

    public static class EvalItemDetail implements Serializable {
        public static final int SEX_BOY = 1;
        public static final int SEX_GIRL = 2;

        public String itemId;
        /**
         * QualityWorkUtils.ITEM_TYPE_*
         */
        public int itemType;
        public String desc;
        public int sex;
        public String fillValue;
        public List<EvalOption> optionList;
        public List<M_Resource> resources;
    }

    public static class EvalOption implements Serializable {
        public String name;
        public int value;
        public int isSelect;
    }

    public static class EvalRefer implements Serializable {
        /**
         * QualityWorkUtils.COMMENT_TYPE_*
         */
        public int type;
        public String name;
        public String time;
        public String result;
        public List<M_Resource> resources;
        public M_Resource audio;
    }
}
