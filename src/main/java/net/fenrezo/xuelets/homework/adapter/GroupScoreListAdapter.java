/*
 * Fills each row of the shared learning-score layout from a group rank bean: rank, group name and
 * score, with the avatar slot hidden.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_GroupRankList;

/** The groups' learning score ranking: rank, group name and score (no avatar). */
public class GroupScoreListAdapter extends XLBaseAdapter<RE_GroupRankList.GroupRankBean, BaseViewHolder> {

    public GroupScoreListAdapter() {
        super(R.layout.hw_item_learn_score);
    }

    @Override
    protected void convert(BaseViewHolder helper, RE_GroupRankList.GroupRankBean item) {
        // The rank is made a string first, since an int passed to setText would be taken as a
        // string resource id.
        helper.setText(R.id.tv_learnScore_rank, String.valueOf(item.rank));
        // The row layout is shared with the student ranking, which fills this image; hiding it on
        // every bind keeps group rows without an avatar.
        helper.getView(R.id.iv_learnScore_head).setVisibility(View.GONE);
        helper.setText(R.id.tv_learnScore_name, item.groupName);
        helper.setText(R.id.tv_learnScore_score, item.score);
    }
}
