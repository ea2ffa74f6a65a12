package net.fenrezo.android.extension.adapter;

import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;

/**
 * Lessons of a book, flattened by LessonHelper.flatMapLesson: the first lesson of each unit also
 * shows the unit's name above it, and the selected lesson is highlighted.
 */
public class ChangeLessonAdapter extends XLBaseAdapter<M_Lesson, XLBaseViewHolder> {

    private static final int COLOR_SELECTED = 0xFFDDEFFF;
    private static final int COLOR_NORMAL = 0xFFFFFFFF;

    public ChangeLessonAdapter() {
        super(R.layout.ext_item_change_lesson);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Lesson item) {
        boolean isUnitHead = !TextUtils.isEmpty(item.getUnitName());
        holder.setVisibility(R.id.tv_change_lesson_unit, isUnitHead ? View.VISIBLE : View.GONE);
        if (isUnitHead) {
            holder.setText(R.id.tv_change_lesson_unit, item.getUnitName());
        }
        holder.setText(R.id.tv_change_lesson_name, item.getLessonname());
        holder.setBackgroundColor(R.id.tv_change_lesson_name, item.isSelect ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
