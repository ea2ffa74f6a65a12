/*
 * Wraps one post info bean from the nested post detail model, stored by reference as passed to the
 * constructor.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleEvent {

    public RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean;

    public CircleEvent(RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean) {
        this.postInfoBean = postInfoBean;
    }
}
