/*
 * Binds one row per student in an exam result list, showing a rank number or image, name, class or
 * school name, a circular avatar and a score cell. The score cell's text, colour and left icon are
 * chosen by attendType, and mShowIcon switches some cases to an alternate icon or wording.
 * setShowIconAndNotify changes that flag and rebinds every row.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.RE_ExamResultStudent;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamResultAdapter extends XLBaseAdapter<RE_ExamResultStudent.WrapperDTO.RowsBean, XLBaseViewHolder> {

    private boolean mShowIcon = false;

    public ExamResultAdapter() {
        super(R.layout.hw_item_exam_teach_result);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_ExamResultStudent.WrapperDTO.RowsBean item) {
        // ExamCommonHelper fills both the rank text and the rank image from item.rank.
        ExamCommonHelper.setRankValueImg((TextView) holder.getView(R.id.tv_result_number), (ImageView) holder.getView(R.id.iv_result_level), item.rank);

        holder.setText(R.id.tv_result_name, item.studentName);
        // A null or empty class name is shown as an empty string.
        holder.setText(R.id.tv_result_class, TextUtils.isEmpty(item.classOrSchoolName) ? "" : item.classOrSchoolName);

        holder.bindImage(R.id.iv_result_header, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

        TextView scoreView = holder.getView(R.id.tv_result_score);

        //点击事件
        holder.addOnClickListener(R.id.tv_result_score);


        //每次绑定前 重置一下
        holder.setVisibility(R.id.tv_result_tip, View.GONE);
        // The drawable and tip are cleared first because rows are recycled, and only some branches
        // set them again.
        scoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // attendType values 2 to 5 get fixed labels; any other value falls through to the
        // formatted score with the "分" suffix.
        if (item.attendType == 2) {
            //缺考
            scoreView.setText("缺考");
            scoreView.setTextColor(0xFFF03F3F);
            if (mShowIcon) {
                scoreView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_circle_correct_red, 0, 0, 0);
            }
        } else if (item.attendType == 3) {
            //待添加
            scoreView.setText("待添加");
            scoreView.setTextColor(0xFF999999);
        } else if (item.attendType == 4) {
            //未批改
            scoreView.setText("未批改");
            // The label stays the same, but its colour depends on mShowIcon.
            scoreView.setTextColor(mShowIcon ? 0xFF4285F4 : 0xFF757575);
        } else if (item.attendType == 5) {
            //无答题卡分数
            scoreView.setTextColor(0xFF757575);
            // With icons on, type 5 reads "缺考" and also shows the tip view and a ring icon; with
            // icons off, it reads "未上传答题卡".
            if (mShowIcon) {
                scoreView.setText("缺考");
                holder.setVisibility(R.id.tv_result_tip, View.VISIBLE);
                scoreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hw_shape_ring_757575_12_1, 0, 0, 0);
            } else {
                //未上传答题卡
                scoreView.setText("未上传答题卡");
            }
        } else {
            //正常显示 分数
            scoreView.setText(FormatUtils.formatFloat(item.score) + "分");
            scoreView.setTextColor(0xFF212121);
        }
    }

    public void setShowIconAndNotify(boolean showIcon) {
        mShowIcon = showIcon;
        // The whole list is refreshed because the flag changes the score cell of every row.
        notifyDataSetChanged();
    }
}
