/*
 * Binds one teacher-facing ranking row per unit rank entry: name, score, class, rank text and an
 * avatar. Positions 1 to 3 from getSNo get a medal image while later positions show the number as
 * text, and each branch sets both views because rows are recycled.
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
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;

public class MagicTeacherRankingAdapter extends XLBaseAdapter<Re_MagicRankingResult.UnitRankListBean, XLBaseViewHolder> {

    public MagicTeacherRankingAdapter() {
        // 必须传递布局文件
        super(R.layout.item_magic_ranking);

    }

    /**
     * @param viewHolder 通用的ViewHolder
     * @param itemData 实体类对象
     * 在该方法中，对ItemView的显示内容进行数据填充
     */
    @Override
    protected void convert(XLBaseViewHolder viewHolder, Re_MagicRankingResult.UnitRankListBean itemData) {
        viewHolder.setText(R.id.tv_name, itemData.getUserName());
        viewHolder.setText(R.id.tv_times, itemData.getTScore());
        viewHolder.setText(R.id.tv_class, itemData.getClassName());
        // A rank equal to "0" is replaced by the label for no challenge within 30 days; any other
        // rank string is shown unchanged.
        viewHolder.setText(R.id.tv_ranking, CommonUtil.equals("0",itemData.getRank())?"30天内未挑战":itemData.getRank());

        viewHolder.bindImage(R.id.iv_header, itemData.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

        TextView tvScore = (TextView) viewHolder.getView(R.id.tv_score);
        ImageView ivScore = (ImageView) viewHolder.getView(R.id.iv_score);
        // The medal follows getSNo while the rank column above follows getRank; for example getSNo
        // 4 hides the image and shows the text "4".
        switch (itemData.getSNo()) {
            case 1:
                // 第1名
                tvScore.setVisibility(View.GONE);
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_1);
                break;
            case 2:
                // 第2名
                tvScore.setVisibility(View.GONE);
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_2);
                break;
            case 3:
                // 第3名
                tvScore.setVisibility(View.GONE);
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_3);
                break;
            default:
                // 第4名开始处理
                ivScore.setVisibility(View.GONE);
                tvScore.setVisibility(View.VISIBLE);
                // Appending an empty string turns the int into text, so setText shows it instead
                // of reading it as a resource id.
                tvScore.setText(itemData.getSNo() + "");
                break;
        }
    }
}
