/*
 * Reserves heightPx pixels under every child, including the last, and paints a rectangle of that
 * height in that space, across the list's width inside its left and right padding.
 */
package net.fenrezo.android.extension.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin light-grey line under each row of a vertical list; heightPx is the line's height.
 */
public class ThinDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_COLOR = 0xFFE4E4E4;

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public ThinDividerItemDecoration(Context context, int heightPx) {
        mHeight = heightPx;
        mPaint.setColor(DIVIDER_COLOR);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds only a bottom offset, which RecyclerView leaves empty below the item for onDraw to
        // fill.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts at the child's laid-out bottom. onDraw runs before the children are drawn, so
            // the line is painted beneath them.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
