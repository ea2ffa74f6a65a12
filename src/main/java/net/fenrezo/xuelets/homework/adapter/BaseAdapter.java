/*
 * Base for list adapters that keeps items in an ArrayList and leaves building rows to subclasses.
 * getView calls newView only when no recycled view is passed in, then always calls bindView with
 * the item at that position. The add, remove and clear methods only change the list and never call
 * notifyDataSetChanged, so callers must notify after changes. Item ids are the items' hash codes,
 * which findPosition(long) searches.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected List<T> mList;
    private Context mContext;

    public BaseAdapter() {
        mList = new ArrayList<>();
    }

    public BaseAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public Context getContext() {
        return mContext;
    }


    public List<T> getItems() {
        return mList;
    }

    protected abstract View newView(Context context, int position, ViewGroup parent);

    protected abstract void bindView(View view, int position, T item);

    /**
     * Unchecked cast: the caller's target type chooses V, and a mismatch throws ClassCastException
     * at the assignment.
     */
    protected <V extends View> V findViewById(View view, int id) {
        return (V) view.findViewById(id);
    }


    /**
     * return -1 if can not find
     *
     * @param item
     * @return
     */
    public int findPosition(T item) {
        // Scanning from the end returns the last of several equal items; a null item throws
        // NullPointerException.
        for (int i = getCount() - 1; i >= 0; i--) {
            if (item.equals(getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    public int findPosition(long itemId) {
        for (int i = getCount() - 1; i >= 0; i--) {
            if (getItemId(i) == itemId)
                return i;
        }
        return -1;
    }

    public void addCollection(Collection<T> collection) {
        mList.addAll(collection);
    }

    @SafeVarargs
    public final void addCollection(T... ts) {
        // subList(0, ts.length) covers the whole array, so all arguments are added in order.
        mList.addAll(Arrays.asList(ts).subList(0, ts.length));
    }

    public void add(T item) {
        mList.add(item);
    }

    public void add(T item, int location) {
        mList.add(location, item);
    }

    public void remove(int position) {
        mList.remove(position);
    }

    public void removeAll() {
        mList.clear();
    }

    public void clear() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        // Equal items share an id, and null gives 0, so findPosition(long) returns the last match.
        return item != null ? item.hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = newView(mContext, position, parent);
        bindView(convertView, position, getItem(position));
        return convertView;
    }

    public float dip2px(float dpValue) {
        // At density 2, dip2px(70) returns 140.
        final float scale = getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    public Resources getResources() {
        // Without a context, system resources still supply a density, so dip2px keeps working.
        return null == mContext ? Resources.getSystem() : mContext.getResources();
    }
}
