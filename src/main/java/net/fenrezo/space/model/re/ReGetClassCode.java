/*
 * Response whose wrapper holds a school id, an int check flag and a code, all through plain
 * accessors.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetClassCode extends RE_Result {

    private ClassCode wrapper;


    public ClassCode getWrapper() {
        return wrapper;
    }

    public void setWrapper(ClassCode wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * ClassCode is an inner class, not static, so each instance is tied to an enclosing
     * ReGetClassCode and cannot be created with plain new ClassCode() outside it.
     */
    public class ClassCode{

        private String SchoolId;
        private int isCheck;
        private String code;

        public String getSchoolId() {
            return SchoolId;
        }

        public void setSchoolId(String SchoolId) {
            this.SchoolId = SchoolId;
        }

        public int getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(int isCheck) {
            this.isCheck = isCheck;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

}
