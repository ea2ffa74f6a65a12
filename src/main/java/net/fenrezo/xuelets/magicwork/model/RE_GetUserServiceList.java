/*
 * Extends RE_Result with a public, directly assigned list of order records.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetUserServiceList extends RE_Result {
    public List<M_MagicStoreOrderInfo> orderInfos;
}
