/*
 * Binds each teacher's photo as a circular avatar with the name beneath it. Only the avatar is
 * registered for clicks, so opening a teacher's space is left to the screen's click handling, and
 * tapping the name does nothing here. The list is given at construction.
 */
package net.fenrezo.space.adapter;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceTeacher;

/**
 * The teachers of a class space in its header; a tap on one opens the teacher's space.
 */
public class ClassSpaceTeacherAdapter extends XLBaseAdapter<SpaceTeacher, XLBaseViewHolder> {

    public ClassSpaceTeacherAdapter(List<SpaceTeacher> data) {
        super(R.layout.item_class_space_teacher, data);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SpaceTeacher item) {
        helper.bindImage(R.id.iv_classSpaceTeacher_icon, item.getPhoto(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_classSpaceTeacher_name, item.getName());
        helper.addOnClickListener(R.id.iv_classSpaceTeacher_icon);
    }
}
