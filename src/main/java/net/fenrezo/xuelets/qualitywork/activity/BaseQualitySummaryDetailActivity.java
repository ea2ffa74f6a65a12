/*
 * Base screen for summary details: a ViewPager of fragments under a tab strip, with an action bar
 * and a loading indicator. initViews binds the views, hands the pager to the loading indicator,
 * then builds an adapter whose pages come from the subclass's getFragment and whose titles come
 * from mPageTitles. When a reload is requested, the indicator shows loading and bindDatas runs
 * again; finish is done by the back image in the title bar.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.xuelets.homework.R;

public abstract class BaseQualitySummaryDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    protected XLActionbarLayout mActionbarLayout;
    protected XLTabLayoutV2 mXLTabLayoutV2;
    protected LoadingIndicatorView mIndicatorView;
    protected BaseFragmentPagerAdapter mPagerAdapter;
    protected ViewPager mViewPager;
    /**
     * Titles read by position for the tabs, so there must be one entry for each page index shown.
     */
    protected List<String> mPageTitles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_quality_summary_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindView(R.id.vp_statistics_viewPager);
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_statistics_actionBar);
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.xl_statistics_tabindicator);
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.load_statistics_indicator);
        // Registers this activity as the indicator's listener, which receives onErrorReLoadData.
        mIndicatorView.readyForWork(this, mViewPager);
        // Runs after mViewPager and mXLTabLayoutV2 are bound, since both are used there.
        initAdapter();
    }

    private void initAdapter() {
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String item) {
                return BaseQualitySummaryDetailActivity.this.getFragment(position, item);
            }

            @Override
            public CharSequence getPageTitle(int position, String item) {
                // Reads the title from mPageTitles by position rather than from item.
                return mPageTitles.get(position);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    /**
     * Supplies the fragment for each page; item is the title at that position.
     */
    protected abstract XLBaseFragment getFragment(int position, String item);


    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Shows loading before refetching, so subclasses' bindDatas must hide or update the indicator.
     */
    @Override
    public void onErrorReLoadData() {
        mIndicatorView.loading();
        bindDatas();
    }


}
