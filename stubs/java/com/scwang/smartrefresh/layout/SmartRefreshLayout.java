// Replacement for SmartRefreshLayout (com.scwang.smartrefresh): wraps one content view, refreshes on a pull down and loads more on a pull up or at the end of a list.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_DRAG_DOWN = 1;
    private static final int STATE_DRAG_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;
    /** Share of the finger's travel that moves the content. */
    private static final float DRAG_RATE = 0.5f;

    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected float mLastTouchY;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollDrag = false;
    private boolean mLoadmoreFinished = false;
    private int mHeaderHeight;
    private int mFooterHeight;
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mRefreshContent;
    private int mState = STATE_NONE;
    private int mSpinner;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;
    private ValueAnimator mReboundAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp2px(100);
        mFooterHeight = dp2px(60);
        setClipToPadding(false);
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- views ----

    private View getContentView() {
        if (mRefreshContent == null || mRefreshContent.getParent() != this) {
            mRefreshContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((mRefreshHeader == null || child != mRefreshHeader.getView())
                        && (mRefreshFooter == null || child != mRefreshFooter.getView())) {
                    mRefreshContent = child;
                    if (child instanceof RecyclerView) {
                        ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                                    startLoadMoreIfAllowed();
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }
        return mRefreshContent;
    }

    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    /** Colours of the header and footer: the background first, then the foreground. */
    public SmartRefreshLayout setPrimaryColors(@ColorInt int... colors) {
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    /** Height of the header in dp. */
    public SmartRefreshLayout setHeaderHeight(float heightDp) {
        mHeaderHeight = dp2px(heightDp);
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), LayoutParams.MATCH_PARENT);
            if (child == content) {
                LayoutParams lp = child.getLayoutParams();
                int childHeight = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                        lp == null ? LayoutParams.MATCH_PARENT : lp.height);
                child.measure(childWidth, childHeight);
                height = child.getMeasuredHeight();
            } else {
                int h = mRefreshHeader != null && child == mRefreshHeader.getView() ? mHeaderHeight : mFooterHeight;
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            width = Math.max(width, child.getMeasuredWidth());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (child == content) {
                child.layout(left, top, left + w, top + child.getMeasuredHeight());
            } else if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                child.layout(left, top - mHeaderHeight, left + w, top);
            } else {
                child.layout(left, bottom, left + w, bottom + mFooterHeight);
            }
        }
        moveSpinner(mSpinner);
    }

    /** Moves header, content and footer together: positive shows the header, negative the footer. */
    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    private void animSpinner(int to) {
        if (mReboundAnimator != null) {
            mReboundAnimator.cancel();
        }
        mReboundAnimator = ValueAnimator.ofInt(mSpinner, to);
        mReboundAnimator.setDuration(250);
        mReboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mReboundAnimator.start();
    }

    // ---- touch ----

    private boolean canContentScroll(int direction) {
        View content = getContentView();
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mDownY;
                if (!mDragging && mState == STATE_NONE) {
                    if (dy > mTouchSlop && (mEnableRefresh || mEnableOverScrollDrag) && !canContentScroll(-1)) {
                        mState = STATE_DRAG_DOWN;
                    } else if (dy < -mTouchSlop && ((mEnableLoadMore && !mLoadmoreFinished) || mEnableOverScrollDrag)
                            && !canContentScroll(1)) {
                        mState = STATE_DRAG_UP;
                    }
                    if (mState != STATE_NONE) {
                        mDragging = true;
                        mDownY = y;
                        dy = 0;
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    // The pull is linear and has no limit here. The library slows the drag once it
                    // passes the header's height and stops it at a multiple of that height.
                    int offset = (int) (dy * DRAG_RATE);
                    // While the drag goes on, the header and footer are not told of it. The
                    // library passes them the pulled distance and each change of state, but in
                    // this stub only onStartAnimator and onFinish reach them.
                    moveSpinner(mState == STATE_DRAG_DOWN ? Math.max(0, offset) : Math.min(0, offset));
                    mLastTouchY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mLastTouchY = y;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        mLastTouchY = y;
        return super.dispatchTouchEvent(e);
    }

    private void onRelease() {
        int state = mState;
        mState = STATE_NONE;
        if (state == STATE_DRAG_DOWN && mEnableRefresh && mSpinner >= mHeaderHeight) {
            setStateRefreshing();
        } else if (state == STATE_DRAG_UP && mEnableLoadMore && !mLoadmoreFinished && mSpinner <= -mFooterHeight) {
            setStateLoading();
        } else {
            animSpinner(0);
        }
    }

    // ---- states ----

    protected void setStateRefreshing() {
        mState = STATE_REFRESHING;
        animSpinner(mHeaderHeight);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    protected void setStateLoading() {
        mState = STATE_LOADING;
        animSpinner(-mFooterHeight);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, mFooterHeight, mFooterHeight);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void startLoadMoreIfAllowed() {
        if (mState == STATE_NONE && mEnableLoadMore && !mLoadmoreFinished) {
            setStateLoading();
        }
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** Starts a refresh as if the user had pulled, after delayed ms; false if refresh is off or busy. */
    public boolean autoRefresh(int delayed) {
        if (!mEnableRefresh || mState != STATE_NONE) {
            return false;
        }
        if (delayed > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEnableRefresh && mState == STATE_NONE) {
                        setStateRefreshing();
                    }
                }
            }, delayed);
        } else {
            setStateRefreshing();
        }
        return true;
    }

    /**
     * Like the library, the finish is always posted, even with no delay: until the looper runs it the
     * layout still reports isRefreshing(), so a caller's own code after finishRefresh(0) sees the refresh.
     */
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_REFRESHING) {
                    return;
                }
                mState = STATE_NONE;
                int linger = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(SmartRefreshLayout.this, success);
                if (linger > 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mState == STATE_NONE) {
                                animSpinner(0);
                            }
                        }
                    }, linger);
                } else {
                    animSpinner(0);
                }
            }
        };
        postDelayed(finish, delayed);
        return this;
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    /** Posted like finishRefresh. */
    public SmartRefreshLayout finishLoadmore(int delayed, final boolean success) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_LOADING) {
                    return;
                }
                mState = STATE_NONE;
                if (mRefreshFooter != null) {
                    // The footer's onFinish result is ignored and the content slides back at once.
                    // finishRefresh here and the library both wait that many ms before sliding
                    // back.
                    mRefreshFooter.onFinish(SmartRefreshLayout.this, success);
                }
                animSpinner(0);
            }
        };
        postDelayed(finish, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        return finishLoadmore(delayed, true);
    }

    // ---- switches ----

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enable) {
        mManualLoadMore = true;
        mEnableLoadMore = enable;
        return this;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    /** Whether reaching the end of a list starts loading more by itself. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enable) {
        mEnableAutoLoadMore = enable;
        return this;
    }

    /** Bounce after a fling past the ends: this layout never bounces on a fling, so there is nothing to switch. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enable) {
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enable) {
        mEnableOverScrollDrag = enable;
        return this;
    }

    /** No more data to load: load more stops until this is cleared. */
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        // Only the flag is kept and the footer is not told. The library passes the flag on to the
        // footer so it can show that there is no more data.
        mLoadmoreFinished = finished;
        return this;
    }

    public boolean isLoadmoreFinished() {
        return mLoadmoreFinished;
    }

    // ---- listeners ----

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Like the library, a load-more listener switches load more on unless it was set by hand. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(final OnLoadmoreListener listener) {
        return setOnLoadMoreListener(listener == null ? null : new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                listener.onLoadmore(refreshLayout);
            }
        });
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadmoreListener(listener);
    }
}
