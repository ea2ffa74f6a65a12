/*
 * ItemDecoration that gives each group's first item a top offset equal to its header's height and
 * draws headers over the list. Headers are view holders the adapter creates once per header id and
 * mHeaderCache keeps. They are rebound and measured on every use, and drawn by translating the
 * canvas rather than being added to the list. In onDrawOver, the header of the first visible
 * child's group sticks at the top, and the next group's header pushes it up as it approaches.
 */
package net.fenrezo.android.ui.widget.recyclerviewdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组吸顶头：每组第一项上方留出组头的位置并画出组头，列表顶部总画着当前组的组头，
 * 下一组的组头顶上来时把它推上去
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private static final long NO_HEADER_ID = -1L;

    private final StickyHeaderAdapter mAdapter;
    /**
     * One holder per header id, kept until clearHeaderCache; each new id adds an entry.
     */
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    public void clearHeaderCache() {
        // Drops all holders, so each header id gets a newly created holder on its next use.
        mHeaderCache.clear();
    }

    private boolean hasHeader(int position) {
        return mAdapter.getHeaderId(position) >= 0;
    }

    private boolean isFirstInGroup(int position) {
        if (!hasHeader(position)) {
            return false;
        }
        // Example with ids 7, 7, 8: positions 0 and 2 start groups and position 1 does not.
        return position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long key = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(key);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mHeaderCache.put(key, holder);
        }
        // Bound on every call, because one cached holder is shared by all positions with that id.
        mAdapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // The list's width minus horizontal padding bounds the header's width; the height is
        // unspecified, so a wrap-content header takes its natural height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
        header.measure(childWidth, childHeight);
        // Laid out at the origin; drawing places it with a canvas translation.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            // The gap above a group's first item equals the header height, so the header drawn
            // there does not cover items.
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // Id of the last header drawn, so each group's header is drawn once per pass.
        long drawnId = NO_HEADER_ID;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            long headerId = mAdapter.getHeaderId(position);
            if (headerId == drawnId) {
                continue;
            }
            // Apart from the top child, a header is drawn only above the first item of its group.
            if (i != 0 && !isFirstInGroup(position)) {
                continue;
            }
            drawnId = headerId;
            View header = getHeader(parent, position);
            // The header sits just above its item but never above the list's top: an item at top
            // 10 with a 40-pixel header gives max(0, -30) = 0.
            int top = Math.max(0, child.getTop() - header.getHeight());
            if (i == 0) {
                // 当前组的头吸在顶部，下一组的头上来时把它推上去
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && isFirstInGroup(nextPosition)
                            && mAdapter.getHeaderId(nextPosition) != headerId) {
                        // Push-up example: with both headers 40 px and the next group's item at
                        // top 70, 70 - 40 - 40 = -10, so the sticky header moves 10 px off the top
                        // as the next one arrives.
                        top = Math.min(top, next.getTop() - getHeader(parent, nextPosition).getHeight() - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            // Shifts by the left padding and the computed top; restore returns the canvas to its
            // earlier state for later drawing.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
