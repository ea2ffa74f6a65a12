/*
 * Shows a list of caller-supplied views in an indicator pager with looping turned off, each view
 * wrapped in a reusable FrameLayout. getView reuses the wrapper's holder from its tag, empties it,
 * detaches the item from any FrameLayout parent and adds it, so one item view can move between
 * wrappers as pages are recycled.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewIndicatorAdapter extends InfiniteIndicatorBaseAdapter {

    private List<View> mViews = new ArrayList<>();

    class ViewHolder {
        public FrameLayout frameLayout;
    }


    public SimpleViewIndicatorAdapter(Context context) {
        super(context);
        isLoop = false;
    }


    @Override
    public int getRealCount() {
        return mViews.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new FrameLayout(mContext);
            holder.frameLayout = ((FrameLayout) convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.frameLayout.removeAllViews();
        View itemView = mViews.get(getPosition(position));
        // A view can have only one parent, and adding one that still has a parent throws, so the
        // wrapper that last held the item is emptied first.
        if (itemView.getParent() != null && itemView.getParent() instanceof FrameLayout) {
            ((FrameLayout) itemView.getParent()).removeAllViews();
        }
        holder.frameLayout.addView(itemView);
        return convertView;
    }

    public void addView(View view) {
        mViews.add(view);
    }
}
