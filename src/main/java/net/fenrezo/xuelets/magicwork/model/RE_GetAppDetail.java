/*
 * A reply carrying one store app's detail: its banners, description and maker.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetAppDetail extends RE_Result implements Serializable {
    public M_MagicStoreAppDetailInfo appInfo;
}
