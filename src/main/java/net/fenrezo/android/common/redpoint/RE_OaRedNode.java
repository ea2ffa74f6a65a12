package net.fenrezo.android.common.redpoint;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of getApproveRedNode: the user's open OA approvals and unread approval notes.
 */
public class RE_OaRedNode extends RE_Result {
    public WrapperDTO wrapper;

    public static class WrapperDTO {
        public int unApprovalNum;
        public int unReadNum;
    }
}
