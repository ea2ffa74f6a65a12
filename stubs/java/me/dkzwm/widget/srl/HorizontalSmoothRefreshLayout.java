// Replacement for SmoothRefreshLayout's horizontal layout (me.dkzwm.widget.srl): pull the content sideways past its edge to refresh (start) or load more (end).
package me.dkzwm.widget.srl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import me.dkzwm.widget.srl.extra.IRefreshView;

/**
 * The content is the child given in the layout. Dragging it rightwards while it can't scroll
 * further left shows the header; dragging leftwards at its right end shows the footer. Released
 * past the header's (footer's) width the layout holds it there and calls
 * onRefreshBegin(true) (false for the footer); refreshComplete slides it back and calls
 * onRefreshComplete.
 */
public class HorizontalSmoothRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        /** isRefresh: true when the header started it, false for the footer (load more). */
        void onRefreshBegin(boolean isRefresh);

        void onRefreshComplete(boolean isSuccessful);
    }

    private static final float RESISTANCE = 0.5f;
    private static final long SETTLE_DURATION = 250;

    private final int mTouchSlop;
    private IRefreshView mHeaderView;
    private IRefreshView mFooterView;
    private View mContent;
    private OnRefreshListener mOnRefreshListener;
    private boolean mDisableRefresh;
    private boolean mDisableLoadMore;
    private ValueAnimator mSettle;

    private float mDownX;
    private float mDownY;
    /** > 0 header pulled in, < 0 footer pulled in. */
    private int mOffset;
    private int mDragStartOffset;
    private boolean mDragging;
    private boolean mDragTowardsHeader;
    private boolean mRefreshing;
    private boolean mRefreshingFromHeader;

    public HorizontalSmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalSmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * getType() is never checked here, so any IRefreshView is placed at the start edge; the
     * library's setHeaderView throws IllegalArgumentException when the view's type is not
     * TYPE_HEADER.
     */
    public void setHeaderView(IRefreshView header) {
        replaceEdgeView(mHeaderView, header);
        mHeaderView = header;
    }

    /**
     * getType() is not checked here either, so a header view is accepted at the end edge; the
     * library's setFooterView rejects a view whose type is not TYPE_FOOTER.
     */
    public void setFooterView(IRefreshView footer) {
        replaceEdgeView(mFooterView, footer);
        mFooterView = footer;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setDisableRefresh(boolean disableRefresh) {
        mDisableRefresh = disableRefresh;
    }

    public void setDisableLoadMore(boolean disableLoadMore) {
        mDisableLoadMore = disableLoadMore;
    }

    /**
     * Stays true while the footer is loading as well, because mRefreshing is set for either edge;
     * the library answers isRefreshing() only for the header and reports the footer through
     * isLoadingMore().
     */
    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends a refresh or load-more: the edge view slides out and the listener hears onRefreshComplete. */
    public void refreshComplete() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        IRefreshView edge = mRefreshingFromHeader ? mHeaderView : mFooterView;
        if (edge != null) {
            edge.onRefreshComplete();
        }
        settleTo(0);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefreshComplete(true);
        }
    }

    private void replaceEdgeView(IRefreshView old, IRefreshView view) {
        if (old != null) {
            removeView(old.getView());
        }
        if (view != null) {
            addView(view.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private View getContent() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((mHeaderView == null || child != mHeaderView.getView())
                        && (mFooterView == null || child != mFooterView.getView())) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getContent();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
        }
        int edgeHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (IRefreshView edge : new IRefreshView[]{mHeaderView, mFooterView}) {
            if (edge != null) {
                edge.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), edgeHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContent();
        if (content != null) {
            content.layout(mOffset, 0, mOffset + content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            View header = mHeaderView.getView();
            header.layout(mOffset - header.getMeasuredWidth(), 0, mOffset, height);
        }
        if (mFooterView != null) {
            View footer = mFooterView.getView();
            footer.layout(width + mOffset, 0, width + mOffset + footer.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || checkDragStart(ev)) {
                    moveTo(mDragStartOffset + (int) ((ev.getX() - mDownX) * RESISTANCE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
            default:
                return mDragging;
        }
    }

    private boolean checkDragStart(MotionEvent ev) {
        View content = getContent();
        float dx = ev.getX() - mDownX;
        if (content == null || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        boolean towardsHeader = dx > 0;
        if (mRefreshing) {
            // While an edge is held, the drag may only move that edge.
            if (mOffset == 0 || (mOffset > 0) != mRefreshingFromHeader) {
                return false;
            }
        } else if (towardsHeader ? (mDisableRefresh || mHeaderView == null || content.canScrollHorizontally(-1))
                : (mDisableLoadMore || mFooterView == null || content.canScrollHorizontally(1))) {
            return false;
        }
        if (mSettle != null) {
            mSettle.cancel();
        }
        mDragging = true;
        mDragTowardsHeader = mRefreshing ? mRefreshingFromHeader : towardsHeader;
        mDownX = ev.getX();
        mDragStartOffset = mOffset;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void moveTo(int offset) {
        offset = mDragTowardsHeader ? Math.max(0, offset) : Math.min(0, offset);
        mOffset = Math.max(-getWidth(), Math.min(getWidth(), offset));
        IRefreshView edge = mOffset > 0 ? mHeaderView : mFooterView;
        if (edge != null && !mRefreshing) {
            edge.onPull(Math.abs(mOffset) / (float) Math.max(1, edge.getView().getMeasuredWidth()));
        }
        requestLayout();
        invalidate();
    }

    private void onRelease() {
        if (mOffset == 0) {
            return;
        }
        boolean fromHeader = mOffset > 0;
        IRefreshView edge = fromHeader ? mHeaderView : mFooterView;
        int edgeWidth = edge == null ? 0 : edge.getView().getMeasuredWidth();
        if (mRefreshing || edge == null || Math.abs(mOffset) < edgeWidth) {
            settleTo(mRefreshing ? (fromHeader ? edgeWidth : -edgeWidth) : 0);
            return;
        }
        mRefreshing = true;
        mRefreshingFromHeader = fromHeader;
        settleTo(fromHeader ? edgeWidth : -edgeWidth);
        edge.onRefreshBegin();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefreshBegin(fromHeader);
        }
    }

    private void settleTo(int target) {
        if (mSettle != null) {
            mSettle.cancel();
        }
        mSettle = ValueAnimator.ofInt(mOffset, target);
        mSettle.setDuration(SETTLE_DURATION);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mSettle.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSettle != null) {
            mSettle.cancel();
        }
        super.onDetachedFromWindow();
    }
}
