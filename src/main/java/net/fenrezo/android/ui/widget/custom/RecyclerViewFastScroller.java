package net.fenrezo.android.ui.widget.custom;

public class RecyclerViewFastScroller extends android.widget.LinearLayout {
}
