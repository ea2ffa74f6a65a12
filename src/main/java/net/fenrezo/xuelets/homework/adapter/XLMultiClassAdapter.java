/*
 * Multi-select list adapter for classes. Each row shows a class name and a checkbox whose state
 * comes from a selection keyed by class id. The selection is held twice: as an ordered list
 * returned to callers, and as a map used for membership tests. Every mutator updates both
 * together. selectAll and bindView set checkbox state through a data refresh, while select flips
 * the checkbox of the tapped row directly.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_Class;

public class XLMultiClassAdapter extends BaseAdapter<M_Class> {

    /**
     * Maps class id to the selected item; only membership here decides whether a row is checked.
     */
    private HashMap<String, M_Class> mSelectedMap = new HashMap<>();
    /**
     * Holds the selected items in the order they were chosen; getSelected returns this same list.
     */
    private List<M_Class> selected;

    private class ViewHolder {
        CheckBox chk;
        TextView name;
    }

    public XLMultiClassAdapter(Context context) {
        super(context);
        selected = new LinkedList<>();
    }

    public void selectAll(boolean isSelect) {
        selected.clear();
        mSelectedMap.clear();
        if (isSelect) {
            selected.addAll(getItems());
            for (M_Class mClass : getItems()) {
                mSelectedMap.put(mClass.getClassid(), mClass);
            }
        }

        notifyDataSetChanged();
    }

    public void select(View view, M_Class item) {
        ViewHolder tag = (ViewHolder) view.getTag();
        // The code removes the instance stored in the map, not the passed item, so the list loses
        // the object that was added even when the tapped item is a different instance with the
        // same id.
        if (mSelectedMap.containsKey(item.getClassid())) {
            M_Class _item = mSelectedMap.get(item.getClassid());
            selected.remove(_item);
            mSelectedMap.remove(item.getClassid());
            tag.chk.setChecked(false);
        } else {
            selected.add(item);
            mSelectedMap.put(item.getClassid(), item);
            // Only the tapped row's checkbox is updated; no full refresh happens.
            tag.chk.setChecked(true);
        }
    }


    /**
     * Returns the live list, so later selection changes show up in it.
     */
    public List<M_Class> getSelected() {
        return selected;
    }

    @Override
    protected View newView(Context context, int viewType, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.class_item_for_assign, null);
        ViewHolder tag = new ViewHolder();
        tag.chk = (CheckBox) findViewById(inflate, R.id.chk);
        tag.name = (TextView) findViewById(inflate, R.id.name);
        inflate.setTag(tag);
        return inflate;
    }

    @Override
    protected void bindView(View view, int position, M_Class item) {
        ViewHolder tag = (ViewHolder) view.getTag();
        tag.name.setText(item.getClassname());
        // Recycled rows are re-checked from the map, not from whatever state they last showed.
        tag.chk.setChecked(mSelectedMap.containsKey(item.getClassid()));
    }

    public void addSelect(M_Class mClass) {
        // Skips ids that are already selected, which keeps the list and map free of duplicates. No
        // refresh is triggered, so visible checkboxes change only on the next bind.
        if (!mSelectedMap.containsKey(mClass.getClassid())) {
            selected.add(mClass);
            mSelectedMap.put(mClass.getClassid(), mClass);
        }
    }

    public boolean isSelectAll() {
        List<M_Class> list = getItems();
        // A null or empty item list counts as not all selected. With items A and B and only A's id
        // in the map, the loop returns false at B.
        if (list != null && list.size() > 0) {
            for (M_Class item : list) {
                if (!mSelectedMap.containsKey(item.getClassid())) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
