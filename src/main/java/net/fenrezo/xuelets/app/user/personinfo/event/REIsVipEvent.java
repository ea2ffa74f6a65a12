package net.fenrezo.xuelets.app.user.personinfo.event;

import net.fenrezo.xuelets.app.user.vip.model.RE_IsVip;

/**
 * A VIP state fetched for a user or a child (mStudentId, null for the user itself).
 */
public class REIsVipEvent {
    public final RE_IsVip mReIsVip;
    public final String mStudentId;

    public REIsVipEvent(RE_IsVip reIsVip) {
        this(reIsVip, null);
    }

    public REIsVipEvent(RE_IsVip reIsVip, String studentId) {
        mReIsVip = reIsVip;
        mStudentId = studentId;
    }
}
