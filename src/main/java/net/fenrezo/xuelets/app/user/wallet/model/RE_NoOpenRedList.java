package net.fenrezo.xuelets.app.user.wallet.model;

import java.util.List;

import net.fenrezo.android.common.redenvelope.M_RedEnvelope;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The red envelopes the user has not opened yet.
 */
public class RE_NoOpenRedList extends RE_Result {
    public List<M_RedEnvelope> redList;
}
