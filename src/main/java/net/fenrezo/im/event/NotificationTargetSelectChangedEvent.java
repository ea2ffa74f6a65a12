/*
 * Event reporting how many notification targets are selected, and whether the count came from the
 * search list.
 */
package net.fenrezo.im.event;

public class NotificationTargetSelectChangedEvent {
    private int mSelectCount;
    //选择数量是否是从搜索列表控制的
    private boolean mFromSearch;

    public int getSelectCount() {
        return mSelectCount;
    }

    /**
     * Both setters return this, so an event can be built and filled in one chained expression.
     */
    public NotificationTargetSelectChangedEvent setSelectCount(int selectCount) {
        mSelectCount = selectCount;
        return this;
    }

    public boolean isFromSearch() {
        return mFromSearch;
    }

    public NotificationTargetSelectChangedEvent setFromSearch(boolean fromSearch) {
        mFromSearch = fromSearch;
        return this;
    }
}
