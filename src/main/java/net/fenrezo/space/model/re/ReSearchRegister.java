/*
 * Response whose wrapper is a list of user records, each a serializable bean of public string
 * fields.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class ReSearchRegister extends RE_Result {

    private java.util.List<ReSearchRegister.WrapperBean> wrapper;

    public java.util.List<ReSearchRegister.WrapperBean> getWrapper() {
        return wrapper;
    }

    public void setWrapper(java.util.List<ReSearchRegister.WrapperBean> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Fields are set and read directly, with no accessors; createTime is kept as raw text with no
     * date parsing, and any field may be null.
     */
    public static class WrapperBean implements java.io.Serializable {
        public String userId;
        public String userName;
        public String icon;
        public String userDescribe;
        public String createTime;
    }
}
