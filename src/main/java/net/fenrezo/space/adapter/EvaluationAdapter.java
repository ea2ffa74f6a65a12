/*
 * Shows each comment through a CircleCommentItemView bound with its flag set to true. add inserts
 * a comment at a given position through addData, so a new comment can appear anywhere, such as the
 * top, without the list being reloaded.
 */
package net.fenrezo.space.adapter;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.view.circle.CircleCommentItemView;

/**
 * The comments under a post on its detail screen, each shown by a CircleCommentItemView.
 */
public class EvaluationAdapter extends XLBaseAdapter<M_Evaluation, XLBaseViewHolder> {
    private String mPostId;

    public EvaluationAdapter(List<M_Evaluation> data, String postId) {
        super(R.layout.item_circle_evaluation, data);
        mPostId = postId;
    }

    public void add(int position, M_Evaluation evaluation) {
        addData(position, evaluation);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Evaluation item) {
        CircleCommentItemView itemView = helper.getView(R.id.civ_circle_evaluation);
        itemView.bindData(item, true);
    }
}
