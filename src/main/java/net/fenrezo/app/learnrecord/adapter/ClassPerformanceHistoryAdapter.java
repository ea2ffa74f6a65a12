/*
 * Binds one row per student in a class's cumulative ranking: the name, a round avatar, counts for
 * three levels, the praise total and a rank badge. The badge is chosen the same way as in the
 * daily list: an image for the top three ranks and plain text otherwise.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ClassRankHistoryBean;

/**
 * <p>
 * 班级庆典adapter
 */
public class ClassPerformanceHistoryAdapter extends XLBaseAdapter<ClassRankHistoryBean, XLBaseViewHolder> {

    public ClassPerformanceHistoryAdapter() {
        super(R.layout.item_class_performance_history);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, final ClassRankHistoryBean giftHistoryBean) {
        // level1Count through level3Count fill the three per-level count views in order, and
        // praiseCount fills the total view.
        holder.setText(R.id.tv_classPerformance_dayName, giftHistoryBean.studentName).setText(R.id.tv_zhuangyuan_count, giftHistoryBean.level1Count)
                .setText(R.id.tv_jinshi_count, giftHistoryBean.level2Count).setText(R.id.tv_juren_count, giftHistoryBean.level3Count)
                .setText(R.id.tv_total_count, giftHistoryBean.praiseCount);
        ImageManager.bindImage((ImageView) holder.getView(R.id.tv_classPerformance_dayIcon), giftHistoryBean.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // Top three ranks swap the text rank for an image; any other rank shows its number as
        // text, so rank 12 shows "12" with the image hidden. Each branch sets both views since a
        // recycled row may hold the opposite state.
        switch (giftHistoryBean.rankLevel) {
            case 1:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE).setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_yellow_1);
                break;
            case 2:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE).setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_gray_2);
                break;
            case 3:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE).setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_yellow_3);
                break;
            default:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.VISIBLE);
                // setText targets the text rank view by its id, even though it is chained after
                // the image view's visibility call.
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.GONE).setText(R.id.tv_classPerformance_dayRank, giftHistoryBean.rankLevel + "");
                break;
        }
    }
}
