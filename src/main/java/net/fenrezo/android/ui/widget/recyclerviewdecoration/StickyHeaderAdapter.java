package net.fenrezo.android.ui.widget.recyclerviewdecoration;

public interface StickyHeaderAdapter<T extends android.support.v7.widget.RecyclerView.ViewHolder> {
}
