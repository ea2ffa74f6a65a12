/*
 * Shows a horizontally scrolling chart as a RecyclerView inside a horizontal pull-to-load layout,
 * both inflated from one layout resource while the view is constructed. Setup runs in a fixed
 * order. Attributes are read first, so the item width is known before the scroll helper and
 * adapter receive it. The loading layout comes next, then the recycler view, whose adapter is
 * supplied by the subclass through getAdapter(). A header pull is routed to LoadingListener as
 * left loading and a footer pull as right loading. While scrolling, the item at the center is
 * highlighted, and it is reported as selected once scrolling settles; most public methods forward
 * to the adapter or the refresh layout.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import me.dkzwm.widget.srl.HorizontalSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.chart.adapter.BaseScrollableChartAdapter;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartScrollHelper;
import net.fenrezo.android.ui.widget.chart.widget.ChartHorizontalMaterialHeader;
import net.fenrezo.android.ui.widget.chart.widget.ChartItemDecoration;

/**
 * 左右滚动相关的视图基类
 */

public abstract class BaseScrollableChartView extends FrameLayout {

    /**
     * Default width of one chart item in pixels, replaced by the scvItemWidth attribute when the
     * layout sets it.
     */
    protected int mItemWidth = DisplayUtil.dip2px(100);
    protected RecyclerView mRecyclerView;
    protected BaseScrollableChartAdapter mAdapter;
    protected ChartScrollHelper mChartScrollHelper;

    protected HorizontalSmoothRefreshLayout mRefreshLayout;
    protected LoadingListener mLoadingListener;

    public BaseScrollableChartView(Context context) {
        this(context, null);
    }

    public BaseScrollableChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScrollableChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        View.inflate(context, R.layout.ui_scrollable_chart, this);

        // Must run before initRecyclerView, because that method hands mItemWidth to both the
        // scroll helper and the adapter.
        getAttributes(context, attrs);

        initLoadingLayout();

        initRecyclerView();
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScrollableChartView);

        if (ta != null) {
            // getDimension yields pixels as a float; the cast truncates, so 99.7px becomes 99.
            mItemWidth = (int) ta.getDimension(R.styleable.ScrollableChartView_scvItemWidth, mItemWidth);

            ta.recycle();
        }
    }

    private void initLoadingLayout() {
        mRefreshLayout = (HorizontalSmoothRefreshLayout) findViewById(R.id.hsrl_refresh);
        mRefreshLayout.setHeaderView(new ChartHorizontalMaterialHeader(getContext(), 0));
        mRefreshLayout.setFooterView(new ChartHorizontalMaterialHeader(getContext(), 1));
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Pulls with no listener set are ignored, and the layout keeps showing its loading
                // state until loadingComplete is called.
                if (mLoadingListener == null) {
                    return;
                }

                // isRefresh is true for the header pull, which this view calls left loading, and
                // false for the footer load-more, which it calls right loading;
                // setDisableLeftLoading and setDisableRightLoading map onto the same pair.
                if (isRefresh) {
                    mLoadingListener.onLeftLoading();
                } else {
                    mLoadingListener.onRightLoading();
                }
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_chart);
        // reverseLayout is true, so position 0 sits at the right end and higher positions extend
        // to the left.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));

        mChartScrollHelper = new ChartScrollHelper();
        // The helper keeps its own copy of the width, so setItemWidth must update it as well as
        // the adapter.
        mChartScrollHelper.attachToRecyclerView(mRecyclerView, mItemWidth);

        // mAdapter is only assigned here, and every public forwarding method relies on it, so none
        // of them may run before construction finishes.
        mRecyclerView.setAdapter(mAdapter = getAdapter());
        mAdapter.setItemWidth(mItemWidth);

        mRecyclerView.addItemDecoration(new ChartItemDecoration());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The centered item is reported as selected only when scrolling settles to idle.
                // While moving, only the highlight follows the center.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.onItemSelected(mChartScrollHelper.findCenterViewPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires on every scroll step, so the highlight follows the center
                // continuously, while selection waits for the idle state.
                mAdapter.setHighLighted(mChartScrollHelper.findCenterView());
            }
        });
    }

    /**
     * 设置最新数据，移除所有数据
     */
    public void bindData(List<ArrayChartDataModel> dataList, float maxValue) {
        // The new maximum is applied before the list is handed over, so the adapter already holds
        // it when it takes the new data.
        setYAxisMaxValue(maxValue);
        mAdapter.setAndRefresh(dataList);
    }

    /**
     * 添加左侧数据
     */
    public void addAllLeft(List<ArrayChartDataModel> dataList) {
        mAdapter.addAllLeft(dataList);
    }

    /**
     * 添加右侧数据
     */
    public void addAllRight(List<ArrayChartDataModel> dataList) {
        mAdapter.addAllRight(dataList);
    }

    public void clearData() {
        mAdapter.clear();
    }

    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    /**
     * Called from the constructor chain, so it runs before any subclass field initializers or
     * subclass constructor bodies have run.
     */
    protected abstract BaseScrollableChartAdapter getAdapter();

    public void setYAxisMaxValue(float maxValue) {
        mAdapter.setMaxValue(maxValue);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void setCurrentItem(int position) {
        mAdapter.setCurrentItem(position);
    }

    public int getCurrentItem() {
        return mAdapter.getCurrentItem();
    }

    /**
     * Keeps the field, the adapter and the scroll helper in step; changing only one would leave
     * center detection and item size disagreeing.
     */
    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
        mAdapter.setItemWidth(mItemWidth);
        mChartScrollHelper.setItemWidth(mItemWidth);
    }

    public void setDisableLeftLoading(boolean disableRefresh) {
        mRefreshLayout.setDisableRefresh(disableRefresh);
    }

    public void setDisableRightLoading(boolean disableLoadMore) {
        mRefreshLayout.setDisableLoadMore(disableLoadMore);
    }

    /**
     * Ends whichever header or footer loading animation is running; call it after the work started
     * by LoadingListener finishes.
     */
    public void loadingComplete() {
        mRefreshLayout.refreshComplete();
    }

    public void setOnItemChangedListener(BaseScrollableChartAdapter.OnItemChangedListener listener) {
        mAdapter.setOnItemChangedListener(listener);
    }

    public LoadingListener getLoadingListener() {
        return mLoadingListener;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Callbacks for the two pull directions, invoked from the refresh layout's listener only when
     * a listener is set.
     */
    public interface LoadingListener {
        /**
         * 往前滑动
         */
        void onLeftLoading();

        /**
         * 往后滑动
         */
        void onRightLoading();
    }
}
