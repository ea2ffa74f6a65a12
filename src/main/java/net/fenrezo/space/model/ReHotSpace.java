/*
 * Extends RE_Result with a page of ServerSpaceInfo entries, a total count and a page index, all
 * plain properties.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReHotSpace extends RE_Result {

    private java.util.List<ServerSpaceInfo> wrapper;

    public java.util.List<ServerSpaceInfo> getWrapper() {
        return wrapper;
    }

    public void setWrapper(java.util.List<ServerSpaceInfo> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * allCount and pageIndex are primitives, so they read as zero when never set.
     */
    private int allCount;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
