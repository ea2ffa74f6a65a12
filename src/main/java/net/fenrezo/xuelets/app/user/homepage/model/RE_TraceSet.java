package net.fenrezo.xuelets.app.user.homepage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The trace types a user may filter by: code and display name.
 */
public class RE_TraceSet extends RE_Result {
    public List<WrapperDTO> wrapper;

    public static class WrapperDTO {
        public String code;
        public String name;
    }
}
