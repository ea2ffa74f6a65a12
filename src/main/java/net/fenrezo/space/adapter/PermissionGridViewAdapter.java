/*
 * Feeds a grid from a plain list of configurations, each cell a text view showing the role type
 * name. Cells are recycled through convertView, and positions double as item ids.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActConfig;

/**
 * The roles that hold one permission of a space, shown by name in a grid.
 */
public class PermissionGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<M_ActConfig> mList;

    public PermissionGridViewAdapter(Context context, List<M_ActConfig> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public M_ActConfig getItem(int position) {
        // There is no bounds check, so the position must be below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the cell gets the grid's layout
            // params and the grid itself adds it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_permission_grid, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_permission_grid_name);
        textView.setText(getItem(position).getRoleTypeName());
        return convertView;
    }
}
