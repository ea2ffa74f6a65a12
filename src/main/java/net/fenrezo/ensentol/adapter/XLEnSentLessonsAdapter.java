/*
 * Adapts a list of course units, each holding lesson tags, for an expandable list, with units as
 * group rows and tags as child rows. Children are read straight from each unit's tag list, and a
 * missing unit or list counts as no children. One child is drawn as selected when its unit and
 * lesson indices match the pair stored by setSelectIndex. The stored locate tag and unit info are
 * only kept for callers and play no part in drawing.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_LocateTag;
import net.fenrezo.ensentol.model.M_UnitInfo;

/**
 * 课程列表适配器
 */
public class XLEnSentLessonsAdapter extends BaseExpandableListAdapter<M_UnitInfo, M_LocateTag> {

    /**
     * Both indices start at -1, meaning nothing is selected.
     */
    private int mSelectChildIndex = -1;
    private int mSelectGroupIndex = -1;
    private M_LocateTag locateTag;
    private M_UnitInfo unitInfo;

    public XLEnSentLessonsAdapter(Context context) {
        super(context);
    }

    public M_LocateTag getLocateTag() {
        return locateTag;
    }

    public void setLocateTag(M_LocateTag locateTag) {
        this.locateTag = locateTag;
    }

    public M_UnitInfo getUnitInfo() {
        return unitInfo;
    }

    public void setUnitInfo(M_UnitInfo unitInfo) {
        this.unitInfo = unitInfo;
    }

    /**
     * Only stores the indices; the highlight appears when the list next binds its rows.
     */
    public void setSelectIndex(int mSelectGroupIndex, int mSelectChildIndex) {
        this.mSelectGroupIndex = mSelectGroupIndex;
        this.mSelectChildIndex = mSelectChildIndex;
    }

    @Override
    public boolean hasStableIds() {
        // Ids from the base class are hash codes, so the list is told not to treat them as stable
        // across data changes.
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        M_UnitInfo group = getGroup(groupPosition);
        if (group == null || group.getLocateTags() == null) {
            return 0;
        }
        return group.getLocateTags().size();
    }

    @Override
    public M_LocateTag getChild(int groupPosition, int childPosition) {
        M_UnitInfo group = getGroup(groupPosition);
        if (group == null || group.getLocateTags() == null ||
                childPosition >= group.getLocateTags().size()) {
            return null;
        }
        return group.getLocateTags().get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    protected View newGroupView(Context context, int groupPosition, ViewGroup parent) {
        // Inflating with no parent means layout parameters set on the row's root in XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.en_sent_item_unit, null);
        UnitViewHolder viewHolder = new UnitViewHolder();
        viewHolder.textView = findViewById(view, R.id.unit_name);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindGroupView(View groupView, int groupPosition, M_UnitInfo group) {
        UnitViewHolder viewHolder = (UnitViewHolder) groupView.getTag();
        // A null unit keeps the text of the recycled row.
        if (group != null) {
            viewHolder.textView.setText(group.getUnitName());
        }
    }

    @Override
    protected View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.en_sent_item_lesson, null);
        LessonViewHolder viewHolder = new LessonViewHolder();
        viewHolder.textView = findViewById(view, R.id.lesson_name);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindChildView(View childView, int groupPosition, int childPosition, M_LocateTag child) {
        LessonViewHolder viewHolder = (LessonViewHolder) childView.getTag();
        M_UnitInfo group = getGroup(groupPosition);
        if (child == null || group == null) {
            return;
        }
        viewHolder.textView.setText(child.getTagName());
        // Requiring both indices to be zero or more keeps the -1 default from matching any row.
        boolean isSelected = mSelectGroupIndex >= 0 && mSelectChildIndex >= 0
                && mSelectGroupIndex == groupPosition && mSelectChildIndex == childPosition;
        viewHolder.textView.setSelected(isSelected);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the selected lesson is raised by 16 pixels of elevation and
            // shifted down 4 pixels; every other row is reset to 0, so recycled rows lose an old
            // highlight.
            childView.setElevation(isSelected ? 16f : 0f);
            childView.setTranslationY(isSelected ? 4f : 0f);
        }
    }

    public class LessonViewHolder implements View.OnClickListener {
        TextView textView;

        LessonViewHolder() {
        }

        @Override
        public void onClick(View v) {
        }

        public void setPreview(boolean preview) {
            textView.setSelected(preview);
        }
    }

    class UnitViewHolder {
        TextView textView;
    }
}
