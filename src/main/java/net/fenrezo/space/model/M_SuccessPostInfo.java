package net.fenrezo.space.model;

import java.io.Serializable;

public class M_SuccessPostInfo implements Serializable {

    private M_PostInfoList postDetail;

    public M_PostInfoList getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(M_PostInfoList postDetail) {
        this.postDetail = postDetail;
    }
}
