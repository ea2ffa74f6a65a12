/*
 * Binds competition ranking rows. The first three positions in the data list get gold, silver and
 * copper images, and later positions show the entry's rankNum as text; each row also gets an
 * avatar, name, school and score. The score column label is applied only when a holder is created,
 * so setLabelScore must run before rows are first created for them to pick it up. The row
 * container is registered as a child click target.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRank;

/**
 * 学习-智能竞赛 排行
 */
public class SmartCompetRankAdapter extends XLBaseAdapter<RE_SmartCompetRank.WrapperBean.RowsBean, XLBaseViewHolder> {
    //前3名
    public static final int RANK_GOLD = 0;
    /**
     * These constants are list positions, not rank values, so the images follow the order of
     * getData() whatever rankNum holds.
     */
    public static final int RANK_SILVER = 1;
    public static final int RANK_COPPER = 2;

    /**
     * Default label until setLabelScore replaces it; it is read only in createBaseViewHolder.
     */
    private String mLabelScore = "学分";

    public SmartCompetRankAdapter() {
        super(R.layout.lr_item_smart_compet_rank);
    }

    public void setLabelScore(String labelScore) {
        mLabelScore = labelScore;
    }

    @Override
    protected XLBaseViewHolder createBaseViewHolder(View view) {
        XLBaseViewHolder xlBaseViewHolder = super.createBaseViewHolder(view);
        // The null check lets layouts without a label view pass through unchanged.
        if (xlBaseViewHolder.getView(R.id.tv_score_label) != null) {
            xlBaseViewHolder.setText(R.id.tv_score_label, mLabelScore);
        }
        return xlBaseViewHolder;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_SmartCompetRank.WrapperBean.RowsBean item) {

        // The position comes from searching the data list, so it depends on the row bean's equals.
        int indexOf = getData().indexOf(item);
        switch (indexOf) {
            case RANK_GOLD:
            case RANK_SILVER:
            case RANK_COPPER:
                holder.setVisibility(R.id.tv_rank_level, View.GONE);
                holder.setVisibility(R.id.iv_rank_level, View.VISIBLE);
                break;
            default:
                holder.setVisibility(R.id.tv_rank_level, View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image slot's space in the layout for rows
                // past the top three.
                holder.setVisibility(R.id.iv_rank_level, View.INVISIBLE);
                break;
        }

        //排名设置
        switch (indexOf) {
            case RANK_GOLD:
                holder.setImageResource(R.id.iv_rank_level, R.mipmap.lr_icon_smartcompet_level_gold);
                break;
            case RANK_SILVER:
                holder.setImageResource(R.id.iv_rank_level, R.mipmap.lr_icon_smartcompet_level_silver);
                break;
            case RANK_COPPER:
                holder.setImageResource(R.id.iv_rank_level, R.mipmap.lr_icon_smartcompet_level_copper);
                break;
            default:
                // Only rows past the top three write rank text. Image rows just hide the text view
                // and leave its previous content in place.
                holder.setText(R.id.tv_rank_level, String.valueOf(item.rankNum));
                break;
        }

        //头像
        ImageView avater = holder.getView(R.id.iv_avatar);
        ImageManager.bindImage(avater,
                item.icon,
                ImageManager.getCommonProvider().getCircleAvatarOption());

        //事件元素
        holder.addOnClickListener(R.id.ll_studentRank_container);

        //名称
        holder.setText(R.id.tv_name, item.name);

        //学校
        holder.setText(R.id.tv_school, item.schoolName);

        //分数
        holder.setText(R.id.tv_score, String.valueOf(item.score));
    }
}
