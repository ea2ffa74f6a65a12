package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class Re_FavoriteSpace extends RE_Result {

    public static class FavoriteSpace implements java.io.Serializable {
    }

    public java.util.List<String> wrapper;
}
