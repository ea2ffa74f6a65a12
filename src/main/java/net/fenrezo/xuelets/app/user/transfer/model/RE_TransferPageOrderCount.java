package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * How many have booked the feature, and whether the user has.
 */
public class RE_TransferPageOrderCount extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int count;
        public boolean done;
    }
}
