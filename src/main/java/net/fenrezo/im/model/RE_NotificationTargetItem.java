package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of the member/notifyObject/select* calls that list people or schools.
 */
public class RE_NotificationTargetItem extends RE_Result {
    public List<NotificationTargetItemDTO> wrapper;
}
