/*
 * Lays out a content child at full width with menu children parked just off either edge, and
 * reveals a menu by scrolling the whole view sideways. A horizontal drag past the touch slop is
 * taken from the children and followed within the menu widths. On release the row snaps open or
 * closed depending on which side is past half its menu width. handlerSwipeMenu is where a state is
 * settled: it snaps the previously open row shut and records the open row and its state in static
 * fields shared by every instance, which onDetachedFromWindow clears.
 */
package fenrezo.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row that slides sideways to show its menu: the first child is the content, the second
 * the menu on the right (a third, if any, the menu on the left). One row is open at a time; the
 * open row and its state are kept for the whole list (getViewCache, getStateCache).
 */
public class EasySwipeMenuLayout extends ViewGroup {
    /**
     * Shared by all instances in the process: the row last opened, or a cached row that has since
     * closed itself, so opening another row can scroll it shut.
     */
    private static EasySwipeMenuLayout sViewCache;
    /**
     * Recorded together with sViewCache; it is null until some row first settles, and CLOSE after
     * the cached row detaches.
     */
    private static State sStateCache;

    private final int mTouchSlop;
    private boolean mCanLeftSwipe = true;
    private boolean mCanRightSwipe = true;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels that a move must exceed before onInterceptTouchEvent takes the
        // gesture as a swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static EasySwipeMenuLayout getViewCache() {
        return sViewCache;
    }

    public static State getStateCache() {
        return sStateCache;
    }

    /** Whether a leftward swipe may open the right menu. */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        mCanLeftSwipe = canLeftSwipe;
    }

    /** Whether a rightward swipe may open the left menu. */
    public void setCanRightSwipe(boolean canRightSwipe) {
        mCanRightSwipe = canRightSwipe;
    }

    /** Closes the menu. */
    public void resetStatus() {
        handlerSwipeMenu(State.CLOSE);
    }

    /** Opens the menu of the state (RIGHTOPEN: the right menu), or closes it (CLOSE). */
    public void handlerSwipeMenu(State state) {
        // A positive scroll moves the content left and uncovers the right menu laid out past the
        // right edge; asking for a menu that isn't there falls through to closing.
        if (state == State.RIGHTOPEN && getRightMenu() != null) {
            scrollTo(getRightMenu().getMeasuredWidth(), 0);
        } else if (state == State.LEFTOPEN && getLeftMenu() != null) {
            scrollTo(-getLeftMenu().getMeasuredWidth(), 0);
        } else {
            state = State.CLOSE;
            scrollTo(0, 0);
        }
        // Keeps one row open: opening this row scrolls the previously cached row back to 0 at
        // once, with no animation.
        if (state != State.CLOSE && sViewCache != null && sViewCache != this) {
            sViewCache.scrollTo(0, 0);
        }
        // Closing a row that isn't the cached one leaves the shared record alone, so the row open
        // elsewhere keeps it.
        if (state == State.CLOSE && sViewCache != null && sViewCache != this) {
            return;
        }
        // This line is reached with CLOSE only when the cache is null or is this row. For example,
        // closing the cached row keeps it cached, with the state CLOSE.
        sViewCache = state == State.CLOSE && sViewCache != this ? sViewCache : this;
        sStateCache = state;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getRightMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private View getLeftMenu() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View content = getContent();
        if (content != null) {
            // The content gets exactly the given width, and its measured height becomes the row
            // height that the menus are then held to.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            // Menus may be at most the row's width but must be exactly the content's height; their
            // measured widths later bound the scroll.
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContent();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        View right = getRightMenu();
        if (right != null) {
            // Sits from width to width plus its own width, so it is hidden while the scroll is 0.
            right.layout(width, 0, width + right.getMeasuredWidth(), height);
        }
        View left = getLeftMenu();
        if (left != null) {
            // Sits at negative x and is uncovered only by a negative scroll.
            left.layout(-left.getMeasuredWidth(), 0, 0, height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mLastX = mDownX;
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive dx, which grows the scroll toward the
                // right menu. For example, with a 200 px menu, a scroll of 180 and a 50 px move
                // left, the target of 230 is clamped to 200.
                int dx = (int) (mLastX - ev.getX());
                mLastX = ev.getX();
                int target = getScrollX() + dx;
                // When a swipe direction is switched off, that bound is pinned at 0, so a drag
                // can't move past the closed position that way.
                int max = mCanLeftSwipe && getRightMenu() != null ? getRightMenu().getMeasuredWidth() : 0;
                int min = mCanRightSwipe && getLeftMenu() != null ? -getLeftMenu().getMeasuredWidth() : 0;
                scrollTo(Math.max(min, Math.min(max, target)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int scroll = getScrollX();
                // The snap threshold is half a menu width: with a 200 px right menu, a scroll of
                // 101 opens it and a scroll of 100 closes the row.
                if (getRightMenu() != null && scroll > getRightMenu().getMeasuredWidth() / 2) {
                    handlerSwipeMenu(State.RIGHTOPEN);
                } else if (getLeftMenu() != null && -scroll > getLeftMenu().getMeasuredWidth() / 2) {
                    handlerSwipeMenu(State.LEFTOPEN);
                } else {
                    handlerSwipeMenu(State.CLOSE);
                }
                mDragging = false;
                return true;
            default:
                // While dragging, other actions are consumed; otherwise the default view handling
                // decides.
                return mDragging || super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the cached row clears the shared fields, so the static field doesn't keep holding a
        // detached row.
        if (sViewCache == this) {
            sViewCache = null;
            sStateCache = State.CLOSE;
        }
        super.onDetachedFromWindow();
    }
}
