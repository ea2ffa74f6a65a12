/*
 * Base fragment for a knowledge-point detail screen. A four-tab period switcher drives a
 * horizontally scrolling bar chart, or for the term period a double ring chart, above a sticky
 * list of subject rows. Subclasses create the list adapter in initAdapter and fetch rows in
 * loadData. When the period or the picked date changes, this class resets the list, chart and
 * date, then calls loadData again. The period in mCurrentPeriod and the date held by
 * mLearnPickTimeHelper are shared with subclasses, and the sticky layout's scroll offsets are
 * forwarded to the host activity.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.BaseScrollableChartView;
import net.fenrezo.android.ui.widget.chart.DoubleRingChartView;
import net.fenrezo.android.ui.widget.chart.ScrollableBarChartView;
import net.fenrezo.android.ui.widget.chart.adapter.BaseScrollableChartAdapter;
import net.fenrezo.app.learnrecord.constant.LearnRecordConstant;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.KnowledgeSubjectListBean;
import net.fenrezo.app.learnrecord.model.WeekBean;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;

/**
 * Acts as the listener for tab clicks, list error reload, chart edge loading, chart item changes
 * and sticky refresh; several of these callbacks are empty here so subclasses can override them.
 */
public abstract class BaseKnowledgeDetailFragment extends XLBaseFragment implements XLTabLayoutV2.ITabClickListener,
        ILoadingIndicatorImp.IListener, BaseScrollableChartView.LoadingListener, BaseScrollableChartAdapter.OnItemChangedListener,
        StickyRefreshListenerHelper.OnRefreshListener {
    /**
     * The host activity, set in initViews; it receives every total scroll offset of the sticky
     * layout.
     */
    protected IBaseKnowledgeDetailListener mScrollListener;
    protected StickyNavLayout mStickyNavLayout;
    protected XLRecyclerView mXLRecyclerView;
    protected XLTabLayoutV2 mXLTabLayoutV2;
    protected ScrollableBarChartView mScrollableBarChartView;
    protected DoubleRingChartView chartView;
    protected LearnPickTimeHelper mLearnPickTimeHelper;
    protected TextView mTvKnowledgeDesc;
    protected XLBaseAdapter mAdapter;
    protected ArrayList<KnowledgeSubjectListBean> mArrayList;
    protected XLCall mHeadCall;
    protected String mMasterType;
    /**
     * Starts at the day period, matching tab 0 and the default of mCurrentPosition; only
     * onTabClicked changes it here.
     */
    protected int mCurrentPeriod = LearnRecordConstant.PERIOD_TYPE_DAY;
    protected String mSubjectId;
    protected ImageView mIvCandler;
    protected ArrayList<String> pageTitle;
    /**
     * Index of the selected tab; it defaults to 0, so clicking the first tab before any other tab
     * is ignored.
     */
    private int mCurrentPosition;
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final int PARAM_PER_PAGE = 20;
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int.
     */
    public static final int PARAM_ONE_DAY = 24 * 60 * 60 * 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_detail;
    }

    @Override
    protected void initParams(@Nullable Bundle arg) {
        // Tab titles in display order; their indexes are the positions handled by onTabClicked,
        // where index 3 is the term period.
        pageTitle = new ArrayList<>();
        mArrayList = new ArrayList<>();
        pageTitle.add("日");
        pageTitle.add("周");
        pageTitle.add("月");
        pageTitle.add("本学期");
        // A newly picked date discards the current rows, shows the list's loading indicator,
        // stores the date and reloads for the current period.
        mLearnPickTimeHelper = new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void onTimeSelect(Date date) {
                mAdapter.clear();
                mXLRecyclerView.indicatorLoading();
                mLearnPickTimeHelper.setDate(date);
                loadData();
            }

            @Override
            public void getCurrentWeek(WeekBean weekBean) {

            }
        });
        // Requires fragment arguments, since a null Bundle throws here. A master type of "1"
        // selects the mastered wording in setHeadView, and any other value selects the weak
        // wording.
        mMasterType = getArguments().getString("TYPE_MASTER");
        mSubjectId = getArguments().getString(PARAM_SUBJECT_ID);
    }

    @Override
    protected void initViews() {
        mStickyNavLayout = (StickyNavLayout) bindView(R.id.sticky_knowledge_detail);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_knowledge_detail);
        mScrollableBarChartView = (ScrollableBarChartView) bindView(R.id.bar_knowledge_chart);
        chartView = (DoubleRingChartView) bindView(R.id.view_knowledge_chart);
        mTvKnowledgeDesc = (TextView) bindView(R.id.tv_knowledge_desc);
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.xl_table_knowledge);
        // Registered for clicks so onClick can open the date picker.
        mIvCandler = (ImageView) bindViewWithClick(R.id.iv_knowledgeDetail_candler);
        // The bar chart scrolls sideways, so its inner list is excluded from the host activity's
        // swipe-back gesture.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            ((XLBaseSwipeBackActivity) getActivity()).getSwipeBackHelper().addIgnoredViews(new View[]{mScrollableBarChartView.getRecyclerView()});
        }
        // The adapter must exist before it is attached to the list and before setHeaderFooterEmpty
        // is called on it below.
        initAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.getRecyclerView().setBackgroundColor(Color.WHITE);
        mXLRecyclerView.setPrimaryColors(Color.WHITE);
        setHeadView();

        mXLTabLayoutV2.bindData(pageTitle);
        mAdapter.setHeaderFooterEmpty(true, true);
        mScrollableBarChartView.setItemWidth(DisplayUtil.dip2px(50));
        mScrollableBarChartView.setOnItemChangedListener(this);
        mXLTabLayoutV2.setTabClickListener(this);
        mStickyNavLayout.addRefreshListener(this);
        // Casts the host activity, so a host that does not implement IBaseKnowledgeDetailListener
        // throws ClassCastException here.
        setScrollListener((IBaseKnowledgeDetailListener) getActivity());
        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int totalDy) {
                mScrollListener.scroll(totalDy);
            }

            @Override
            public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int offset) {

            }

            @Override
            public void onHeadScroll(StickyNavLayout stickyNavLayout, int scrollOffset) {

            }
        });
        mXLRecyclerView.setErrorReloadListener(this);
        mScrollableBarChartView.setLoadingListener(this);
        // Pull-to-refresh is handled by the sticky layout with its header refresh type, not by the
        // list itself.
        mXLRecyclerView.setEnableRefresh(false);
        mStickyNavLayout.bindKeyViewId(R.id.top_knowledge_detail, -1, R.id.rv_knowledge_detail, R.id.sticky_top_head);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
    }


    /**
     * Must assign mAdapter, which initViews uses immediately afterwards.
     */
    public abstract void initAdapter();

    /**
     * Called on first bind, on error reload, on a new date and on a period change; every call
     * except the first bind comes right after the rows were cleared.
     */
    public abstract void loadData();


    /**
     * Switches the chart and legend for the current period. The term period shows the ring chart
     * with personal and class-average legends; other periods show the bar chart with practiced and
     * mastered or weak legends. The legend text and dot colour depend on whether mMasterType is
     * "1".
     */
    public void setHeadView() {
        TextView tvLeft = (TextView) bindView(R.id.tv_knowledge_myCount);
        TextView tvRight = (TextView) bindView(R.id.tv_knowledge_classCount);
        // period 4 is the semester view, shown as a ring chart
        if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_TERM) {
            mScrollableBarChartView.setVisibility(View.GONE);
            chartView.setVisibility(View.VISIBLE);
            bindView(R.id.iv_knowledge_triangle).setVisibility(View.VISIBLE);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_11befe, 0, 0, 0);
            if (CommonUtil.equals(mMasterType, "1")) {
                tvLeft.setText("个人掌握");
                tvRight.setText("班级平均掌握");
                tvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_1eff96, 0, 0, 0);
            } else {
                tvLeft.setText("个人薄弱");
                tvRight.setText("班级平均薄弱 ");
                tvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_fed637, 0, 0, 0);
            }
        } else {
            mScrollableBarChartView.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.GONE);
            bindView(R.id.iv_knowledge_triangle).setVisibility(View.GONE);
            tvLeft.setText("练习知识点");
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_11befe, 0, 0, 0);
            if (CommonUtil.equals(mMasterType, "1")) {
                tvRight.setText("掌握知识点");
                tvRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_1eff96, 0, 0, 0);
            } else {
                tvRight.setText("薄弱知识点");
                tvRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_fed637, 0, 0, 0);

            }
        }
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    /**
     * Clears stale rows before retrying so the reload does not append to them.
     */
    @Override
    public void onErrorReLoadData() {
        mAdapter.clear();
        loadData();
    }

    @Override
    public void onItemSelected(ArrayChartDataModel model, int position) {

    }

    @Override
    public void onLeftLoading() {
    }

    @Override
    public void onRightLoading() {

    }

    /**
     * Returns false; subclasses override this to handle a sticky layout refresh.
     */
    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        return false;
    }


    @Override
    public void onTabClicked(int position, float positionOffset, float positionOffsetPixels) {
        // Clicking the tab that is already selected does nothing.
        if (mCurrentPosition == position) return;
        mCurrentPosition = position;
        // Edge loading of the bar chart is turned off for every period and turned back on only in
        // the day case below.
        mScrollableBarChartView.setDisableLeftLoading(true);
        mScrollableBarChartView.setDisableRightLoading(true);
        mScrollableBarChartView.setLoadingListener(null);
        // Example: position 2 gives the month period with 55 dp bars. Position 3 gives the term
        // period and keeps the previous bar width. Any position other than 1, 2 or 3 falls back to
        // the day period with 50 dp bars.
        switch (position) {
            case 1:
                mCurrentPeriod = LearnRecordConstant.PERIOD_TYPE_WEEK;
                mScrollableBarChartView.setItemWidth(DisplayUtil.dip2px(110));
                break;
            case 2:
                mCurrentPeriod = LearnRecordConstant.PERIOD_TYPE_MONTH;
                mScrollableBarChartView.setItemWidth(DisplayUtil.dip2px(55));
                break;
            case 3:
                mCurrentPeriod = LearnRecordConstant.PERIOD_TYPE_TERM;
                break;
            default:
                mCurrentPeriod = LearnRecordConstant.PERIOD_TYPE_DAY;
                mScrollableBarChartView.setItemWidth(DisplayUtil.dip2px(50));
                mScrollableBarChartView.setDisableLeftLoading(false);
                mScrollableBarChartView.setDisableRightLoading(false);
                mScrollableBarChartView.setLoadingListener(this);
                break;
        }
        // The date picker icon is shown only for the day period.
        if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_DAY) {
            mIvCandler.setVisibility(View.VISIBLE);
        } else {
            mIvCandler.setVisibility(View.GONE);
        }
        // Resets the picked date to null before reloading, so a date chosen under the old period
        // is not carried into the new one.
        mAdapter.clear();
        mScrollableBarChartView.clearData();
        mLearnPickTimeHelper.setDate(null);
        loadData();
    }

    public void setScrollListener(IBaseKnowledgeDetailListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_knowledgeDetail_candler:
                // The picker is given the current period.
                mLearnPickTimeHelper.showPick(mCurrentPeriod);
                break;

        }
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    /**
     * Implemented by the host activity; scroll receives the sticky layout's total vertical offset.
     */
    public interface IBaseKnowledgeDetailListener {
        void scroll(int scrollY);

        void itemClick(String masterType);
    }
}
