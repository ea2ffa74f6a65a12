/*
 * Binds class ranking rows for students, giving the logged-in user's row a highlight colour and
 * hiding the class column. Each row shows total score, name, an avatar loaded with one shared
 * image option, and either a medal image for positions 1 to 3 or the position number as text.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;

public class StudentClassRankAdapter extends XLBaseAdapter<Re_MagicRankingResult.UnitRankListBean, XLBaseViewHolder> {

    /**
     * Built once in the constructor and reused for every avatar, with avatar_round_square_orange
     * set as both the loading and the error drawable.
     */
    private ImageOption mImageOption;

    public StudentClassRankAdapter() {
        super(R.layout.item_app_center_student_rank);
        mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        mImageOption.setErrorDrawableId(R.mipmap.avatar_round_square_orange);
        mImageOption.setLoadingDrawableId(R.mipmap.avatar_round_square_orange);
    }

    /**
     * Highlighting compares getUserId with the logged-in id; the white branch clears a highlight
     * left on a recycled row.
     */
    @Override
    protected void convert(XLBaseViewHolder viewHolder, Re_MagicRankingResult.UnitRankListBean student) {
        // 改变我背景颜色
        if (LoginManager.getInstance().getUserId().equals(student.getUserId())) {
            viewHolder.itemView.setBackgroundResource(R.color.color_ffe8ab);
        } else {
            viewHolder.itemView.setBackgroundResource(R.color.white);
        }

        viewHolder.setText(R.id.tv_total_score, student.getTScore())
                .setText(R.id.tv_name, student.getUserName());
        // The class column is hidden on every row in this list, whatever the item holds.
        viewHolder.setVisibility(R.id.tv_class, View.GONE);

        ImageView ivHead = (ImageView) viewHolder.getView(R.id.iv_header);
        ImageManager.bindImage(ivHead, student.getIcon(), mImageOption);

        ImageView ivScore = (ImageView) viewHolder.getView(R.id.iv_score);
        // The medal follows getSNo: 1, 2 and 3 show ranking images and hide the number, while for
        // example getSNo 7 hides the image and shows "7".
        switch (student.getSNo()) {
            case 1:
                // 第1名
                viewHolder.setVisibility(R.id.iv_score, View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_1);
                viewHolder.setVisibility(R.id.tv_score, View.GONE);
                break;
            case 2:
                // 第2名
                viewHolder.setVisibility(R.id.iv_score, View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_2);
                viewHolder.setVisibility(R.id.tv_score, View.GONE);
                break;
            case 3:
                // 第3名
                viewHolder.setVisibility(R.id.iv_score, View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_3);
                viewHolder.setVisibility(R.id.tv_score, View.GONE);
                break;
            default:
                // 第4名开始处理
                viewHolder.setVisibility(R.id.iv_score, View.GONE);
                viewHolder.setVisibility(R.id.tv_score, View.VISIBLE);
                // Concatenation yields a String, so setText shows the number rather than looking
                // it up as a resource id.
                viewHolder.setText(R.id.tv_score, student.getSNo() + "");
                break;
        }
    }
}
