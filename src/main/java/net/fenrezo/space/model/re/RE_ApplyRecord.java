package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ApplyRecord extends RE_Result {

    public static class WrapperBean implements java.io.Serializable {
    }

    public String wrapper;
}
