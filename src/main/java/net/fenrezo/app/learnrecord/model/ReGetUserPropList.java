package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReGetUserPropList extends RE_Result { // gen2

    private List<String> wrapper;

    public List<String> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<String> wrapper) {
        this.wrapper = wrapper;
    }
}
