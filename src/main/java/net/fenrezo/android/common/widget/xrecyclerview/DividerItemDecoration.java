package net.fenrezo.android.common.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin grey line under each row of a vertical list, by default indented on the left.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;
    private final int mLeftMarginPx;
    private boolean mLeftMargin = true;

    /** heightDp: the line's thickness. */
    public DividerItemDecoration(Context context, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        mHeight = Math.max(1, (int) (heightDp * density));
        mLeftMarginPx = (int) (16 * density);
        mPaint.setColor(0xFFE5E5E5);
    }

    /** false: the line runs to the left edge. */
    public DividerItemDecoration setLeftMargin(boolean leftMargin) {
        mLeftMargin = leftMargin;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + (mLeftMargin ? mLeftMarginPx : 0);
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
