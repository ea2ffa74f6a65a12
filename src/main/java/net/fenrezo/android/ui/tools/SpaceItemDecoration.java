/*
 * Gives every item an inset of half of mSpace on every side, rounded down: a space of 9 gives 4
 * per side and 8 between neighbours, and the outer edges get half a space.
 */
package net.fenrezo.android.ui.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每个列表项四周各留出间距的一半，相邻两项之间正好是一个间距（列表与网格都适用）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = mSpace / 2;
        outRect.set(half, half, half, half);
    }
}
