/*
 * Adds spacing to RecyclerView grid cells: every item except position 0 gets top and right
 * spacing, and it also gets left spacing unless it starts a row.
 */
package net.fenrezo.app.live.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {


    private int mSpanCount;
    private int mSpacing;

    public GridItemDecoration(int spanCount, int spacing) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            return;
        }
        outRect.top = mSpacing;
        outRect.right = mSpacing;
        // With spanCount 3, positions 3 and 6 get a left offset of 0, while 1, 2, 4 and 5 get
        // mSpacing.
        if (position % mSpanCount != 0) {
            outRect.left = mSpacing;
        } else {
            outRect.left = 0;
        }
    }
}
