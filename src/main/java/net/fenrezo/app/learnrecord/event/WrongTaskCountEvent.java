package net.fenrezo.app.learnrecord.event;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;

/** The wrong-question task count of the child it was fetched for (posted sticky). */
public class WrongTaskCountEvent {

    public int taskCount;

    private final String mUserId;

    public WrongTaskCountEvent(int taskCount) {
        this.taskCount = taskCount;
        mUserId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
    }

    /** False once the signed-in child is another one than the count was fetched for. */
    public boolean isCurrentUserValid() {
        return CommonUtil.equals(mUserId, LoginManager.getInstance().getChildrenStudentIdOrUserId());
    }
}
