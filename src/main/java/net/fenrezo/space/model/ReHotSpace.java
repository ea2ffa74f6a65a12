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

    private String allCount;

    public String getAllCount() {
        return allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    private String pageIndex;

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }
}
