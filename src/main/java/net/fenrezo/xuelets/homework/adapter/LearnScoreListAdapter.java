/*
 * Fills each row of the learning-score layout from a student rank bean: rank, round avatar, name
 * and score.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_StudentScoreList;

/** The students' learning score ranking: rank, avatar, name and score. */
public class LearnScoreListAdapter extends XLBaseAdapter<RE_StudentScoreList.StudentRankBean, BaseViewHolder> {

    public LearnScoreListAdapter() {
        // Same row layout as GroupScoreListAdapter, which hides the head image that this adapter
        // fills.
        super(R.layout.hw_item_learn_score);
    }

    @Override
    protected void convert(BaseViewHolder helper, RE_StudentScoreList.StudentRankBean item) {
        // The rank becomes a string first, since an int would be read as a string resource id.
        helper.setText(R.id.tv_learnScore_rank, String.valueOf(item.rank));
        ImageView head = helper.getView(R.id.iv_learnScore_head);
        // Loaded with the common circle option, so the avatar is cropped round.
        ImageManager.bindImage(head, item.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_learnScore_name, item.studentName);
        helper.setText(R.id.tv_learnScore_score, item.score);
    }
}
