/*
 * A result type with an int count, a VIP flag and one PropBean.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TicketInfo extends RE_Result {
    public int cloudNum;
    public boolean isVip;
    public PropBean wrapper;
}
