/*
 * Passes a new pending-application count, optionally with a flag asking the receiver to reload.
 */
package net.fenrezo.space.events;

public class StudentApplyCountChangeEvent {
    private int mApplyCount;
    private boolean mIsNeedRefresh;

    /**
     * Count-only form: the refresh flag keeps its default, false.
     */
    public StudentApplyCountChangeEvent(int applyCount) {
        mApplyCount = applyCount;
    }

    public StudentApplyCountChangeEvent(int applyCount, boolean isNeedRefresh) {
        mApplyCount = applyCount;
        mIsNeedRefresh = isNeedRefresh;
    }

    public int getApplyCount() {
        return mApplyCount;
    }

    public void setApplyCount(int applyCount) {
        mApplyCount = applyCount;
    }

    public boolean isNeedRefresh() {
        return mIsNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        mIsNeedRefresh = needRefresh;
    }
}
