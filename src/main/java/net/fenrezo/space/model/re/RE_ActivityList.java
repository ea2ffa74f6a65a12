/*
 * Extends RE_Result with a wrapper object whose only property is a list of M_ActivityBean entries.
 * Callers reach the list through getWrapper, then getActivity.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_ActivityBean;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ActivityList extends RE_Result {

    private WrapperBean wrapper;

    /**
     * Both levels are null until set, so callers must check the wrapper before asking it for the
     * activity list.
     */
    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean implements java.io.Serializable {
        private List<M_ActivityBean> activity;

        public List<M_ActivityBean> getActivity() {
            return activity;
        }

        public void setActivity(List<M_ActivityBean> activity) {
            this.activity = activity;
        }
    }
}
