/*
 * Binds a ranked list of users, each row showing name, description, avatar, a rank taken from its
 * adapter position and a score chosen by the current score type. setType swaps the score type and
 * rebinds every row. Clicks on the avatar, name and description are registered for the adapter's
 * child-click handling.
 */
package net.fenrezo.space.adapter;

import android.support.annotation.DrawableRes;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleStarFragment;
import net.fenrezo.space.model.M_CircleStar;

public class CircleStarAdapter extends XLBaseAdapter<M_CircleStar, XLBaseViewHolder> {

    /**
     * Medal images for the top three, indexed by adapter position 0 to 2.
     */
    @DrawableRes
    private final int[] mRankResArr = new int[]{R.mipmap.ic_rank_1, R.mipmap.ic_rank_2, R.mipmap.ic_rank_3};
    private CircleStarFragment.ScoreType mScoreType;

    public CircleStarAdapter(CircleStarFragment.ScoreType scoreType) {
        super(R.layout.item_circle_star);
        mScoreType = scoreType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_CircleStar item) {
        holder.setText(R.id.tv_name_circle_star, item.userName);
        holder.setText(R.id.tv_role_circle_star, item.userDescribe);
        setRank(holder);
        setScore(holder, item);
        holder.bindImage(R.id.iv_head_circle_star, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

        holder.addOnClickListener(R.id.iv_head_circle_star);
        holder.addOnClickListener(R.id.tv_name_circle_star);
        holder.addOnClickListener(R.id.tv_role_circle_star);
    }

    public void setType(CircleStarFragment.ScoreType scoreType) {
        mScoreType = scoreType;
        notifyDataSetChanged();
    }

    /**
     * Positions 0 to 2 show a medal and no text; later positions show a 1-based number, e.g.
     * position 3 shows "4". Drawables are cleared in that case because a recycled row may still
     * carry a medal.
     */
    private void setRank(XLBaseViewHolder holder) {
        int position = holder.getAdapterPosition();
        TextView rankTV = holder.getView(R.id.tv_rank_circle_star);
        if (position <= 2) {
            rankTV.setText("");
            // A 0 for the other sides leaves them without a drawable.
            rankTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, mRankResArr[position], 0);
        } else {
            rankTV.setText(String.valueOf(++position));
            rankTV.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * HEAT uses postScore and ACTIVATE uses activityScore; any other type falls back to postScore.
     */
    private void setScore(XLBaseViewHolder holder, M_CircleStar item) {
        String score;
        switch (mScoreType) {
            case HEAT:
                score = item.postScore;
                break;
            case ACTIVATE:
                score = item.activityScore;
                break;
            default:
                score = item.postScore;
        }
        holder.setText(R.id.tv_score_circle_star, score);
    }
}
