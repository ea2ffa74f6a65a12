package net.fenrezo.app.learnrecord.event;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;

/** The smart-coaching task count of the user it was fetched for (posted sticky). */
public class CoachTaskCountEvent {

    public int taskCount;

    private final String mUserId;

    public CoachTaskCountEvent(int taskCount) {
        this.taskCount = taskCount;
        mUserId = LoginManager.getInstance().getUserId();
    }

    /** False once another user is signed in than the count was fetched for. */
    public boolean isCurrentUserValid() {
        return CommonUtil.equals(mUserId, LoginManager.getInstance().getUserId());
    }
}
