/*
 * Response wrapping one notice in the shape the list uses.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_IndexNoticeDetail extends RE_Result {
    public NoticeDetailDTO wrapper;
}
