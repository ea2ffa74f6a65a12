/*
 * Adds half the RecyclerView's measured width as a right offset to the first item and as a left
 * offset to the last item; other items get no extra offset.
 */
package net.fenrezo.android.ui.widget.chart.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChartItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getLayoutManager() == null) {
            return;
        }
        final int position = parent.getChildAdapterPosition(view);
        // E.g. a 1080px-wide list gives 540px; a single item is both first and last and so gets
        // both offsets.
        final int padding = parent.getMeasuredWidth() / 2;
        if (position == 0) {
            outRect.right = padding;
        }
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.left = padding;
        }
    }
}
