package net.fenrezo.android.ui.widget.recyclerviewdecoration;

public class DividerDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
}
