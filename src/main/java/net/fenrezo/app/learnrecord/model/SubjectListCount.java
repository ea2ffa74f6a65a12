/*
 * A serializable list of per-subject counts, each entry with a subject id, name, int count and
 * check flag, all behind plain getters and setters.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;

public class SubjectListCount implements Serializable {

    /**
     * The getter returns this list itself, so changes made through it change this object.
     */
    private List<SubjectListCount.SubjectCountListBean> subjectCountList;

    public List<SubjectListCount.SubjectCountListBean> getSubjectCountList() {
        return subjectCountList;
    }

    public void setSubjectCountList(List<SubjectListCount.SubjectCountListBean> subjectCountList) {
        this.subjectCountList = subjectCountList;
    }

    /**
     * Static nested, so entries exist without their SubjectListCount.
     */
    public static class SubjectCountListBean implements Serializable {

        private String subjectId;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        private String subjectName;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * A mutable selection flag, false until set; nothing here changes it except setCheck.
         */
        private boolean check;

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
        // TODO method setCheck(boolean) | mArrayListSubject.get(i).setCheck(true);
    }
}
