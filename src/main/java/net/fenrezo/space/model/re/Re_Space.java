package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class Re_Space extends RE_Result {

    private int wrapper;

    public int getWrapper() {
        return wrapper;
    }

    public void setWrapper(int wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean implements java.io.Serializable {
    }
}
