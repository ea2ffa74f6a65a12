/*
 * Holds getEvalDetail's answer as a list of sections, each holding subjects, and each subject
 * holding a teacher comment and items. Every type is a Serializable set of public fields with no
 * logic. An item carries the student's answers as a list, the teacher's answer as one bean of the
 * same StuOptDTOListBean type, system data, and rows of physical data. itemType and projectType
 * hold the codes their comments list.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

/**
 * The evaluation details of a quality evaluation, by section (one page each) and subject: what the
 * student, the parents and the teacher gave for each item.
 */
public class RE_QualitySummaryEvalDetail extends RE_Result {
    public List<WrapperBean> wrapper;

    public static class WrapperBean implements Serializable {
        public String title;
        public List<SubjectListBean> subjectList;

        public static class SubjectListBean implements Serializable {
            public String title;
            /**
             * A second title beside title. Nothing here chooses between the two.
             */
            public String mobileTitle;
            /**
             * 1, 2 subject items; 3 physical data
             */
            public int projectType;
            public long latestEditTime;
            public TchCommentDTO tchCommentDTO;
            public List<ItemListBean> itemList;

            public static class TchCommentDTO implements Serializable {
                public String comment;
                public long commentTime;
                public String userIcon;
                public String userName;
                /**
                 * A float paired with valueName. Nothing here checks that the two agree.
                 */
                public float value;
                public String valueName;
            }

            public static class ItemListBean implements Serializable {
                /**
                 * 1 choice, 2 burden, 3 files
                 */
                public int itemType;
                public String title;
                public String subtitle;
                public long time;
                public String stuTitle;
                public String stuSubTitle;
                public String tchTitle;
                public String tchSubTitle;
                public List<StuOptDTOListBean> stuOptDTOList;
                /**
                 * Same type as the student's entries, but a single bean rather than a list, so
                 * there is one teacher answer per item.
                 */
                public StuOptDTOListBean tchOptDTO;
                public SystemDTO systemDTO;
                public List<PhysicalDevelopmentDTO> phySicalItemDTOList;

                public static class StuOptDTOListBean implements Serializable {
                    public String title;
                    public long time;
                    public String subContent;
                    public List<M_Resource> mobileFileList;
                    public List<OptionDTOListBean> optionDTOList;

                    public static class OptionDTOListBean implements Serializable {
                        public String levelName;
                        /**
                         * Each option says whether it was picked. Several may be true, since
                         * nothing here limits it to one.
                         */
                        public boolean isSelect;
                    }
                }

                public static class SystemDTO implements Serializable {
                    public String systemTitle;
                    public String systemDataDesc;
                    /**
                     * Plain strings kept as given. The description field here is systemDataDesc,
                     * while AcademicDevelopmentBean names its own systemDataDes.
                     */
                    public List<String> systemDataList;
                }
            }
        }
    }
}
