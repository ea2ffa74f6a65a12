package net.fenrezo.android.common.model;

import net.fenrezo.android.core.http.RE_Result;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of feedback/types: the kinds of fault a question can be reported for.
 */
public class RE_FeedBackTypes extends RE_Result {
    public List<FeedBackTypeDTO> wrapper;

    public static class FeedBackTypeDTO implements Serializable {
        public String code;
        public String name;
    }
}
