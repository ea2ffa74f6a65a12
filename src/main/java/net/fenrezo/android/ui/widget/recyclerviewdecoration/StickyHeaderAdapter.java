/*
 * Header data for StickyHeaderDecoration: an id per position, where a negative id means no header,
 * plus creating and binding header holders.
 */
package net.fenrezo.android.ui.widget.recyclerviewdecoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组吸顶头的数据：相邻的、headerId 相同的项属于同一组，headerId 为负表示没有头
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);
}
