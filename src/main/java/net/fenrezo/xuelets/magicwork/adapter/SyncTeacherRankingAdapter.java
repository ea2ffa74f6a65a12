/*
 * Fills one row of the ranking list from an M_StuRankInfo. Name, total score, class name and
 * global rank are set as text, and the avatar is loaded with the circular avatar option. The class
 * rank then picks between a medal image and plain text. Both the score TextView and the score
 * ImageView sit in the rank slot, and every branch of the switch sets the visibility of both, so a
 * recycled row never keeps the state of the previous item.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_StuRankInfo;

public class SyncTeacherRankingAdapter extends XLBaseAdapter<M_StuRankInfo, XLBaseViewHolder> {
    public SyncTeacherRankingAdapter() {
        super(R.layout.item_magic_ranking);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_StuRankInfo item) {
        holder.setText(R.id.tv_name, item.getStudentName());
        holder.setText(R.id.tv_times, item.getTotalScore());
        holder.setText(R.id.tv_class, item.getClassName());
        // A global rank of exactly "0" is shown as the phrase for not challenged within 30 days.
        // Any other value, such as "12", is shown unchanged.
        holder.setText(R.id.tv_ranking, CommonUtil.equals("0", item.getGlobalRank()) ? "30天内未挑战" : item.getGlobalRank());
        holder.bindImage(R.id.iv_header, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        TextView score = (TextView) holder.getView(R.id.tv_score);
        ImageView scoreIv = (ImageView) holder.getView(R.id.iv_score);

        // Class ranks "1", "2" and "3" hide the text and show the matching medal image. Any other
        // value, such as "7", hides the image and shows the rank as text.
        switch (item.getClassRank()) {
            case "1":
                score.setVisibility(View.GONE);
                scoreIv.setVisibility(View.VISIBLE);
                scoreIv.setImageResource(R.mipmap.ranking_1);
                break;
            case "2":
                score.setVisibility(View.GONE);
                scoreIv.setVisibility(View.VISIBLE);
                scoreIv.setImageResource(R.mipmap.ranking_2);
                break;
            case "3":
                score.setVisibility(View.GONE);
                scoreIv.setVisibility(View.VISIBLE);
                scoreIv.setImageResource(R.mipmap.ranking_3);
                break;
            default:
                scoreIv.setVisibility(View.GONE);
                score.setVisibility(View.VISIBLE);
                score.setText(item.getClassRank());
                break;
        }
    }
}
