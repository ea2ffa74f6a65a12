/*
 * Describes a change to one circle post, or a list-wide signal, for whoever receives it. The type
 * value picks the action, and the detail bean, post id and circle type give its subject.
 * TYPE_UPDATE has no initializer, so it holds 0; TYPE_REFRESH is 2 and ACT_REFRESH is 3.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleListEvent {

    public static int TYPE_UPDATE;
    public static int TYPE_REFRESH = 2;
    public static int ACT_REFRESH = 3;

    private RE_PostDetail.PostDetailBean mPostDetailBean;
    private int type, circleType;
    private String postId;

    public CircleListEvent(String postId, RE_PostDetail.PostDetailBean bean, int type, int circleType) {
        this.postId = postId;
        this.mPostDetailBean = bean;
        this.type = type;
        this.circleType = circleType;
    }

    /**
     * Type-only form: postId and bean stay null and circleType stays 0, which suits signals that
     * name no single post.
     */
    public CircleListEvent(int type) {
        this.type = type;
    }


    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public RE_PostDetail.PostDetailBean getPostDetailBean() {
        return mPostDetailBean;
    }

    public void setPostDetailBean(RE_PostDetail.PostDetailBean postDetailBean) {
        mPostDetailBean = postDetailBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCircleType() {
        return circleType;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }
}
