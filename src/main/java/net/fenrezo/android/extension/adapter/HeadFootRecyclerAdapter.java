/*
 * Wraps the superclass data list with an optional header View at position 0 and an optional footer
 * View at the last position, and shifts data positions by one when a header exists. getItemCount
 * and getItemViewType add the fixed slots, onCreateViewHolder wraps the stored View in a holder
 * that binds nothing, and onBindViewHolder skips those slots and passes data rows on with the
 * header offset removed. The linear flags make the fixed views span a whole row in grid and
 * staggered grid layouts.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 带有头部控件和尾部空间的RecyclerViewAdapter
 */
public class HeadFootRecyclerAdapter<T> extends EfficientRecyclerAdapter<T> {

    /**
     * 指定的一些特殊的布局类型
     */
    private final static int HEAD_VIEW_TYPE = 3300;
    /**
     * Reserved view types for the header and footer slots; data rows must not get these types from
     * the superclass, or they would be treated as fixed views.
     */
    private final static int FOOT_VIEW_TYPE = 3301;
    private View mHeadView;
    private View mFootView;

    /**
     * 头、尾部控件是否是线性布局
     */
    private boolean mIsHeadViewLinear = false, mIsFootViewLinear = false;

    public HeadFootRecyclerAdapter(List<T> data) {
        super(data);
    }

    public HeadFootRecyclerAdapter(int itemLayoutId, Class<? extends EfficientViewHolder<? extends T>> vhClazz, List<T> data) {
        super(itemLayoutId, vhClazz, data);
    }

    /**
     * Setting or replacing the header refreshes the whole list, because every data row's adapter
     * position moves by one when a header appears.
     */
    public void setHeadView(View headView) {
        mHeadView = headView;
        notifyDataSetChanged();
    }

    public void setFootView(View footView) {
        mFootView = footView;
        notifyDataSetChanged();
    }

    /**
     * 设置头部控件是否是线性布局
     */
    public void setHeadViewLinear(boolean headViewLinear) {
        // For a GridLayoutManager at least one flag must be true when the adapter is attached,
        // since the span lookup is only installed in onAttachedToRecyclerView; staggered grids
        // read the flags on every holder attach.
        mIsHeadViewLinear = headViewLinear;
    }

    /**
     * 设置底部控件是否是线性布局
     */
    public void setFootViewLinear(boolean footViewLinear) {
        mIsFootViewLinear = footViewLinear;
    }

    public boolean hasHeadView() {
        return mHeadView != null;
    }

    public boolean hasFootView() {
        return mFootView != null;
    }

    public void removeHeadView() {
        if (!hasHeadView()) {
            return;
        }
        mHeadView = null;
        notifyDataSetChanged();
    }

    public void removeFootView() {
        if (!hasFootView()) {
            return;
        }
        mFootView = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: a header, three data items and a footer give 3 + 1 + 1 = 5 positions, where 0
        // is the header, 1 to 3 are data indexes 0 to 2, and 4 is the footer.
        int realCount = super.getItemCount();
        if (mHeadView != null) {
            realCount++;
        }
        if (mFootView != null) {
            realCount++;
        }
        return realCount;
    }

    public int getRealCount() {
        return super.getItemCount();
    }

    /**
     * Only the header shifts positions, since the footer sits after all data: position 2 maps to
     * data index 1 with a header and stays 2 without one.
     */
    public int getRealPosition(int position) {
        int realPosition = position;
        if (mHeadView != null) {
            realPosition--;
        }
        return realPosition;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeadView != null && position == 0) {
            return HEAD_VIEW_TYPE;
        }
        if (mFootView != null && position == getItemCount() - 1) {
            return FOOT_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD_VIEW_TYPE && mHeadView != null) {
            // The caller's own View becomes the holder's itemView, so the header and footer need
            // no inflation and updateView has nothing to fill.
            EfficientViewHolder<T> vh = new EfficientViewHolder<T>(mHeadView) {
                @Override
                protected void updateView(Context context, T object) {
                }
            };
            return vh;
        } else if (viewType == FOOT_VIEW_TYPE && mFootView != null) {
            EfficientViewHolder vh = new EfficientViewHolder(mFootView) {
                @Override
                protected void updateView(Context context, Object item) {

                }
            };
            return vh;
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(EfficientViewHolder holder, int position) {
        // Fixed slots are left as they are; data rows are bound with the header offset removed, so
        // the superclass receives indexes into its own list.
        int type = getItemViewType(position);
        if (type == HEAD_VIEW_TYPE || type == FOOT_VIEW_TYPE) {
            return;
        }
        super.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            if (mIsHeadViewLinear || mIsFootViewLinear) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
                // The new lookup gives a linear fixed slot the full span count and sends every
                // other position to the previous lookup, or 1 if there was none.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (isFixedViewLinear(position))
                            return gridLayoutManager.getSpanCount();
                        if (oldLookup != null) {
                            return oldLookup.getSpanSize(position);
                        }
                        return 1;
                    }
                });
                gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(EfficientViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered grids have no span lookup, so full span is set on each attached header or
        // footer through its StaggeredGridLayoutManager.LayoutParams; other params are left
        // untouched.
        if (isFixedViewLinear(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    private boolean isFixedViewLinear(int position) {
        int type = getItemViewType(position);
        return (mIsHeadViewLinear && type == HEAD_VIEW_TYPE) || (mIsFootViewLinear && type == FOOT_VIEW_TYPE);
    }
}
