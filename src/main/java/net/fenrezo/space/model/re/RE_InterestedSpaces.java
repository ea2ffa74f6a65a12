package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_InterestedSpaces extends RE_Result {

    public static class InterestedSpace implements java.io.Serializable {
    }

    public java.util.List<String> wrapper;

    public String pageIndex;
}
