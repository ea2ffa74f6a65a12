/*
 * Backs a ListView with an in-memory list that callers fill through addCollection and empty
 * through clear. getView calls newView only when the ListView offers no convertView, and it calls
 * bindView every time. Because a reused row keeps what its last item bound, bindView has to set
 * every view the row shows.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the item list for a ListView, as BaseExpandableListAdapter does for groups. Subclasses
 * create a row in newView and fill it in bindView; rows are reused through convertView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    private Context mContext;
    protected List<T> mList;

    public BaseAdapter(Context context) {
        this.mContext = context;
        this.mList = new LinkedList<>();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(View itemView, int id) {
        return (V) itemView.findViewById(id);
    }

    public void addCollection(Collection<T> items) {
        // Nothing tells the ListView that the list changed, so callers call notifyDataSetChanged
        // afterwards for the rows to appear.
        mList.addAll(items);
    }

    public void clear() {
        mList.clear();
    }

    protected abstract View newView(Context context, int position, ViewGroup parent);

    protected abstract void bindView(View view, int position, T item);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever its position does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }
}
