/*
 * Binds leaderboard entries into rows. Ranks 1 to 3 replace the numeric text with an image and
 * other ranks show the number. Each row also gets a circular avatar, name, school, level count and
 * elapsed seconds, plus a colour and left icon for the level that LearnHelper picks from the
 * entry's colour level. The grade name shows only when the adapter was built with the country
 * flag, which is fixed at construction.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCoachRankListDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class RankListAdapter extends XLBaseAdapter<SmartCoachRankListDTO, XLBaseViewHolder> {

    /**
     * Exclusive upper bound for image ranks, so rank 3 is the last one drawn as an image and rank
     * 4 goes to text.
     */
    public static final int RANK_ICON_IMAGE = 4;
    private boolean mIsCountry;

    public RankListAdapter(boolean isCountry) {
        super(R.layout.item_rank_list);
        mIsCountry = isCountry;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, SmartCoachRankListDTO dataBean) {

        int rank = dataBean.rank;
        // A rank of 0 or below does not take this branch, so it is shown as plain text.
        if (rank > 0 && rank < RANK_ICON_IMAGE) {
            // Both views are toggled on every bind because holders are recycled. A row that last
            // showed rank 12 as text must hide that text when it is reused for rank 2.
            holder.setVisibility(R.id.iv_rankList_rank, View.VISIBLE);
            holder.setVisibility(R.id.tv_rankList_rank, View.GONE);

            switch (rank) {
                case 1:
                    holder.setImageResource(R.id.iv_rankList_rank, R.mipmap.lr_smart_coach_1);
                    break;
                case 2:
                    holder.setImageResource(R.id.iv_rankList_rank, R.mipmap.lr_smart_coach_2);
                    break;
                case 3:
                    holder.setImageResource(R.id.iv_rankList_rank, R.mipmap.lr_smart_coach_3);
                    break;
                // Not reached given the range check above, which admits only 1, 2 and 3.
                default:
                    break;
            }
        } else {
            holder.setVisibility(R.id.iv_rankList_rank, View.GONE);
            holder.setVisibility(R.id.tv_rankList_rank, View.VISIBLE);
            holder.setText(R.id.tv_rankList_rank, String.valueOf(rank));
        }

        ImageView ivIcon = holder.getView(R.id.iv_rankList_icon);
        ImageManager.bindImage(ivIcon,
                dataBean.studentIcon,
                ImageManager.getCommonProvider().getCircleAvatarOption());
        int degree = dataBean.degree;
        // The level reads as the degree followed by 关, so 5 becomes "5关". useTime is inserted into
        // the time text without any formatting.
        holder.setText(R.id.tv_rankList_name, dataBean.studentName)
                .setText(R.id.tv_rankList_school, dataBean.schoolName)
                .setText(R.id.tv_rankList_score, degree + "关")
                .setText(R.id.tv_rankList_time, String.format("用时：%s秒", dataBean.useTime))
                .setText(R.id.tv_rankList_class, dataBean.gradeName);

        holder.setVisibility(R.id.tv_rankList_class, mIsCountry ? View.VISIBLE : View.GONE);

        TextView tvLevel = holder.getView(R.id.tv_rankList_score);
        tvLevel.setTextColor(LearnHelper.getRankListColor(dataBean.colorLevel));
        int drawableRes = LearnHelper.getRankListRes(dataBean.colorLevel);
        // Passing 0 for the other three sides leaves only a left drawable next to the level text.
        tvLevel.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);

    }
}
