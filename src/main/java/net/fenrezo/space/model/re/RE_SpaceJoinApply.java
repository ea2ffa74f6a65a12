/*
 * Response whose wrapper holds a single status string, read as getWrapper().getStatus().
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SpaceJoinApply extends RE_Result {

    /**
     * Null until set, so callers check it before reading status or they get a
     * NullPointerException.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean implements java.io.Serializable {

        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
