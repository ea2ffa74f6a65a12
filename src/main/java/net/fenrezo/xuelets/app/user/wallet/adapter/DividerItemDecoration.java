/*
 * Draws a 1px line after each row of a RecyclerView list. The offset step reserves the pixel and
 * the draw step paints it, with an optional inset on the left.
 */
package net.fenrezo.xuelets.app.user.wallet.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px grey line between the rows of a vertical (or horizontal) list; with a left margin the
 * vertical list's lines start 16dp in.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mOrientation;
    private final int mMargin;
    private boolean mLeftMargin = true;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // Opaque light grey, fully alpha.
        mPaint.setColor(0xFFE5E5E5);
        // 16dp in pixels, truncated by the cast: density 1.5 gives 24, and 2.625 gives 42.
        mMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns this so the call can be chained on the constructor. It affects vertical lists only.
     */
    public DividerItemDecoration setLeftMargin(boolean leftMargin) {
        mLeftMargin = leftMargin;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Reserves 1px under each item (to its right when horizontal), the space onDraw fills.
            // Without it, the line would be drawn over the next row.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every attached child is drawn, the last included, so a line also appears after the final
        // row.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line runs from the left padding plus the optional margin to the right
                // padding edge.
                int left = parent.getPaddingLeft() + (mLeftMargin ? mMargin : 0);
                c.drawRect(left, child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            } else {
                // A horizontal line spans the child's own height and ignores the parent's padding.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), mPaint);
            }
        }
    }
}
