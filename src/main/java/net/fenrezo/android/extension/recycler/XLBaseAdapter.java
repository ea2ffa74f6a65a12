/*
 * Extends the quick-adapter base with null-safe list edits, header-offset notifications,
 * multi-type layout registration and pinned-header support. When getPinnedHeaderType returns
 * something other than EMPTY_PINNED_HEAD, both attach callbacks hand that type to FullSpanUtil.
 * bindToRecyclerView(XLRecyclerView) binds the widget's inner RecyclerView and then installs the
 * widget's indicator as the adapter's empty view. The data helpers call setNewData while mData is
 * null and the base class's add or replace methods otherwise. The notifyActual methods shift data
 * positions by the header count before notifying.
 */
package net.fenrezo.android.extension.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

public abstract class XLBaseAdapter<DataModel, ViewHolder extends BaseViewHolder> extends com.chad.library.adapter.base.BaseQuickAdapter<DataModel, ViewHolder> {
    /**
     * Type returned by the default getItemType, so unless a subclass overrides that method every
     * entity maps to this type in the multi-type delegate.
     */
    public static final int DEFAULT_ITEM_TYPE = 1000;
    /**
     * Sentinel for no pinned header; while getPinnedHeaderType returns it, the attach callbacks
     * skip FullSpanUtil.
     */
    public static final int EMPTY_PINNED_HEAD = -1;

    /**
     * Created by the first registerMultiItem call and set on the base adapter once; later calls
     * only add layouts to it.
     */
    private com.chad.library.adapter.base.util.MultiTypeDelegate<DataModel> mMultiTypeDelegate;
    /**
     * Indicator taken from the bound XLRecyclerView; null until bindIndicatorView runs, or when
     * the widget returns no indicator.
     */
    @Nullable
    private ILoadingIndicatorImp mIndicatorView;

    public XLBaseAdapter(@Nullable List<DataModel> data) {
        this(0, data);
    }

    public XLBaseAdapter() {
        this(0, null);
    }

    public XLBaseAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    public XLBaseAdapter(@LayoutRes int layoutResId, @Nullable List<DataModel> data) {
        super(layoutResId, data);
    }

    /**
     * Subclasses return the view type of their pinned section header to turn on the FullSpanUtil
     * handling below; the default turns it off.
     */
    public int getPinnedHeaderType() {
        return EMPTY_PINNED_HEAD;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Passes each attached holder, with the pinned type, to FullSpanUtil so rows of that type
        // get full-span layout handling.
        if (getPinnedHeaderType() != EMPTY_PINNED_HEAD) {
            com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil.onViewAttachedToWindow(holder, this, getPinnedHeaderType());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Same check at attach time, so FullSpanUtil can set up the RecyclerView for the pinned
        // type.
        if (getPinnedHeaderType() != EMPTY_PINNED_HEAD) {
            com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, getPinnedHeaderType());
        }
    }

    /**
     * The indicator is bound after the RecyclerView binding, so the empty view is set on an
     * adapter already bound to the inner list.
     */
    void bindToRecyclerView(@NonNull XLRecyclerView xlRecyclerView) {
        bindToRecyclerView(xlRecyclerView.getRecyclerView());
        bindIndicatorView(xlRecyclerView);
    }

    void bindIndicatorView(@NonNull XLRecyclerView xlRecyclerView) {
        mIndicatorView = xlRecyclerView.getIndicator();
        if (mIndicatorView != null) {
            // An Android view can have only one parent, and the base adapter adds the empty view
            // to its own layout, so the indicator is first detached from any ViewGroup parent;
            // adding a view that still has a parent throws.
            if (((View) mIndicatorView).getParent() instanceof ViewGroup) {
                ((ViewGroup) ((View) mIndicatorView).getParent()).removeView((View) mIndicatorView);
            }
            setEmptyView((View) mIndicatorView);
        }
    }

    /**
     * Override to return, for each entity, one of the types registered through registerMultiItem.
     */
    protected int getItemType(DataModel entity) {
        return DEFAULT_ITEM_TYPE;
    }

