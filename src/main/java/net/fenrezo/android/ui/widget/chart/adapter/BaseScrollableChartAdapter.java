/*
 * Keeps the chart's own list of data models and binds them into scrolling items. Index 0 sits at
 * the chart's right edge and higher indices lie further left. It tracks a current item, which
 * ChartScrollHelper scrolls to the middle after the first layout and after every full data change.
 * setHighLighted highlights the centered holder. Subclasses create the holders and draw each model
 * in the three-argument onBindViewHolder; item width, click-to-center and label text are set here
 * first. Selection changes are reported through OnItemChangedListener.
 */
package net.fenrezo.android.ui.widget.chart.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartScrollHelper;

/**
 * 滚动图表通用 Adapter
 */
public abstract class BaseScrollableChartAdapter<VH extends BaseChartHighLightViewHolder> extends RecyclerView.Adapter<VH> {
    
    /**
     * The constructor and the add methods copy elements in with addAll, so no caller's list is
     * ever kept.
     */
    List<ArrayChartDataModel> mDataList = new ArrayList<>();
    
    private OnItemChangedListener mOnItemChangedListener;

    /**
     * Index of the current item; addAllRight shifts it so it keeps pointing at the same model.
     */
    int mCurrentItem;
    /**
     * Scale that the holders pass to their chart views along with each value.
     */
    float mMaxValue;

    /**
     * Written into every bound item's layout params; it is 0 until setItemWidth is called.
     */
    private int mItemWidth;
    private ChartScrollHelper mChartScrollHelper;

    private BaseChartHighLightViewHolder mLastCenterViewHolder;

    BaseScrollableChartAdapter(ChartScrollHelper chartScrollHelper, @NonNull List<ArrayChartDataModel> data) {
        mChartScrollHelper = chartScrollHelper;
        mDataList.clear();
        mDataList.addAll(data);

        // 首次布局完成后将当前项滚动到中间
        mChartScrollHelper.getRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself before scrolling, so the centering runs after the first layout
                // only and not after every later one.
                mChartScrollHelper.getRecyclerView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mChartScrollHelper.scrollToMiddle(mCurrentItem);
            }
        });
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // notifyDataSetChanged ends up here, so every replace, add or clear re-centers the
                // current item.
                mChartScrollHelper.scrollToMiddle(mCurrentItem);
            }
        });
    }

    abstract void onBindViewHolder(VH holder, int position, ArrayChartDataModel model);

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final ArrayChartDataModel model = getItem(position);

        // 对 Item 进行宽度的重设
        setItemViewWidth(holder.itemView);
        // Item 的点击事件，点击自动居中
        holder.itemView.setOnClickListener(mItemClickListener);

        if (holder.mTvLabel != null) {
            holder.mTvLabel.setText(model.getText());
        }

        // Runs after the shared setup, so subclasses see the width, click listener and label text
        // already applied.
        onBindViewHolder(holder, position, model);
    }

    void setItemViewWidth(View itemView) {
        itemView.getLayoutParams().width = mItemWidth;
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mChartScrollHelper.scrollToMiddle(v);
        }
    };

    /**
     * 替换全部数据并刷新
     */
    public void setAndRefresh(List<ArrayChartDataModel> data) {
        mDataList.clear();
        // Replacing is clearing followed by appending, and the refresh in addAllLeft triggers the
        // re-centering observer.
        addAllLeft(data);
    }

    /**
     * 添加数据至左侧（数据在图表左侧），当前项不变
     */
    public void addAllLeft(List<ArrayChartDataModel> data) {
        if (data == null) {
            return;
        }
        // Appending puts the new models at the highest indices, on the chart's left side, so
        // existing indices and mCurrentItem stay valid.
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据至右侧（数据在图表右侧），刷新后当前项增加 data 长度
     */
    public void addAllRight(List<ArrayChartDataModel> data) {
        if (data == null) {
            return;
        }
        mDataList.addAll(0, data);
        // Existing models shift up by data.size(). For example, with current item 3 and 5 new
        // models, it becomes 8 and still refers to the same model.
        mCurrentItem += data.size();
        notifyDataSetChanged();
    }

    public ArrayChartDataModel getItem(int position) {
        // NO_POSITION, which getAdapterPosition can return, maps to null; any other out-of-range
        // index throws from ArrayList.get.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        return mDataList.get(position);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setCurrentItem(int currentItem) {
        // An unchanged index causes no scroll; this method never calls the listener.
        if (mCurrentItem == currentItem) {
            return;
        }
        mCurrentItem = currentItem;
        mChartScrollHelper.scrollToMiddle(currentItem);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        mOnItemChangedListener = onItemChangedListener;
    }

    public void onItemSelected(int position) {
        // Repeats and NO_POSITION are ignored. mCurrentItem is updated before the listener checks,
        // so it changes even with no listener or an empty list.
        if (mCurrentItem == position || position == RecyclerView.NO_POSITION) {
            return;
        }
        mCurrentItem = position;
        if (mOnItemChangedListener != null) {
            if (CommonUtil.isEmpty(mDataList)) {
                return;
            }
            mOnItemChangedListener.onItemSelected(mDataList.get(mCurrentItem), mCurrentItem);
        }
    }

    /**
     * 根据传入的 View 对 ViewHolder 进行高亮和取消高亮处理
     *
     * @param view 待处理的 View
     */
    public void setHighLighted(View view) {
        // The previous highlight is always cleared first; passing a null view only clears it.
        if (mLastCenterViewHolder != null) {
            mLastCenterViewHolder.highLight(false);
        }
        if (view != null) {
            // The cast requires every holder in this RecyclerView to extend
            // BaseChartHighLightViewHolder.
            mLastCenterViewHolder = (BaseChartHighLightViewHolder) mChartScrollHelper.getRecyclerView().getChildViewHolder(view);
            if (mLastCenterViewHolder == null) {
                return;
            }
            mLastCenterViewHolder.highLight(true);
        }
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    /********************************* Interfaces *********************************/

    public interface OnItemChangedListener {

        void onItemSelected(ArrayChartDataModel model, int position);

    }
}
