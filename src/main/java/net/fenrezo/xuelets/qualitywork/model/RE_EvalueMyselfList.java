/*
 * Holds a student's evaluation items in three levels: sections, each with subjects, each with
 * items carrying a result flag. Beside the list sit the counts numSum and numNot, and each section
 * has its own numNot. Nothing here works out these counts from the items or checks them against
 * the items, so they only match the items if they are set that way.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The items of a self or parent evaluation, by section and subject, with the user's progress.
 */
public class RE_EvalueMyselfList extends RE_Result {
    /**
     * Total count as set. No code here works it out from sectionList.
     */
    private int numSum;
    /**
     * Only the setters change this. Changing an ItemListBean's result does not update this count
     * or a section's numNot, so a caller that marks items answered must adjust the counts itself.
     */
    private int numNot;
    /**
     * Null until setSectionList is called. The getter returns this same list object, so edits made
     * through it change this answer.
     */
    private List<SectionListBean> sectionList;

    public int getNumSum() {
        return numSum;
    }

    public void setNumSum(int numSum) {
        this.numSum = numSum;
    }

    public int getNumNot() {
        return numNot;
    }

    public void setNumNot(int numNot) {
        this.numNot = numNot;
    }

    public List<SectionListBean> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<SectionListBean> sectionList) {
        this.sectionList = sectionList;
    }

    /**
     * One section, with a numNot for that section alone next to the subjects it groups.
     */
    public static class SectionListBean implements Serializable {
        private String title;
        private int numNot;
        private List<SubjectListBean> subjectList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getNumNot() {
            return numNot;
        }

        public void setNumNot(int numNot) {
            this.numNot = numNot;
        }

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        public void setSubjectList(List<SubjectListBean> subjectList) {
            this.subjectList = subjectList;
        }

        /**
         * A subject within a section. It has no count of its own, only its items.
         */
        public static class SubjectListBean implements Serializable {
            private String title;
            private List<ItemListBean> itemList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<ItemListBean> getItemList() {
                return itemList;
            }

            public void setItemList(List<ItemListBean> itemList) {
                this.itemList = itemList;
            }

            public static class ItemListBean implements Serializable {
                private String itemId;
                private String title;
                private String desc;
                /**
                 * 1 answered, 0 not yet
                 */
                private int result;

                public String getItemId() {
                    return itemId;
                }

                public void setItemId(String itemId) {
                    this.itemId = itemId;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public int getResult() {
                    return result;
                }

                /**
                 * Accepts any int. Nothing here limits it to the 1 and 0 named in the field's
                 * comment.
                 */
                public void setResult(int result) {
                    this.result = result;
                }
            }
        }
    }
}
