/*
 * Holds a response carrying two integer counters: an unapproved count and an unread count.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_RedNode extends RE_Result {
    public WrapperDTO wrapper;

    public static class WrapperDTO {

        public int unApprovalNum;
        public int unReadNum;
    }
}
