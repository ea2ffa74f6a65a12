/*
 * Response model that adds to RE_Result one nested wrapper, which pairs a lastTime string with a
 * list of CircleActFileBean files; every member is a plain field with a getter and setter and no
 * logic.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.CircleActFileBean;

public class RE_ActivityDetailFile extends RE_Result {
    /**
     * Null until set, so getWrapper can return null and callers must check it before reading the
     * file list.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        /**
         * Kept as a string; nothing here parses or compares it.
         */
        private String lastTime;
        private List<CircleActFileBean> files;

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public List<CircleActFileBean> getFiles() {
            return files;
        }

        public void setFiles(List<CircleActFileBean> files) {
            this.files = files;
        }
    }
}
