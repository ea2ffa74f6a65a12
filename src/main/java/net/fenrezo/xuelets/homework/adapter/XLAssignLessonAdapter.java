/*
 * An expandable list adapter that shows units as group headers and their lessons as children, both
 * as TextViews built in code rather than inflated. It also tracks one selected lesson, its unit
 * and the view currently showing it, and colors that view's background. Callers set the selection
 * through select, and rebinding keeps it consistent. bindChildView recolors every child and, when
 * the bound lesson is the selected one, moves the selection onto the view now showing it.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class XLAssignLessonAdapter extends BaseExpandableListAdapter<M_Unit, M_Lesson> {


    private View selectView;
    private M_Unit selectUnit;
    private M_Lesson selectLesson;

    private static final int clr_lesson_select = 0xffddefff;
    private static final int clr_lesson_normal = 0xffffffff;

    public XLAssignLessonAdapter(Context context) {
        super(context);
    }

    /**
     * Resets the previously highlighted view before storing the new one, so at most one tracked
     * view carries the selected color. A null view just clears the old highlight while still
     * recording the unit and lesson.
     */
    public void select(View itemView, M_Unit unit, M_Lesson lesson) {

        if (selectView != null) {
            selectView.setBackgroundColor(clr_lesson_normal);
        }


        selectView = itemView;
        selectUnit = unit;
        selectLesson = lesson;


        if (selectView != null) {
            selectView.setBackgroundColor(clr_lesson_select);
        }

    }

    /**
     * Resolves positions through getGroup and getChild, so an out-of-range child position records
     * a null lesson.
     */
    public void select(View itemView, int groupPos, int itemPos) {
        M_Unit unit = getGroup(groupPos);
        M_Lesson lesson = getChild(groupPos, itemPos);

        select(itemView, unit, lesson);
    }


    public M_Unit getSelectUnit() {
        return selectUnit;
    }

    public M_Lesson getSelectLesson() {
        return selectLesson;
    }

    public View getSelectView() {
        return selectView;
    }


    /**
     * //////////////////////////////////////////////////////////////////////////
     * // implementation
     * //////////////////////////////////////////////////////////////////////////
     */

    @Override
    public int getChildrenCount(int groupPosition) {
        M_Unit unit = getGroup(groupPosition);
        // A missing unit or lesson list counts as zero children instead of failing.
        if (unit == null || unit.getLessons() == null) {
            return 0;
        }
        return unit.getLessons().size();
    }

    @Override
    public M_Lesson getChild(int groupPosition, int childPosition) {
        M_Unit unit = getGroup(groupPosition);
        // Returns null when the child position is past the end of the lesson list.
        if (unit == null || unit.getLessons() == null || unit.getLessons().size() <= childPosition) {
            return null;
        }
        return unit.getLessons().get(childPosition);
    }


    @Override
    protected View newGroupView(Context context, int groupPosition, ViewGroup parent) {
        TextView tv = new TextView(context);

        // Group rows are a fixed 32dp high with 16dp side padding; child rows use 44dp.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(32));
        tv.setLayoutParams(lp);
        tv.setPadding(DisplayUtil.dip2px(16), 0, DisplayUtil.dip2px(16), 0);
        tv.setBackgroundColor(0xfff7f7f7);
        tv.setTextSize(11);
        tv.setTextColor(0xff999999);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);

        return tv;
    }

    @Override
    protected void bindGroupView(View groupView, int groupPosition, M_Unit item) {
        TextView tv = (TextView) groupView;
        tv.setText(item.getUnitname());
    }

    @Override
    protected View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent) {


        TextView tv = new TextView(context);

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
        tv.setLayoutParams(lp);
        tv.setPadding(DisplayUtil.dip2px(16), 0, DisplayUtil.dip2px(16), 0);
        tv.setBackgroundColor(0xffffffff);
        tv.setTextSize(14);
        tv.setTextColor(0xff333333);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);


        return tv;
    }

    @Override
    protected void bindChildView(View childView, int groupPosition, int childPosition, M_Lesson item) {
        TextView tv = (TextView) childView;
        tv.setText(item.getLessonname());
        // Selection is compared by object identity, not equals, so a freshly loaded but equal
        // lesson does not appear selected.
        boolean selected = this.selectLesson == item;
        // The background is set on every bind because child views are reused. A view that last
        // showed the selected lesson is turned back to normal here.
        childView.setBackgroundColor(selected ? clr_lesson_select : clr_lesson_normal);

        if (selected) {
            // Re-selecting points selectView at this reused view, so later select calls reset the
            // right view.
            this.select(childView, groupPosition, childPosition);
        }
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
