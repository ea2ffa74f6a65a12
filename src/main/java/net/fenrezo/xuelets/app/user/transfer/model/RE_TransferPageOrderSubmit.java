package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The new number of bookings after the user's booking.
 */
public class RE_TransferPageOrderSubmit extends RE_Result {
    public int wrapper;
}
