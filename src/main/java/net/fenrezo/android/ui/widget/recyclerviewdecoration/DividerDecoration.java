/*
 * RecyclerView decoration that reserves mHeight pixels below each item except the adapter's last
 * and paints a rectangle in that gap. The rectangle runs from the list's left padding plus
 * mLeftPadding to its right padding edge. Instances come only from the Builder, which defaults to
 * a 1-pixel height, no left padding and a fixed opaque colour.
 */
package net.fenrezo.android.ui.widget.recyclerviewdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的分隔线：高 height 像素，颜色 color，左侧空出 leftPadding；最后一项下面不画
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final int mLeftPadding;
    private final Paint mPaint = new Paint();

    private DividerDecoration(int height, int leftPadding, int color) {
        mHeight = height;
        mLeftPadding = leftPadding;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Example: with 5 items, positions 0–3 get the bottom offset and position 4 does not.
        // Views without an adapter position get none.
        if (adapter != null && position != RecyclerView.NO_POSITION && position < adapter.getItemCount() - 1) {
            outRect.bottom = mHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // A colour of 0, fully transparent, skips drawing, but the gap from getItemOffsets is
        // still reserved.
        if (mPaint.getColor() == 0) {
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int left = parent.getPaddingLeft() + mLeftPadding;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Applies the same rule as getItemOffsets, so lines are painted only into reserved
            // gaps.
            if (adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1) {
                continue;
            }
            // The line starts at the child's bottom edge and fills the offset below it.
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mHeight = 1;
        private int mLeftPadding;
        private int mColor = 0xFFE5E5E5;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setHeight(float height) {
            // Float sizes are rounded, so 1.5 gives 2.
            return setHeight(Math.round(height));
        }

        public Builder setLeftPadding(float leftPadding) {
            return setLeftPadding(Math.round(leftPadding));
        }

        public Builder setLeftPadding(int leftPadding) {
            mLeftPadding = leftPadding;
            return this;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public Builder setColorResource(@ColorRes int colorRes) {
            // Resolves the colour immediately, using the builder's Context.
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(mHeight, mLeftPadding, mColor);
        }
    }
}
