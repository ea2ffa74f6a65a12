/*
 * Adapts the post card for posts whose status is zero: the text area shows a fixed deleted notice
 * and the comment preview is hidden. The like and evaluation bar is hidden for every post,
 * whatever its status. Any non-zero status falls through to the base content and comment binding,
 * which the base bindData reaches through these overrides.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleDeleteItemView extends CircleItemView {

    public CircleDeleteItemView(Context context) {
        super(context);
    }

    public CircleDeleteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleDeleteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initComment(boolean isDetail, RE_PostDetail.PostDetailBean postDetailBean) {
        if (CommonUtil.isZero(postDetailBean.getStatus())) {
            circleCommentItemView.setVisibility(GONE);
        } else {
            super.initComment(isDetail, postDetailBean);
        }
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean postDetailBean, boolean isDetail, boolean isFocus, String title, String desc) {
        super.bindData(postDetailBean, isDetail, isFocus, title, desc);
        // Runs after super.bindData, so it overrides whatever visibility the base binding gave the
        // bar.
        mCircleLikeEvaluationView.setVisibility(GONE);
    }

    @Override
    protected void initContent(boolean isDetail, RE_PostDetail.PostDetailBean postDetailBean) {
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) moreOrLessLayout.getLayoutParams();
        if (CommonUtil.isZero(postDetailBean.getStatus())) {
            moreOrLessLayout.setVisibility(VISIBLE);
            moreOrLessLayout.setMaxLines(3);
            moreOrLessLayout.bindData("该动态信息已被删除");

            params.bottomMargin = DisplayUtil.dip2px(15);
        } else {
            // The margin is reset to zero so that a reused view which earlier showed the deleted
            // notice does not keep its 15dp margin.
            params.bottomMargin = DisplayUtil.dip2px(0);
            super.initContent(isDetail, postDetailBean);
        }
    }
}
