// Replacement for PinnedSectionItemDecoration (com.oushangfeng.pinnedsectionitemdecoration): keeps the current section's header pinned at the top of a RecyclerView.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

/**
 * Items whose view type is the header type start a section. The header of the section at the
 * top is drawn over the list, pushed up by the next section's header as it arrives; a tap on it
 * goes to the OnHeaderClickListener. With the divider enabled, a divider drawable is drawn below
 * every item.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHeaderType;
    private final int mDividerId;
    private final boolean mEnableDivider;
    private final boolean mDisableHeaderClick;
    private final OnHeaderClickListener mHeaderClickListener;

    private Drawable mDivider;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.ViewHolder mHeaderHolder;
    private int mHeaderPosition = RecyclerView.NO_POSITION;
    private int mBoundPosition = RecyclerView.NO_POSITION;
    private final Rect mHeaderRect = new Rect();

    private PinnedHeaderItemDecoration(Builder builder) {
        mHeaderType = builder.mHeaderType;
        mDividerId = builder.mDividerId;
        mEnableDivider = builder.mEnableDivider;
        mDisableHeaderClick = builder.mDisableHeaderClick;
        mHeaderClickListener = builder.mHeaderClickListener;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = getDivider(parent);
        outRect.set(0, 0, 0, divider == null ? 0 : divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = getDivider(parent);
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        attachClicks(parent);
        RecyclerView.Adapter adapter = parent.getAdapter();
        mHeaderRect.setEmpty();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        if (adapter != mAdapter) {
            mAdapter = adapter;
            mHeaderHolder = null;
            mBoundPosition = RecyclerView.NO_POSITION;
            // Any data change may change the header's content: bind it again on the next draw.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    mBoundPosition = RecyclerView.NO_POSITION;
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    onChanged();
                }
            });
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = RecyclerView.NO_POSITION;
        for (int i = Math.min(first, adapter.getItemCount() - 1); i >= 0; i--) {
            if (adapter.getItemViewType(i) == mHeaderType) {
                headerPosition = i;
                break;
            }
        }
        mHeaderPosition = headerPosition;
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View header = bindHeader(parent, adapter, headerPosition);
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position < adapter.getItemCount()
                    && adapter.getItemViewType(position) == mHeaderType) {
                offset = Math.min(0, child.getTop() - parent.getPaddingTop() - header.getHeight());
                break;
            }
        }
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop() + offset;
        mHeaderRect.set(left, top, left + header.getWidth(), top + header.getHeight());
        c.save();
        c.translate(left, top);
        header.draw(c);
        c.restore();
    }

    private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        if (mHeaderHolder == null) {
            mHeaderHolder = adapter.createViewHolder(parent, mHeaderType);
        }
        if (position != mBoundPosition || mHeaderHolder.itemView.isLayoutRequested()) {
            mBoundPosition = position;
            adapter.bindViewHolder(mHeaderHolder, position);
            View header = mHeaderHolder.itemView;
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return mHeaderHolder.itemView;
    }

    private Drawable getDivider(RecyclerView parent) {
        if (mEnableDivider && mDivider == null && mDividerId != 0) {
            mDivider = parent.getResources().getDrawable(mDividerId, parent.getContext().getTheme());
        }
        return mEnableDivider ? mDivider : null;
    }

    private void attachClicks(RecyclerView parent) {
        if (mRecyclerView == parent || mDisableHeaderClick || mHeaderClickListener == null) {
            return;
        }
        mRecyclerView = parent;
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private boolean mDownOnHeader;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                boolean onHeader = mHeaderRect.contains((int) e.getX(), (int) e.getY());
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownOnHeader = onHeader;
                }
                if (mDownOnHeader && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    mDownOnHeader = false;
                    if (onHeader && mHeaderHolder != null) {
                        View header = mHeaderHolder.itemView;
                        // In this stub a tap anywhere on the pinned header is reported with the
                        // header view and the header's own id. The library's decoration instead
                        // lets the app choose child views by id (Builder.setClickIds) and reports
                        // the tapped child.
                        mHeaderClickListener.onHeaderClick(header, header.getId(), mHeaderPosition);
                    }
                    return true;
                }
                // The touch stays with the header: the item below it gets no press.
                return mDownOnHeader && e.getActionMasked() != MotionEvent.ACTION_DOWN;
            }
        });
    }

    public static class Builder {
        private final int mHeaderType;
        private int mDividerId;
        private boolean mEnableDivider;
        private boolean mDisableHeaderClick;
        private OnHeaderClickListener mHeaderClickListener;

        public Builder(int headerType) {
            mHeaderType = headerType;
        }

        public Builder setDividerId(int dividerId) {
            mDividerId = dividerId;
            return this;
        }

        public Builder enableDivider(boolean enableDivider) {
            mEnableDivider = enableDivider;
            return this;
        }

        public Builder disableHeaderClick(boolean disableHeaderClick) {
            mDisableHeaderClick = disableHeaderClick;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener headerClickListener) {
            mHeaderClickListener = headerClickListener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
