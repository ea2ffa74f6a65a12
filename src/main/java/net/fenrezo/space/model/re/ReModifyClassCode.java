/*
 * Response whose wrapper holds one string, classCode, read as getWrapper().getClassCode() once
 * wrapper is non-null.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReModifyClassCode extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean implements java.io.Serializable {

        /**
         * Stored as text exactly as set; nothing here checks its length or format.
         */
        private String classCode;

        public String getClassCode() {
            return classCode;
        }

        public void setClassCode(String classCode) {
            this.classCode = classCode;
        }
    }
}
