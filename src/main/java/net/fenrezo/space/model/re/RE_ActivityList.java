package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_ActivityBean;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ActivityList extends RE_Result {

    private List<M_ActivityBean> wrapper;

    public List<M_ActivityBean> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<M_ActivityBean> wrapper) {
        this.wrapper = wrapper;
    }
}
