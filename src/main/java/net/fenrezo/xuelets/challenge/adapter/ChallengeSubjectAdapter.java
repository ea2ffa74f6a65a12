/*
 * Shows a list of strings in a RecyclerView with the ranking row layout; the constructor hands the
 * base adapter the layout, the holder class and the list, and the base adapter calls updateView
 * for each bound row.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeSubjectAdapter extends EfficientRecyclerAdapter<String> {

    public ChallengeSubjectAdapter(List<String> data) {
        super(R.layout.item_challenge_ranking, ViewHolder.class ,data);
    }

    private class ViewHolder extends EfficientViewHolder<String> {

        /**
         * Assigned in updateView, not in the constructor, so these stay null until the first bind.
         */
        ImageView mIvItemRankStar;
        ImageView mIvItemRankAvatar;
        TextView mTvItemRankTitle;
        LinearLayout mTvItemRankBadgeContainer;
        TextView mTvItemRankDescription;
        TextView mTvItemRankScore;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, String item) {
            // Each bind looks the six row views up again and stores them in the fields.
            mIvItemRankStar = (ImageView) findViewByIdEfficient(R.id.iv_item_rankStar);
            mIvItemRankAvatar = (ImageView) findViewByIdEfficient(R.id.iv_item_rankAvatar);
            mTvItemRankTitle = (TextView) findViewByIdEfficient(R.id.tv_item_rankTitle);
            mTvItemRankBadgeContainer = (LinearLayout) findViewByIdEfficient(R.id.tv_item_rankBadgeContainer);
            mTvItemRankDescription = (TextView) findViewByIdEfficient(R.id.tv_item_rankDescription);
            mTvItemRankScore = (TextView) findViewByIdEfficient(R.id.tv_item_rankScore);
        }
    }
}
