/*
 * Models peer evaluation grouped by item, nested as sections, then subjects, then items. Each item
 * has an id and title behind accessors and eight public done/total count strings. Those counts
 * line up with the eight count arguments of EvalEachOtherInfoEntity's constructor (other, parent,
 * self, teacher). A setter replaces the whole list reference and keeps no copy. Any list stays
 * null until it is set.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Peer evaluation by item: sections, their subjects and items, and how many evaluations of each
 * item are done.
 */
public class RE_EvalIndexList extends RE_Result {
    /**
     * Private, unlike the public counts further in, so it is reached only through getWrapper and
     * setWrapper.
     */
    private List<WrapperDAO> wrapper;

    public List<WrapperDAO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperDAO> wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperDAO implements Serializable {
        private String title;
        /**
         * The subjects of this section. A null list means there are no subjects to walk.
         */
        private List<SubjectListBean> subjectList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        public void setSubjectList(List<SubjectListBean> subjectList) {
            this.subjectList = subjectList;
        }

        public static class SubjectListBean implements Serializable {
            private String title;
            /**
             * The items of this subject. Each one carries its own counts, and this class never
             * adds them up per subject or section.
             */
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
                /**
                 * The count strings are public fields with no accessors, while itemId and title
                 * are private with getters and setters. The two groups have to be reached in
                 * different ways.
                 */
                public String otherHave;
                public String otherSum;
                public String parentHave;
                public String parentSum;
                public String selfHave;
                public String selfSum;
                public String teacherHave;
                public String teacherSum;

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
            }
        }
    }
}
