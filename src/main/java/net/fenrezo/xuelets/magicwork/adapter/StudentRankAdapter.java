/*
 * Binds student ranking rows from StudentRankBean items, highlighting the logged-in student and
 * showing total score, name, school name when present and an avatar. The rank is not read from the
 * data: it is the row's adapter position plus one, so the list has to arrive sorted best first.
 * Positions 1 to 3 get medal images and the rest a number.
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
import net.fenrezo.xuelets.magicwork.model.StudentRankBean;

/**
 * 学生排行
 */
public class StudentRankAdapter extends XLBaseAdapter<StudentRankBean, XLBaseViewHolder> {

    /**
     * Created once with avatar_round_square_orange for loading and error states, then passed to
     * every ImageManager.bindImage call.
     */
    private ImageOption mImageOption;

    public StudentRankAdapter() {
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
    protected void convert(XLBaseViewHolder viewHolder, StudentRankBean student) {
        // 改变我背景颜色
        if (LoginManager.getInstance().getUserId().equals(student.getStuId())) {
            // Matches getStuId against the logged-in user id; both branches set a colour so a
            // recycled row never keeps another student's highlight.
            viewHolder.itemView.setBackgroundResource(R.color.color_ffe8ab);
        } else {
            viewHolder.itemView.setBackgroundResource(R.color.white);
        }

        viewHolder.setText(R.id.tv_total_score, student.getTotalScore())
                .setText(R.id.tv_name, student.getStuName())
        ;
        // Null or empty school names hide the class line; otherwise it is filled and made visible
        // again after any earlier hide.
        if(!TextUtils.isEmpty(student.getSchoolName())){
            viewHolder.setText(R.id.tv_class, student.getSchoolName());
            viewHolder.setVisibility(R.id.tv_class, View.VISIBLE);
        }else{
            viewHolder.setVisibility(R.id.tv_class, View.GONE);
        }

        ImageView ivHead = (ImageView) viewHolder.getView(R.id.iv_header);
        ImageManager.bindImage(ivHead, student.getIconUrl(), mImageOption);

        ImageView ivScore = (ImageView) viewHolder.getView(R.id.iv_score);
        // Adapter position 0 becomes rank 1, so the first three rows get medals and position 9
        // shows the text "10".
        switch (viewHolder.getAdapterPosition() + 1) {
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
                // The same position-plus-one value is turned into a String so setText shows it as
                // text instead of looking up a resource id.
                viewHolder.setText(R.id.tv_score, (viewHolder.getAdapterPosition() + 1) + "");
                break;
        }
    }
}
