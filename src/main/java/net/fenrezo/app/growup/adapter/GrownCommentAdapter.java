/*
 * Binds each comment to a GrownCommentView built in code at full width and content height, and
 * tells the view whether to draw its divider.
 */
package net.fenrezo.app.growup.adapter;

import android.view.ViewGroup;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.growup.model.GrownCommentDTO;
import net.fenrezo.app.growup.view.post.GrownCommentView;

/**
 * The comments under a growth log, one GrownCommentView each; every comment but the first has a
 * divider above it.
 */
public class GrownCommentAdapter extends XLBaseAdapter<GrownCommentDTO, XLBaseViewHolder> {

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        GrownCommentView view = new GrownCommentView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(view);
    }

    /**
     * Adapter position minus the header count gives the index among comments, and only index 0
     * passes false. For example, with one header, the row at adapter position 1 is index 0 and
     * gets no divider.
     */
    @Override
    protected void convert(XLBaseViewHolder helper, GrownCommentDTO item) {
        ((GrownCommentView) helper.itemView).bindData(item, helper.getAdapterPosition() - getHeaderLayoutCount() > 0);
    }
}
