/*
 * A pull-to-refresh layout that wraps a RecyclerView and adds a loading, empty and error
 * indicator, automatic load-more switching and overscroll-drag handling shared with an ancestor
 * container. The constructor reads XML attributes into fields first: the indicator, the layout
 * manager and the header settings. It then adds the RecyclerView and applies the stored layout
 * manager. Refresh and load more both start disabled. Setting a listener enables refresh, and
 * checkIsEnableLoadMore turns load more on when data changes, when an indicator succeeds or when a
 * refresh starts. setLayoutManager and setOnPinnedHeaderClickListener must be called before
 * setAdapter, because a bound mAdapter makes both throw.
 */
package net.fenrezo.android.extension.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.imp.IOverScrollContainer;
import net.fenrezo.android.common.widget.istickyfling.IStickyFlingChild;
import net.fenrezo.android.common.widget.istickyfling.IStickyFlingHelper;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.header.MaterialHeader;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

public class XLRecyclerView extends SmartRefreshLayout implements IStickyFlingChild {
    private static final String TAG = XLRecyclerView.class.getName();

    /**
     * These three values are matched against the mLayoutManager attribute in initLayoutManager,
     * and any other value falls back to a vertical list.
     */
    private static final int VERTICAL = 0;
    private static final int HORIZONTAL = 1;
    private static final int GRID_MANAGER = 2;
    /**
     * The number of screen heights of scroll offset up to which scrollToTop() animates; past that
     * distance it jumps.
     */
    private static final int SMOOTH_SCROLL_SCREEN_COUNT = 4;

    /**
     * Set by the load-more listener overrides below; switchLoadMore and checkIsEnableLoadMore
     * never enable load more while it is false.
     */
    private boolean isHaveLocalLoadMoreListener = false;

    /**
     * When false, dispatchTouchEvent switches overscroll drag off on every event; when true, it
     * recomputes the setting on each move.
     */
    private boolean enableOverScrollDragAct = true;

    protected RecyclerView mRecyclerView;

    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * Assigned in setAdapter; once it is non-null, setLayoutManager and
     * setOnPinnedHeaderClickListener throw.
     */
    private RecyclerView.Adapter mAdapter;
    private com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener onHeaderClickListener;

    /**
     * Kept so that an indicator installed later through setIndicator also receives the reload
     * listener.
     */
    private ILoadingIndicatorImp.IListener mErrorReloadListener;
    /**
     * Top padding in pixels for the indicator container; the IndicatorView.NO_PADDING value makes
     * setIndicator give the indicator full height.
     */
    private int mIndicatorPaddingTop;
    /**
     * The nearest ancestor implementing IOverScrollContainer, found on attach; it stays null when
     * no ancestor matches.
     */
    private IOverScrollContainer mOverScrollContainer;

    private ILoadingIndicatorImp mIndicatorImp;

    private MaterialHeader mMaterialHeader;

    public XLRecyclerView(Context context) {
        this(context, null);
    }

    public XLRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mMaterialHeader = new MaterialHeader(getContext());

