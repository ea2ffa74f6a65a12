/*
 * Lets a CommonAdapter show several row layouts by asking mMultiItemTypeSupport for the view type
 * count, each row's type and each row's layout id; with a null support object every method falls
 * back to CommonAdapter.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {

    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemCommonAdapter(Context context, List<T> datas,
                                     MultiItemTypeSupport<T> multiItemTypeSupport) {
        // Passes -1 as the single layout id, because getView takes each row's layout from the
        // support object instead.
        super(context, datas, -1);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public int getViewTypeCount() {
        if (mMultiItemTypeSupport != null)
            return mMultiItemTypeSupport.getViewTypeCount();
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (mMultiItemTypeSupport != null)
            return mMultiItemTypeSupport.getItemViewType(position,
                    mDataList.get(position));
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mMultiItemTypeSupport == null) {
            return super.getView(position, convertView, parent);
        } else {
            // The layout is chosen per row, so getViewTypeCount and getItemViewType must agree
            // with getLayoutId for ListView to hand back a convertView of the matching layout.
            int layoutId = mMultiItemTypeSupport.getLayoutId(position,
                    getItem(position));
            ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                    parent, layoutId, position);
            convert(viewHolder, getItem(position));
            return viewHolder.getConvertView();
        }
    }
}
