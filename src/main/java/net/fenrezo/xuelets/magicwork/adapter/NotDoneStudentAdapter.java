/*
 * Binds each student who has not taken part to a row showing a round avatar, the student's name
 * and the class name.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;

/**
 * The students who have not taken part: avatar, name and class, one row each.
 */
public class NotDoneStudentAdapter extends XLBaseAdapter<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean, XLBaseViewHolder> {

    public NotDoneStudentAdapter() {
        super(R.layout.item_magic_work_not_done_student);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean item) {
        // Rows are recycled, so when the head address is empty the image is cleared explicitly.
        // Without that, the avatar of the student shown earlier in this reused row would stay
        // visible.
        if (!TextUtils.isEmpty(item.getUserHead())) {
            ImageManager.bindImage((ImageView) helper.getView(R.id.head), item.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            ((ImageView) helper.getView(R.id.head)).setImageDrawable(null);
        }
        helper.setText(R.id.username, item.getStudentName());
        helper.setText(R.id.classname, item.getClassName());
    }
}