    /**
     * The first call builds a delegate whose getItemType forwards to this adapter's getItemType
     * and sets it on the base class; every call then maps type to layoutRes. For example,
     * registerMultiItem(DEFAULT_ITEM_TYPE, layout) alone gives every entity that layout while
     * getItemType is not overridden.
     */
    protected void registerMultiItem(int type, @LayoutRes int layoutRes) {
        if (mMultiTypeDelegate == null) {
            mMultiTypeDelegate = new com.chad.library.adapter.base.util.MultiTypeDelegate<DataModel>() {
                @Override
                protected int getItemType(DataModel entity) {
                    return XLBaseAdapter.this.getItemType(entity);
                }
            };
            setMultiTypeDelegate(mMultiTypeDelegate);
        }
        mMultiTypeDelegate.registerItemType(type, layoutRes);
    }

    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // Any inflation failure is rethrown as an InflateException whose message names this
        // adapter and the parent's activity or context, with the original exception as its cause.
        try {
            return super.getItemView(layoutResId, parent);
        } catch (Exception e) {
            Context context = UIUtils.getActivityOrContext(parent);
            throw new InflateException(String.format("InflateException Adapter:{%s}, Context:{%s}", this, context), e);
        }
    }

    public void clear() {
        // With null data there is nothing to clear; otherwise a new empty list goes to
        // replaceData, which refreshes the view.
        if (mData == null) {
            return;
        }
        replaceData(new ArrayList(0));
    }

    /**
     * With no list yet, setNewData installs newData as the list; otherwise the items are appended
     * after the current ones.
     */
    public void addAll(List<DataModel> newData) {
        if (mData == null) {
            setNewData(newData);
        } else {
            addData(newData);
        }

    }

    /**
     * Same null split as addAll, but the current contents are replaced instead of appended to.
     */
    public void clearAndAddAll(List<DataModel> newData) {
        if (mData == null) {
            setNewData(newData);
        } else {
            replaceData(newData);
        }
    }

    public int getDataSize() {
        // Counts data items only: headers, footers and the empty view are not included.
        return getData() == null ? 0 : getData().size();
    }

    /**
     * With no list yet, the item is wrapped in a new one-element list for setNewData.
     */
    public void add(DataModel data) {
        if (mData == null) {
            List<DataModel> list = new ArrayList<>();
            list.add(data);
            setNewData(list);
        } else {
            addData(data);
        }
    }

    public void removeItem(DataModel model) {
        if (mData == null) return;
        // indexOf uses equals, so only the first equal item is removed, and a model not in the
        // list is ignored.
        final int index = mData.indexOf(model);
        if (index >= 0) {
            // The base remove takes a data index, not an adapter position.
            super.remove(index);
        }
    }

    /**
     * The notifyActual methods take data positions and add getHeaderLayoutCount to get adapter
     * positions; with 2 headers, data position 3 notifies adapter position 5.
     */
    public void notifyActualItemInserted(int actualPosition) {
        notifyItemInserted(actualPosition + getHeaderLayoutCount());
    }

    public void notifyActualItemChanged(int actualPosition) {
        notifyItemChanged(actualPosition + getHeaderLayoutCount());
    }

    public void notifyActualItemMoved(int actualFromPosition, int actualToPosition) {
        notifyItemMoved(actualFromPosition + getHeaderLayoutCount(), actualToPosition + getHeaderLayoutCount());
    }

    /**
     * Only the start is shifted; the count is passed unchanged.
     */
    public void notifyActualItemRangeRemoved(int actualPositionStart, int itemCount) {
        notifyItemRangeRemoved(actualPositionStart + getHeaderLayoutCount(), itemCount);
    }

    public void notifyActualItemRangeInserted(int actualPositionStart, int itemCount) {
        notifyItemRangeInserted(actualPositionStart + getHeaderLayoutCount(), itemCount);
    }

    public void notifyActualItemRangeChanged(int actualPositionStart, int itemCount) {
        notifyItemRangeChanged(actualPositionStart + getHeaderLayoutCount(), itemCount);
    }

    /**
     * Adds a blank full-width view, height in pixels, as the first footer (index 0), leaving that
     * much space below the last item.
     */
    public void attachFootPlaceHolder(Context context, int height) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addFooterView(view, 0);
    }

    //@formatter:off 废弃一些方法
    @Deprecated
    @Override
    public void loadMoreComplete() {
        // These overrides only call super; load-more state is driven through XLRecyclerView calls
        // such as loadMoreComplete and noMoreLoading, as XLRecyclerViewHelper does.
        super.loadMoreComplete();
    }

    @Override
    @Deprecated
    public void setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener listener, RecyclerView recyclerView) {
        super.setOnLoadMoreListener(listener, recyclerView);
    }

    @Override
    @Deprecated
    public void loadMoreEnd() {
        super.loadMoreEnd();
    }

    @Override
    @Deprecated
    public void loadMoreFail() {
        super.loadMoreFail();
    }

    @Deprecated
    @Override
    public void loadMoreEnd(boolean gone) {
        super.loadMoreEnd(gone);
    }

    @Override
    @Deprecated
    public void setEnableLoadMore(boolean isEnable) {
        super.setEnableLoadMore(isEnable);
    }

    @Override
    @Deprecated
    public void setPreLoadNumber(int preLoadNumber) {
        super.setPreLoadNumber(preLoadNumber);
    }

    @Override
    @Deprecated
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        super.disableLoadMoreIfNotFullPage(recyclerView);
    }

    @Override
    @Deprecated
    public void disableLoadMoreIfNotFullPage() {
        super.disableLoadMoreIfNotFullPage();
    }

    @Override
    @Deprecated
    public void setEmptyView(View emptyView) {
        // bindIndicatorView still calls this override to install the indicator as the empty view.
        super.setEmptyView(emptyView);
    }

    @Override
    @Deprecated
    public void setEmptyView(int layoutResId) {
        super.setEmptyView(layoutResId);
    }

    @Override
    @Deprecated
    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        super.setEmptyView(layoutResId, viewGroup);
    }
}
