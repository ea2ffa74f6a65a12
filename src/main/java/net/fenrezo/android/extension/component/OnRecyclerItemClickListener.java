/*
 * Turns the raw touch stream of a RecyclerView into item tap and long-press callbacks. Each event
 * it receives goes through one gesture detector, whose listener finds the child view under the
 * touch point and reports that child's holder and adapter position. Subclasses must implement
 * onItemClick, while onLongClick does nothing unless overridden.
 */
package net.fenrezo.android.extension.component;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的点击事件监听
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    /**
     * Built once in the constructor; the detector keeps gesture state across the event stream, so
     * it must see the down event as well as the later events to recognise a tap or long press.
     */
    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The event is only observed here: returning false never intercepts it, so scrolling and
        // child views still receive the touch.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position);

    public void onLongClick(RecyclerView.ViewHolder vh, int position) {

    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on empty space, with no child under the point, gives no callback, but it is
            // still reported as consumed.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                // Can be RecyclerView.NO_POSITION (-1) when the item is being removed or the
                // layout is not yet updated, so handlers should check it.
                int adapterPosition = recyclerView.getChildAdapterPosition(child);
                onItemClick(vh, adapterPosition);
            }
            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                int adapterPosition = recyclerView.getChildAdapterPosition(child);
                onLongClick(vh, adapterPosition);
            }
        }
    }
}
