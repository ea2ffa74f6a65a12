package net.fenrezo.android.common.redpoint;

import net.fenrezo.android.core.http.RE_Result;

import java.util.List;

/**
 * Answer of findRedNodes: the red points the server holds for the user.
 */
public class RE_FindRedNodes extends RE_Result {
    public List<RedPointInfo> wrapper;

    /**
     * One red point: the business it belongs to (RedPointConstant), its count and the child it is for.
     */
    public static class RedPointInfo {
        public String businessKey;
        public int count;
        public String kidUserId;
    }
}
