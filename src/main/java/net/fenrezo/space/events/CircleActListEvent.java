/*
 * Carries an update for one activity post, keyed by post id, so a list can find the row and either
 * swap in a whole new activity object or patch its joined-user count and description in place.
 */
package net.fenrezo.space.events;

import java.io.Serializable;

import net.fenrezo.space.model.M_ActivityBean;

public class CircleActListEvent implements Serializable {
    //mActivityBean 不为空时替换一条
    //为空时根据数据更新
    private M_ActivityBean mActivityBean;
    private int mAddUserCount;
    private String mPostId;
    private String mAddDescription;

    /**
     * The patch form leaves the activity object null, and that null is what selects field patching
     * over replacement.
     */
    public CircleActListEvent(String postId, int addUserCount, String addDescription) {
        mPostId = postId;
        mAddUserCount = addUserCount;
        mAddDescription = addDescription;
    }

    public CircleActListEvent(String postId, M_ActivityBean activityBean) {
        mPostId = postId;
        mActivityBean = activityBean;
    }

    public M_ActivityBean getActivityBean() {
        return mActivityBean;
    }

    public int getAddUserCount() {
        return mAddUserCount;
    }

    public String getAddDescription() {
        return mAddDescription;
    }

    public String getPostId() {
        return mPostId;
    }

    public void setPostId(String postId) {
        mPostId = postId;
    }
}
