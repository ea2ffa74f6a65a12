package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of the member/notifyObject/select*Group* calls: groups a notice can be sent to.
 */
public class RE_NotificationTargetGroup extends RE_Result {
    public List<NotificationTargetGroupDTO> wrapper;
}
