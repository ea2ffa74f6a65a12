/*
 * Backs an expandable list with an in-memory list of groups, while subclasses supply children
 * through getChild, getChildrenCount and the four new/bind view hooks. Group lookups and ids come
 * from mGroups. Both get*View methods reuse a recycled view when one is given, otherwise create it
 * through the matching new* hook, and then always run the bind* hook. The position helpers compare
 * by reference identity, not equals. None of the mutators notify observers, so callers must
 * trigger a refresh themselves.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseExpandableListAdapter<G, I> extends android.widget.BaseExpandableListAdapter {
    /**
     * Live list shared with callers: getGroups hands it out and setGroups swaps in the caller's
     * list by reference, so edits on either side show up in the other.
     */
    protected List<G> mGroups;
    /**
     * Passed to newGroupView and newChildView; stays null when the no-argument constructor is
     * used.
     */
    private Context mContext;

    public BaseExpandableListAdapter() {
        mGroups = new LinkedList<>();
    }

    public BaseExpandableListAdapter(Context context) {
        mContext = context;
        mGroups = new LinkedList<>();
    }

    public List<G> getGroups() {
        return mGroups;
    }

    public void setGroups(List<G> groups) {
        this.mGroups = groups;
    }

    /**
     * Unchecked cast: the caller's target type decides T, and a mismatched view fails with
     * ClassCastException where the result is assigned.
     */
    protected <T extends View> T findViewById(View convertView, int id) {
        return (T) convertView.findViewById(id);
    }

    public void addGroupCollection(Collection<G> collection) {
        mGroups.addAll(collection);
    }

    public void addGroupCollection(G... groups) {
        // The subList spans the whole array, so every given group is appended in argument order.
        mGroups.addAll(Arrays.asList(groups).subList(0, groups.length));
    }

    public void addGroup(G group) {
        mGroups.add(group);
    }

    public void addGroup(G group, int index) {
        // Inserts before the current occupant and shifts later groups up; an index above the size
        // throws IndexOutOfBoundsException.
        mGroups.add(index, group);
    }

    public void removeGroup(int index) {
        mGroups.remove(index);
    }

    public void removeAllGroups() {
        mGroups.clear();
    }

    public void clearGroups() {
        mGroups.clear();
    }


    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public G getGroup(int groupIndex) {
        // An index at or past the size gives null instead of throwing; a negative index still
        // reaches get and throws.
        return groupIndex < mGroups.size() ? mGroups.get(groupIndex) : null;
    }

    @Override
    public long getGroupId(int groupIndex) {
        G group = getGroup(groupIndex);
        // Uses the group's hashCode as its id, so equal groups share an id and a missing group
        // maps to 0.
        return group == null ? 0 : group.hashCode();
    }

    @Override
    public abstract I getChild(int groupIndex, int childIndex);

    /**
     * Returns the index of the first group identical to the argument; if none matches, the loop
     * runs out and returns getGroupCount(), and a null group returns 0.
     */
    public int getGroupPosition(G group) {
        int groupPosition = 0;
        if (group != null) {
            for (groupPosition = 0; groupPosition < getGroupCount(); groupPosition++) {
                if (group == getGroup(groupPosition)) {
                    break;
                }
            }
        }

        return groupPosition;
    }

    /**
     * Locates the group first, then the child inside it by identity; an unmatched child yields
     * that group's child count, and a null group or child yields 0.
     */
    public int getChildPosition(G group, I child) {
        int groupPosition = getGroupPosition(group);
        int childPosition = 0;
        if (group != null && child != null) {
            for (childPosition = 0; childPosition < getChildrenCount(groupPosition); childPosition++) {
                if (child == getChild(groupPosition, childPosition)) {
                    break;
                }
            }
        }

        return childPosition;
    }

    /**
     * Gives the child's slot in a flattened list where each group header also takes a slot.
     * Example: with groups of 2 and 1 children, j reaches 1 at the first header, 2 and 3 after its
     * children and 4 at the second header, so that group's only child returns 4. A null or absent
     * child returns 0.
     */
    public int getChildPosition(I child) {
        if (child != null) {
            int j = 0;
            for (int i = 0; i < getGroupCount(); i++) {
                j++;
                for (int k = 0; k < getChildrenCount(i); k++) {
                    if (child == getChild(i, k))
                        return j;
                    j++;
                }
            }
        }
        return 0;
    }

    @Override
    public long getChildId(int groupIndex, int childIndex) {
        I child = getChild(groupIndex, childIndex);
        // Same hashCode scheme as getGroupId, with 0 for a null child.
        return child == null ? 0 : child.hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view skips creation, but bindGroupView runs on every call, so old content is
        // overwritten.
        if (convertView == null) {
            convertView = newGroupView(mContext, groupPosition, parent);
        }

        bindGroupView(convertView, groupPosition, getGroup(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newChildView(mContext, groupPosition, childPosition, parent);
        }

        bindChildView(convertView, groupPosition, childPosition, getChild(groupPosition, childPosition));

        return convertView;
    }

    /***
     * 绘制组
     *
     * @param groupPosition
     * @param parent
     * @return
     */
    protected abstract View newGroupView(Context context, int groupPosition, ViewGroup parent);

    /***
     * 绑定组
     *
     * @param view
     * @param groupPosition
     * @param item
     */
    protected abstract void bindGroupView(View view, int groupPosition, G item);


    /***
     * 绘制子Item
     *
     * @param context
     * @param groupPosition
     * @param childPosition
     * @param parent
     * @return
     */
    protected abstract View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent);

    /***
     *  绑定子Item
     *
     * @param view
     * @param groupPosition
     * @param childPosition
     * @param item
     */
    protected abstract void bindChildView(View view, int groupPosition, int childPosition, I item);
}
