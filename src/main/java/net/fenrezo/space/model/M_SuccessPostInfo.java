/*
 * Extends the shared HTTP result type with one postDetail field, whose M_PostInfoList type holds
 * no fields of its own.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

public class M_SuccessPostInfo extends RE_Result {

    private M_PostInfoList postDetail;

    public M_PostInfoList getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(M_PostInfoList postDetail) {
        this.postDetail = postDetail;
    }
}
