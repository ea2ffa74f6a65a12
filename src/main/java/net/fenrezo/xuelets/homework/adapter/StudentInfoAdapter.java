/*
 * Shows each student in the given list as one row with a round avatar and a name.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_Student;

/** The students who have not handed a homework in: avatar and name. */
public class StudentInfoAdapter extends XLBaseAdapter<M_Student, BaseViewHolder> {

    public StudentInfoAdapter(List<M_Student> students) {
        // The list passed in is the adapter's data from the start, so rows appear without a
        // separate set call.
        super(R.layout.hw_item_student_info, students);
    }

    @Override
    protected void convert(BaseViewHolder helper, M_Student item) {
        // The common circle option crops the avatar round, as in the other student lists.
        ImageManager.bindImage((ImageView) helper.getView(R.id.iv_studentInfo_head), item.stuIcon,
                ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_studentInfo_name, item.stuName);
    }
}
