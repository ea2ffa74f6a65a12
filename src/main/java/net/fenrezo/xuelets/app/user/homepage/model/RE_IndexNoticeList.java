/*
 * Response wrapping the notices as a list of NoticeDetailDTO.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_IndexNoticeList extends RE_Result {
    public List<NoticeDetailDTO> wrapper;
}
