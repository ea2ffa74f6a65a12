/*
 * A class-list response: it extends RE_Result and carries a list of WrapperDTO entries. Each entry
 * holds a class id, a class name and three integer counts: addAbleNum, residualNum and totalNum.
 * There are only getters and setters, so nothing here checks or derives one count from another.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassInfo extends RE_Result {

    /**
     * One entry per class in the response; it stays null until setWrapper is called or the
     * response is deserialized into it.
     */
    private List<WrapperDTO> wrapper;

    public List<WrapperDTO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperDTO> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Plain holder for one class: the id and name are strings, the three counts are ints that
     * default to 0 when unset.
     */
    public static class WrapperDTO {
        private int addAbleNum;
        private String classId;
        private String className;
        private int residualNum;
        private int totalNum;

        public int getAddAbleNum() {
            return addAbleNum;
        }

        public void setAddAbleNum(int addAbleNum) {
            this.addAbleNum = addAbleNum;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getResidualNum() {
            return residualNum;
        }

        public void setResidualNum(int residualNum) {
            this.residualNum = residualNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }
}
