/*
 * Binds global ranking rows from the top-rank list, highlighting the logged-in user's row. Each
 * row shows points from getTGPoint, the student name, the school name when present, an avatar and
 * the rank. Ranks 1 to 3 come out as medal images and higher ranks as plain numbers, with both
 * views set in every branch because rows are recycled.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;

public class StudentGlobalRankAdapter extends XLBaseAdapter<Re_MagicRankingResult.TopRankListBean, XLBaseViewHolder> {
    /**
     * Shared by every bind; set up once with avatar_round_square_orange for the loading and error
     * states.
     */
    private ImageOption mImageOption;

    public StudentGlobalRankAdapter() {
        // 必须传递布局文件
        super(R.layout.item_app_center_student_rank);

        mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        mImageOption.setErrorDrawableId(R.mipmap.avatar_round_square_orange);
        mImageOption.setLoadingDrawableId(R.mipmap.avatar_round_square_orange);
    }

    /**
     * @param viewHolder 通用的ViewHolder
     * @param student    实体类对象
     *                   在该方法中，对ItemView的显示内容进行数据填充
     */
    @Override
    protected void convert(XLBaseViewHolder viewHolder, Re_MagicRankingResult.TopRankListBean student) {
        // 改变我背景颜色
        if (LoginManager.getInstance().getUserId().equals(student.getUserId())) {
            // Highlighting compares getUserId with the logged-in id; the white branch is needed to
            // clear a highlight left on a recycled row.
            viewHolder.itemView.setBackgroundResource(R.color.color_ffe8ab);
        } else {
            viewHolder.itemView.setBackgroundResource(R.color.white);
        }

        viewHolder.setText(R.id.tv_total_score, student.getTGPoint())
                .setText(R.id.tv_name, student.getStudentName());
        // TextUtils.isEmpty treats null and empty alike, so a student without a school name gets
        // no class line at all rather than a blank one.
        if (!TextUtils.isEmpty(student.getSchoolName())) {
            viewHolder.setText(R.id.tv_class, student.getSchoolName());
            viewHolder.setVisibility(R.id.tv_class, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.tv_class, View.GONE);
        }

        ImageView ivHead = (ImageView) viewHolder.getView(R.id.iv_header);
        ImageManager.bindImage(ivHead, student.getIcon(), mImageOption);

        ImageView ivScore = (ImageView) viewHolder.getView(R.id.iv_score);
        // Unlike the class list, the medal here follows getRank; rank 12 hides the image and sets
        // the text "12".
        switch (student.getRank()) {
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
                // Concatenation makes a String so setText does not treat the number as a resource
                // id.
                viewHolder.setText(R.id.tv_score, student.getRank() + "");
                break;
        }
    }
}
