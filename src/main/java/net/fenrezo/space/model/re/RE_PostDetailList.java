/*
 * List response that reuses RE_PostDetail.PostDetailBean for each entry, with the same string
 * isPublish flag; it has getters and setters only.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_PostDetailList extends RE_Result {

    private String isPublish;
    private List<RE_PostDetail.PostDetailBean> postInfoList;

    /**
     * Returns the stored list itself, or null when unset.
     */
    public List<RE_PostDetail.PostDetailBean> getPostInfoList() {
        return postInfoList;
    }

    public void setPostInfoList(List<RE_PostDetail.PostDetailBean> postInfoList) {
        this.postInfoList = postInfoList;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

}
