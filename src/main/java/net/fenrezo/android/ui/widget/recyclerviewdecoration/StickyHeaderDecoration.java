package net.fenrezo.android.ui.widget.recyclerviewdecoration;

public class StickyHeaderDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
}