        // -1 means no custom layout, and initRecyclerView inflates only ids greater than zero.
        int layoutId = -1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XLRecyclerView);

            builderIndicator(a);
            initLayoutManager(a);
            initHeader(a);

            enableOverScrollDragAct = a.getBoolean(R.styleable.XLRecyclerView_enableOverScrollDragAct, true);
            layoutId = a.getResourceId(R.styleable.XLRecyclerView_CustomRecyclerViewLayoutRes, -1);

            a.recycle();
        }

        // Runs after the TypedArray is recycled and uses only the fields set above; without
        // attributes mLayoutManager stays null, so the RecyclerView gets no layout manager here.
        initRecyclerView(layoutId);

        // Both features start off; setOnRefreshListener turns refresh on, and load more is decided
        // later by checkIsEnableLoadMore.
        setEnableRefresh(false);
        setEnableLoadmore(false);
        setEnableOverScrollBounce(false);
        setEnableOverScrollDrag(false);

        setHeaderHeight(40f);
        setRefreshFooter(new BallPulseFooter(getContext()));
        setRefreshHeader(mMaterialHeader);
    }

    private void initHeader(TypedArray a) {
        // The foreground default has alpha 0xFF, so it is fully opaque; the background default has
        // alpha 0x00, so it is fully transparent.
        int completeFgColor = a.getColor(R.styleable.XLRecyclerView_headerRefreshCompleteFgColor, 0xFFFFBB5E);
        int completeBgColor = a.getColor(R.styleable.XLRecyclerView_headerRefreshCompleteBgColor, 0x00FFFFFF);
        String completeText = a.getString(R.styleable.XLRecyclerView_headerRefreshCompleteText);
        boolean needCompleteAnim = a.getBoolean(R.styleable.XLRecyclerView_headerRefreshCompleteAnim, false);

        mMaterialHeader.setIeNeedCompleteAnim(needCompleteAnim);
        mMaterialHeader.setCompleteColor(completeBgColor, completeFgColor);
        // An absent or empty attribute leaves the header's own complete text unchanged.
        if (!TextUtils.isEmpty(completeText)) {
            mMaterialHeader.setCompleteText(completeText);
        }
    }

    /**
     * gridSpanCount defaults to 1; a staggered grid cannot be chosen here and can only come from
     * setLayoutManager.
     */
    private void initLayoutManager(TypedArray a) {
        int layoutType = a.getInt(R.styleable.XLRecyclerView_mLayoutManager, VERTICAL);

        switch (layoutType) {
            case VERTICAL:
                mLayoutManager = new LinearLayoutManager(getContext());
                break;
            case HORIZONTAL:
                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                break;
            case GRID_MANAGER:
                int spanCount = a.getInt(R.styleable.XLRecyclerView_gridSpanCount, 1);
                mLayoutManager = new GridLayoutManager(getContext(), spanCount);
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getContext());
        }
    }

    /**
     * Inflates the custom layout only when its root is a RecyclerView; otherwise, or when
     * inflation throws, it creates a plain RecyclerView with overscroll glow disabled. A custom
     * RecyclerView keeps its own overscroll mode.
     */
    void initRecyclerView(int custom) {
        //添加recycler view
        if (custom > 0) {
            try {
                LayoutInflater mInflater = LayoutInflater.from(getContext());
                // Inflated without a parent, so layout params from the XML root are dropped and
                // the match-parent params below are used instead.
                View RealView = mInflater.inflate(custom, null);
                if (RealView instanceof RecyclerView) {
                    mRecyclerView = (RecyclerView) RealView;
                }
            } catch (Exception e) {

            }
        }
        if (mRecyclerView == null) {
            mRecyclerView = new RecyclerView(getContext());
            mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }

        IStickyFlingHelper stickyFlingHelper = new IStickyFlingHelper();
        stickyFlingHelper.attachRecyclerView(mRecyclerView);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRecyclerView, params);

        if (mLayoutManager != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(decor);
        }
    }

    /**
     * Expects the recycler's item animator to be a DefaultItemAnimator, which is RecyclerView's
     * default.
     */
    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        if (mRecyclerView != null) {
            ((DefaultItemAnimator) mRecyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(supportsChangeAnimations);
        }
    }


    /**
     * setAdapter builds the pinned decoration with whatever listener is stored at that moment, so
     * a listener set after binding could never take effect; hence the exception.
     */
    public void setOnPinnedHeaderClickListener(com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener onHeaderClickListener) {
        if (mAdapter == null) {
            this.onHeaderClickListener = onHeaderClickListener;
        } else {
            throw new IllegalStateException("set pinned listener must be set before bind adapter ");
        }
    }

    /**
     * Direct calls to setEnableOverScrollDrag do not last, because dispatchTouchEvent rewrites
     * that setting on touches; this flag is the setting that persists.
     */
    public void setEnableOverScrollDragAct(boolean enableOverScrollDragAct) {
        this.enableOverScrollDragAct = enableOverScrollDragAct;
    }

    @Deprecated
    /*
        请使用enableOverScrollDragAct 替代
    */
    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enableOverScrollDrag) {
        return super.setEnableOverScrollDrag(enableOverScrollDrag);
    }

    /**
     * Requires mAdapter to be an XLBaseAdapter; setAdapter calls this only when its pinned header
     * type is not -1. Dividers are disabled and header clicks are routed to onHeaderClickListener.
     */
    public void addPinnedItemDecoration() {
        addItemDecoration(new com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration.Builder(((XLBaseAdapter) mAdapter).getPinnedHeaderType())
                .setDividerId(R.drawable.divider)
                .enableDivider(false)
                .disableHeaderClick(false)
                .setHeaderClickListener(onHeaderClickListener)
                .create()
        );
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Must precede setAdapter, and the new manager is applied to the RecyclerView at once.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (mAdapter == null) {
            this.mLayoutManager = layout;
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            throw new IllegalStateException("setLayoutManager must be set before bind adapter ");
        }
    }

    @Nullable
    ILoadingIndicatorImp getIndicator() {
        return mIndicatorImp;
    }

    /**
     * The constructor calls this before any adapter exists, so at that point only the reload
     * listener and layout params are applied. A later call with an adapter already bound rebinds
     * the indicator and resets it to the success state.
     */
    public void setIndicator(ILoadingIndicatorImp indicatorImp) {
        mIndicatorImp = indicatorImp;

        if (mIndicatorImp != null && mErrorReloadListener != null) {
            mIndicatorImp.setErrorReLoadListener(mErrorReloadListener);
        }
        if (mIndicatorImp instanceof View) {
            // Example: indicatorVerticalCenter=true stores NO_PADDING, giving a MATCH_PARENT
            // height that fills the list. The default 200dp padding gives WRAP_CONTENT. A newly
            // created params object always uses MATCH_PARENT width.
            boolean isMatchParent = mIndicatorPaddingTop == IndicatorView.NO_PADDING;
            int targetHeight = isMatchParent ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams params = ((View) mIndicatorImp).getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, targetHeight);
            } else {
                params.height = targetHeight;
            }
            ((View) mIndicatorImp).setLayoutParams(params);
        }
        if (mAdapter != null && mAdapter instanceof XLBaseAdapter) {
            ((XLBaseAdapter) mAdapter).bindIndicatorView(this);
            indicatorSuccess();
        }
    }

    /**
     * This and the following header setters act only while the current refresh header is a
     * MaterialHeader; with any other header they do nothing.
     */
    public void setCompleteBgColor(@ColorInt int bgColor) {
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader instanceof MaterialHeader) {
            ((MaterialHeader) refreshHeader).setCompleteBgColor(bgColor);
        }
    }


    public void setCompleteFgColor(@ColorInt int fgColor) {
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader instanceof MaterialHeader) {
            ((MaterialHeader) refreshHeader).setCompleteFgColor(fgColor);
        }
    }

    public void setCompleteColor(@ColorInt int bgColor, @ColorInt int fgColor) {
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader instanceof MaterialHeader) {
            ((MaterialHeader) refreshHeader).setCompleteColor(bgColor, fgColor);
        }
    }

    public void setRefreshCompleteAnim(boolean refreshCompleteAnim) {
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader instanceof MaterialHeader) {
            ((MaterialHeader) refreshHeader).setIeNeedCompleteAnim(refreshCompleteAnim);
        }
    }

    public void setRefreshCompleteText(String refreshCompleteText) {
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader instanceof MaterialHeader) {
            ((MaterialHeader) refreshHeader).setCompleteText(refreshCompleteText);
        }
    }


    /**
     * Registering a refresh listener enables pull refresh, which the constructor left off.
     */
    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener refreshListener) {
        setEnableRefresh(true);
        return super.setOnRefreshListener(refreshListener);
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener refreshLoadMoreListener) {
        setEnableRefresh(true);
        isHaveLocalLoadMoreListener = refreshLoadMoreListener != null;
        return super.setOnRefreshLoadMoreListener(refreshLoadMoreListener);
    }

    /**
     * Only records that a listener exists; actually enabling load more is left to
     * checkIsEnableLoadMore.
     */
    @Override
    public SmartRefreshLayout setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener loadMoreListener) {
        isHaveLocalLoadMoreListener = loadMoreListener != null;
        return super.setOnLoadMoreListener(loadMoreListener);
    }

    public void noMoreLoading() {
        setLoadmoreFinished(true);
        setEnableLoadmore(false);

    }

    /**
     * Example: switchLoadMore(true) with no load-more listener leaves load more disabled but not
     * finished. switchLoadMore(false) marks it finished and disabled.
     */
    public void switchLoadMore(boolean hasLoadMore) {
        setLoadmoreFinished(!hasLoadMore);
        setEnableLoadmore(hasLoadMore && isHaveLocalLoadMoreListener);
    }

    /**
     * The state methods in this class still call it; a direct call can be overridden by the next
     * checkIsEnableLoadMore, for instance on a data change.
     */
    @Deprecated
    /**
     * 已经禁止使用，
     * 请使用switchLoadMore(boolean hasLoadMore) 或者noMoreLoading（）
     */
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        return super.setEnableLoadMore(enable);
    }

    /**
     * Each new refresh clears the finished flag so a fresh page sequence can load more again, then
     * re-evaluates whether load more applies.
     */
    @Override
    protected void setStateRefreshing() {
        super.setStateRefreshing();
        setLoadmoreFinished(false);
        checkIsEnableLoadMore();
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * An XLBaseAdapter attaches itself through bindToRecyclerView, and any other adapter is set
     * directly. The observer re-evaluates load more on full changes, inserts and removals, but not
     * on item-range changes or moves.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {

        if (adapter instanceof XLBaseAdapter) {
            ((XLBaseAdapter) adapter).bindToRecyclerView(this);
        } else {
            mRecyclerView.setAdapter(adapter);
        }
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                checkIsEnableLoadMore();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                checkIsEnableLoadMore();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                checkIsEnableLoadMore();
            }
        });
        if (mAdapter instanceof XLBaseAdapter && ((XLBaseAdapter) mAdapter).getPinnedHeaderType() != -1) {
            addPinnedItemDecoration();
        }
    }

    /**
     * These three use a zero delay: refresh starts immediately, and the refresh or load-more
     * animation finishes immediately.
     */
    public void refresh() {
        autoRefresh(0);
    }

    public void refreshComplete() {
        finishRefresh(0);
    }

    public void loadMoreComplete() {
        finishLoadmore(0);
    }

    /**
     * Each find method throws through checkLayoutManager when no manager is set. The position
     * finders return -1 for managers that do not extend LinearLayoutManager; GridLayoutManager
     * does extend it, but StaggeredGridLayoutManager does not.
     */
    @Nullable
    public View findViewByPosition(int position) {
        checkLayoutManager();
        return mLayoutManager.findViewByPosition(position);
    }

    public int findFirstVisibleItemPosition() {
        checkLayoutManager();
        if (mLayoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        checkLayoutManager();
        if (mLayoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return -1;
    }

    public int findLastVisibleItemPosition() {
        checkLayoutManager();
        if (mLayoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    public int findLastCompletelyVisibleItemPosition() {
        checkLayoutManager();
        if (mLayoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
        }
        return -1;
    }

    private void checkLayoutManager() {
        if (mLayoutManager == null) {
            throw new IllegalStateException("findViewByPosition must invoke after bind layout manager");
        }
    }

    /**
     * Scrolling calls are forwarded to the inner RecyclerView instead of scrolling the refresh
     * layout itself.
     */
    @Override
    public void scrollBy(int x, int y) {
        mRecyclerView.scrollBy(x, y);
    }

    public void smoothScrollBy(int dx, int dy) {
        mRecyclerView.smoothScrollBy(dx, dy);
    }

    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Load more is switched off first. It stays off when there is no adapter, when an
     * XLBaseAdapter has no data, when no listener is set, or when the ancestor container is
     * refreshing. It is turned on only when the list does not already fully show its last item.
     * Example: with 10 items and last fully visible position 9, 9+1 equals 10 and load more stays
     * off; with position 6 it is turned on. Other manager types leave it off.
     */
    protected void checkIsEnableLoadMore() {
        setEnableLoadmore(false);
        if (mAdapter == null || (mAdapter instanceof XLBaseAdapter && CommonUtil.isEmpty(((XLBaseAdapter) mAdapter).getData()))) {
            return;
        }
        if (mLoadMoreListener != null && isHaveLocalLoadMoreListener
                && (mOverScrollContainer == null || !mOverScrollContainer.isRefreshing())) {
            if (mLayoutManager instanceof LinearLayoutManager) {
                if (findLastCompletelyVisibleItemPosition() + 1 != mAdapter.getItemCount()) {
                    setEnableLoadmore(true);
                }
            } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mLayoutManager;
                int[] lastPositions = new int[layoutManager.getSpanCount()];
                layoutManager.findLastVisibleItemPositions(lastPositions);
                // The staggered branch uses the largest last-visible position across all spans,
                // counting partially visible items.
                int lastPosition = getTheBiggestNumber(lastPositions);
                if (lastPosition + 1 != mAdapter.getItemCount()) {
                    setEnableLoadmore(true);
                }
            }
        }
    }

    /**
     * Starts from -1, so a null or empty array, or one holding only negative values, returns -1.
     * Example: {3, 7, 5} returns 7.
     */
    private int getTheBiggestNumber(int[] numbers) {
        int tmp = -1;
        if (numbers == null || numbers.length == 0) {
            return tmp;
        }
        for (int num : numbers) {
            if (num > tmp) {
                tmp = num;
            }
        }
        return tmp;
    }

    /**
     * This and the next two getters return a container only when the indicator is an
     * IndicatorView, and null for any other implementation.
     */
    @Nullable
    public View getEmptyView() {
        if (mIndicatorImp == null) return null;

        if (mIndicatorImp instanceof IndicatorView) {
            return ((IndicatorView) mIndicatorImp).getEmptyViewHolder().container;
        }
        return null;
    }

    @Nullable
    public View getErrorView() {
        if (mIndicatorImp == null) return null;

        if (mIndicatorImp instanceof IndicatorView) {
            return ((IndicatorView) mIndicatorImp).getErrorViewHolder().container;
        }
        return null;
    }

    @Nullable
    public View getLoadingView() {
        if (mIndicatorImp == null) return null;

        if (mIndicatorImp instanceof IndicatorView) {
            return ((IndicatorView) mIndicatorImp).getLoadingViewHolder().container;
        }
        return null;
    }

    /**
     * Hides the indicator rows in the adapter and then re-evaluates load more; when no indicator
     * is set, the error is logged and the adapter is still updated.
     */
    public void indicatorSuccess() {
        if (mIndicatorImp != null) {
            mIndicatorImp.success();
        } else {
            Log.e(TAG, " indicator view is empty , check adapter be bound !");
        }
        isUseIndicator(false);
        checkIsEnableLoadMore();

    }

    /**
     * Showing the indicator triggers notifyDataSetChanged, and the observer may enable load more;
     * the explicit disable that follows overrides that.
     */
    public void indicatorLoading() {
        if (mIndicatorImp != null) {
            mIndicatorImp.loading();
        } else {
            Log.e(TAG, " indicator view is empty , check adapter be bound !");
        }
        isUseIndicator(true);
        setEnableLoadmore(false);

    }

    /**
     * Has an effect only when an indicator exists and the adapter is an XLBaseAdapter. The full
     * notifyDataSetChanged also fires the onChanged observer registered in setAdapter.
     */
    public void isUseIndicator(boolean use) {
        if (mIndicatorImp != null && mAdapter instanceof XLBaseAdapter) {
            ((XLBaseAdapter) mAdapter).isUseEmpty(use);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void indicatorEmpty() {
        this.indicatorEmpty(null, null);
    }

    public void indicatorError() {
        this.indicatorError((Drawable) null, null);
    }

    @Deprecated
    public void indicatorError(CharSequence text) {
        this.indicatorError(null, text);
    }

    /**
     * Example: with an empty defText and a network error, the message becomes the default text
     * plus a retry hint, and the reload button is shown. For any other errorMsg, the plain text is
     * shown and the button is hidden.
     */
    public void indicatorError(String defText, String errorMsg) {
        if (TextUtils.isEmpty(defText)) {
            defText = "加载失败";
        }
        boolean isNetworkError = CommonUtil.isNetworkError(errorMsg);
        String errorId = isNetworkError ? defText + "，请检查网络后重试" : defText;
        this.indicatorError((Drawable) null, errorId);

        refreshErrorBtnVisible(isNetworkError);
    }

    /**
     * Empty text is replaced by a built-in message. The refresh is finished and the indicator
     * shown; load more is disabled last so it overrides the observer triggered by isUseIndicator.
     */
    @Deprecated
    public void indicatorError(@Nullable Drawable icon, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            text = "出了点小问题";
        }
        if (mIndicatorImp != null) {
            mIndicatorImp.error(icon, text);
        } else {
            Log.e(TAG, " indicator view is empty , check adapter be bound !");
        }

        refreshComplete();
        isUseIndicator(true);
        setEnableLoadmore(false);
    }

    /**
     * The adapter is cleared only when it is an XLBaseAdapter holding data.
     */
    private void clearAdapter() {
        if (mAdapter != null && mAdapter instanceof XLBaseAdapter) {
            XLBaseAdapter baseAdapter = (XLBaseAdapter) mAdapter;
            if (!CommonUtil.isEmpty(baseAdapter.getData())) {
                baseAdapter.clear();
            }
        }
    }

    /**
     * The data is cleared before the empty indicator is shown, so the adapter does not display old
     * rows behind it.
     */
    public void cleanAndEmpty() {
        clearAdapter();
        indicatorEmpty();
    }

    /**
     * Uses the same order as the error variant: finish the refresh, show the indicator rows, then
     * force load more off.
     */
    public void indicatorEmpty(@Nullable Drawable icon, CharSequence text) {
        if (mIndicatorImp != null) {
            mIndicatorImp.empty(icon, text);
        } else {
            Log.e(TAG, " indicator view is empty , check adapter be bound !");
        }

        refreshComplete();
        isUseIndicator(true);
        setEnableLoadmore(false);
    }

    public void indicatorEmpty(@Nullable Drawable icon) {
        this.indicatorEmpty(icon, null);
    }

    public void indicatorEmpty(CharSequence text) {
        this.indicatorEmpty(null, text);
    }

    /**
     * Missing attributes fall back to library resources, and both icons default to the same
     * mipmap. The top padding defaults to 200dp converted to pixels, and indicatorVerticalCenter
     * overrides it with NO_PADDING. Missing layout ids are passed on as -1.
     */
    void builderIndicator(TypedArray a) {

        Drawable emptyIcon = a.getDrawable(R.styleable.XLRecyclerView_indicatorEmptyIcon);
        Drawable errorIcon = a.getDrawable(R.styleable.XLRecyclerView_indicatorErrorIcon);

        String emptyText = a.getString(R.styleable.XLRecyclerView_indicatorEmptyText);
        String errorText = a.getString(R.styleable.XLRecyclerView_indicatorErrorText);
        String loadingText = a.getString(R.styleable.XLRecyclerView_indicatorLoadingText);

        mIndicatorPaddingTop = a.getDimensionPixelOffset(R.styleable.XLRecyclerView_indicatorPaddingTop,
                DisplayUtil.dip2px(200f));

        if (a.getBoolean(R.styleable.XLRecyclerView_indicatorVerticalCenter, false)) {
            mIndicatorPaddingTop = IndicatorView.NO_PADDING;
        }

        int customErrorLayout = a.getResourceId(R.styleable.XLRecyclerView_indicatorErrorLayout, -1);
        int customEmptyLayout = a.getResourceId(R.styleable.XLRecyclerView_indicatorEmptyLayout, -1);
        int customLoadingLayout = a.getResourceId(R.styleable.XLRecyclerView_indicatorLoadingLayout, -1);
        int textColor = a.getColor(R.styleable.XLRecyclerView_indicatorTextColor, getResources().getColor(R.color.gray_dark));

        if (emptyIcon == null) {
            emptyIcon = getResources().getDrawable(R.mipmap.ic_star_empty);
        }
        if (errorIcon == null) {
            errorIcon = getResources().getDrawable(R.mipmap.ic_star_empty);
        }

        if (emptyText == null) {
            emptyText = getResources().getString(R.string.notify_loading_empty);
        }

        if (errorText == null) {
            errorText = getResources().getString(R.string.notify_network_error);
        }

        if (loadingText == null) {
            loadingText = getResources().getString(R.string.notify_Loading);
        }

        setIndicator(new IndicatorView.Builder(getContext())
                .setEmptyIcon(emptyIcon)
                .setEmptyText(emptyText)
                .setErrorIcon(errorIcon)
                .setErrorText(errorText)
                .setLoadingText(loadingText)
                .setLoadingLayoutId(customLoadingLayout)
                .setErrorLayoutId(customErrorLayout)
                .setEmptyViewLayoutId(customEmptyLayout)
                .setTextColor(textColor)
                .setContainerPaddingTop(mIndicatorPaddingTop)
                .build());
    }

    /**
     * Stored even when no indicator exists yet, so that setIndicator can apply it later.
     */
    public void setErrorReloadListener(ILoadingIndicatorImp.IListener errorReloadListener) {
        mErrorReloadListener = errorReloadListener;
        if (mIndicatorImp != null) {
            mIndicatorImp.setErrorReLoadListener(errorReloadListener);
        }
    }

    /**
     * Example: with the default count of 4 and a screen height of 2000px, an offset of 9000px
     * exceeds 8000 and jumps to the top, while 5000px scrolls there smoothly.
     */
    public void scrollToTop(int screenCountToSmoothScroll) {
        if (mRecyclerView.computeVerticalScrollOffset() > screenCountToSmoothScroll * DisplayUtil.getScreenHeight()) {
            scrollToPosition(0);
        } else {
            smoothScrollToPosition(0);
        }
    }

    public void scrollToTop() {
        scrollToTop(SMOOTH_SCROLL_SCREEN_COUNT);
    }

    /**
     * Looks for the tv_reload view inside the error view and does nothing if either one is
     * missing.
     */
    public void refreshErrorBtnVisible(boolean visible) {
        if (getErrorView() == null) return;
        View tvReload = getErrorView().findViewById(R.id.tv_reload);
        if (tvReload == null) return;
        tvReload.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only move events recompute the setting, from the vertical distance between the current event
     * and the layout's last recorded touch Y. Down and up events keep the previous value, and the
     * parent layout then handles the event with it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (enableOverScrollDragAct) {
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                boolean isEnableOverScrollDrag = isEnableOverScrollDrag(e.getY() - mLastTouchY);
                setEnableOverScrollDrag(isEnableOverScrollDrag);
            }
        } else {
            setEnableOverScrollDrag(false);
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Drag is allowed when there is no container. Otherwise it is refused if the container
     * declines the offset or if the list can still scroll down. When both checks pass, it is
     * allowed only while load more is off or finished, so the drag does not compete with the
     * load-more footer.
     */
    private boolean isEnableOverScrollDrag(float offset) {
        @Nullable
        IOverScrollContainer overScrollContainer = mOverScrollContainer;
        if (overScrollContainer == null) {
            return true;
        }
        if (!overScrollContainer.canOverScroll(offset, this)) {
            return false;
        }
        if (this.canScrollVertically(1)) {
            return false;
        }
        return !isEnableLoadMore() || isLoadmoreFinished();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initOverScrollContainer();
    }

    /**
     * Walks up the parents until the first IOverScrollContainer is found; once one is cached, the
     * loop is skipped on later attaches.
     */
    private void initOverScrollContainer() {
        ViewParent parent = getParent();
        while (mOverScrollContainer == null) {
            if (parent == null) {
                return;
            }
            if (parent instanceof IOverScrollContainer) {
                mOverScrollContainer = (IOverScrollContainer) parent;
            } else {
                parent = parent.getParent();
            }
        }
    }

    public void clearRecyclerAnimation() {
        UIUtils.disableRecyclerAnimation(mRecyclerView);
    }

    /**
     * Reports the inner list's scroll state, so isEnableOverScrollDrag and parents see whether
     * items remain in that direction.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return mRecyclerView.canScrollVertically(direction);
    }

    /**
     * Forwards the vertical fling velocity, truncated to an int, with no horizontal component.
     */
    @Override
    public void flingChild(float velocityY) {
        if (mRecyclerView != null) {
            mRecyclerView.fling(0, (int) velocityY);
        }
    }
}
