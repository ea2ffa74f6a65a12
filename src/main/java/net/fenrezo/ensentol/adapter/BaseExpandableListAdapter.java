package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseExpandableListAdapter<G, I> extends android.widget.BaseExpandableListAdapter {

    /**
     * Stays null when the no-argument constructor is used, and is what newGroupView and
     * newChildView receive as their context.
     */
    private Context mContext;
    protected List<G> mGroups;

    public BaseExpandableListAdapter(){
        this.mGroups = new LinkedList<>();
    }

    public BaseExpandableListAdapter(Context context) {
        this.mContext = context;
        this.mGroups = new LinkedList<>();
    }

    /**
     * 子类不要使用
     */
    public List<G> getGroups(){
        return mGroups;
    }

    /**
     * 子类不要使用
     */
    public void setGroups(List<G> groups) {
        // Keeps the caller's list itself, so later add and remove calls change that list too.
        mGroups = groups;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View itemView, int id) {
        return (T) itemView.findViewById(id);
    }

    public void addGroupCollection(Collection<G> groups){
        this.mGroups.addAll(groups);
    }


    public void addGroupCollection(G... groups){
        // The sub-list spans the whole array, so every argument is added in order.
        List<G> collection = Arrays.asList(groups).subList(0, groups.length);
        this.mGroups.addAll(collection);
    }


    public void addGroup(G group){
        mGroups.add(group);
    }

    public void addGroup(G group, int position){
        mGroups.add(position, group);
    }

    public void removeGroup(int position){
        mGroups.remove(position);
    }

    public void removeAllGroups(){
        mGroups.clear();
    }

    public void clearGroups(){
        mGroups.clear();
    }

    protected abstract View newGroupView(Context context, int groupPosition, ViewGroup parent);

    protected abstract void bindGroupView(View groupView, int groupPosition, G group);

    protected abstract View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent);

    protected abstract void bindChildView(View childView, int groupPosition, int childPosition, I child);

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public G getGroup(int groupPosition) {
        // Positions at or past the end give null instead of throwing, and getGroupId, getGroupView
        // and subclasses rely on that.
        if(groupPosition < mGroups.size()) {
            return mGroups.get(groupPosition);
        }else{
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        G group = getGroup(groupPosition);
        if (group != null) {
            // Two groups with the same hash code get the same id; a missing group gets 0.
            return group.hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public abstract I getChild(int groupPosition, int childPosition);

    /**
     * Returns 0 for a null group and the group count when no group is the same object.
     */
    public int getGroupPosition(G group){
        int groupPosition = 0;
        if(group == null){
            return groupPosition;
        }
        for(groupPosition = 0; groupPosition < getGroupCount(); groupPosition++){
            if(group == getGroup(groupPosition)){
                break;
            }
        }
        return groupPosition;
    }

    public int getChildPosition(G group, I child){
        int childPosition = 0;
        // The group position is looked up before the null check; if the group isn't found the
        // child loop runs against a position past the last group.
        int groupPosition = getGroupPosition(group);
        if(group == null || child == null){
            return childPosition;
        }
        for(childPosition = 0; childPosition < getChildrenCount(groupPosition); childPosition++){
            if(child == getChild(groupPosition, childPosition)){
                break;
            }
        }
        return childPosition;
    }

    /**
     * Gives the child's index in the flattened list, where each group header counts as one row.
     * With two children in group 0, the first child of group 1 scores 1, then 2 and 3 for the
     * skipped children, then 4 for the second header, and returns 4. A null or missing child gives
     * 0, the same as the first header.
     */
    public int getChildPosition(I child){
        int childPosition = 0;
        if(child == null){
            return childPosition;
        }
        for(int i = 0; i < getGroupCount(); i++){
            childPosition++;
            for(int j = 0; j < getChildrenCount(i); j++){
                if(child == getChild(i, j)){
                    return childPosition;
                }
                childPosition++;
            }
        }
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Object child = getChild(groupPosition, childPosition);
        if (child != null) {
            return child.hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as is and only re-bound, so bind methods must reset every
        // field they set.
        if(convertView == null){
            convertView = newGroupView(mContext, groupPosition, parent);
        }
        bindGroupView(convertView, groupPosition, getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = newChildView(mContext, groupPosition, childPosition, parent);
        }
        bindChildView(convertView, groupPosition, childPosition, getChild(groupPosition, childPosition));
        return convertView;
    }

}
