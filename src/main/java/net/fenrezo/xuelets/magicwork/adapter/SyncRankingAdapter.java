/*
 * Backs a list view of the sync class ranking, using the same row layout as the magic ranking.
 * Rows show name, total score, class, global rank and avatar, with a medal or number for the class
 * place. Rows are added only through add. getDataList returns the adapter's own list rather than a
 * copy.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_StuRankInfo;

/**
 * The sync class ranking in a list view: places 1 to 3 show a medal, the others their number.
 */
public class SyncRankingAdapter extends CommonAdapter<M_StuRankInfo> {

    public SyncRankingAdapter(Context context) {
        super(context, new ArrayList<M_StuRankInfo>(), R.layout.item_magic_ranking);
    }

    public List<M_StuRankInfo> getDataList() {
        return mDataList;
    }

    /**
     * A null page adds nothing but still triggers a redraw.
     */
    public void add(List<M_StuRankInfo> list) {
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, M_StuRankInfo item) {
        holder.setText(R.id.tv_name, item.getStudentName());
        holder.setText(R.id.tv_times, item.getTotalScore());
        holder.setText(R.id.tv_class, item.getClassName());
        // A global rank of "0" shows the text 30天内未挑战 instead of a number.
        holder.setText(R.id.tv_ranking, CommonUtil.equals("0", item.getGlobalRank()) ? "30天内未挑战" : item.getGlobalRank());
        ImageManager.bindImage((ImageView) holder.getView(R.id.iv_header), item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        // Unlike the magic ranking, the place here is the class rank, already given as text.
        bindPlace(holder, item.getClassRank());
    }

    private void bindPlace(ViewHolder holder, String place) {
        // Class ranks "1" to "3" map to medal images. Anything else, including null, gives 0,
        // which hides the image and shows the rank text instead.
        int medal = "1".equals(place) ? R.mipmap.ranking_1 : "2".equals(place) ? R.mipmap.ranking_2 : "3".equals(place) ? R.mipmap.ranking_3 : 0;
        holder.setVisible(R.id.iv_score, medal != 0 ? View.VISIBLE : View.GONE);
        holder.setVisible(R.id.tv_score, medal != 0 ? View.GONE : View.VISIBLE);
        if (medal != 0) {
            holder.setImageResource(R.id.iv_score, medal);
        } else {
            holder.setText(R.id.tv_score, place);
        }
    }
}
