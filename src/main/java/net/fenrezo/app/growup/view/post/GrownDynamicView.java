/*
 * A post card that puts a media/text body and a one-comment preview under the header provided by
 * BaseGrownWithHeadView. initChildView supplies the body layout, and initView looks up the body
 * and comment views after the base class sets up its own. bindData fills the header through super,
 * then the body, then either shows the latest comment or hides the comment area.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownDynamicView extends BaseGrownWithHeadView {

    public GrownDynamicView(Context context) {
        super(context);
    }

    public GrownDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GrownDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private GrownImageVideoView mGrownImageVideoView;
    private GrownCommentView mGrownCommentView;

    @Override
    public View initChildView() {
        // The body is inflated without a parent; the returned view is not attached here.
        return inflate(getContext(), R.layout.view_grown_dynamic, null);
    }

    @Override
    public void initView() {
        super.initView();
        mGrownImageVideoView = (GrownImageVideoView) findViewById(R.id.content_grownDynamic);
        mGrownCommentView = (GrownCommentView) findViewById(R.id.comment_grownDynamic);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);
        GrownContentDTO contentDTO = growRecordDTO.contentDTO;
        // With no content, only the header bind above runs, and the body and comment views keep
        // whatever they showed before.
        if (contentDTO == null) {
            return;
        }

        // false is the isExpand flag, so the post text is capped at three lines in this card.
        mGrownImageVideoView.bindData(growRecordDTO, false);
        if (!CommonUtil.isEmpty(contentDTO.comments)) {
            mGrownCommentView.setVisibility(VISIBLE);
            // Only the last comment in the list is previewed; with three comments, index 2 is
            // shown. The preview's divider is turned off.
            mGrownCommentView.bindData(contentDTO.comments.get(contentDTO.comments.size() - 1), false);
        } else {
            mGrownCommentView.setVisibility(GONE);
        }

    }

}
