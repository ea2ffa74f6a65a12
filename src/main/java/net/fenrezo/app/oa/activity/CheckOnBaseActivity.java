/*
 * Abstract base for the tabbed check-on screens. It inflates a shared layout and binds the action
 * bar, loading view, pager and tab strip in initViews. It then builds a pager adapter whose titles
 * come from mPageTitles and whose pages are made by the subclass's getFragment. The tab strip is
 * tied to the pager after the adapter is set, and the back image closes the screen.
 */
package net.fenrezo.app.oa.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.oa.R;

public abstract class CheckOnBaseActivity extends XLBaseNotifyActivity {
    protected XLActionbarLayout mActionbarLayout;
    protected LoadingIndicatorView mLoadingIndicatorView;
    protected ViewPager mViewPager;
    protected XLTabLayoutV2 mXLTabLayoutV2;
    protected BaseFragmentPagerAdapter mPagerAdapter;
    /**
     * This list is passed to the adapter and read by position in getPageTitle, so each index must
     * match the page built for that position.
     */
    protected List<String> mPageTitles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_on_base);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) bindView(R.id.vp_checkOnBase_viewPager);
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_checkOnBase_actionBar);
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.xl_checkOnBase_tab);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_checkOnBase_view);

        initAdapter();
    }

    /**
     * Runs inside initViews, after the pager and tab views are bound, because it uses both.
     */
    private void initAdapter() {
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String item) {
                // Each page is made on demand by the subclass, with the position and the title
                // item at that position.
                return getFragment(position, item);
            }

            @Override
            public CharSequence getPageTitle(int position, String item) {
                return mPageTitles.get(position);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // Bound after setAdapter so the tab strip can read the adapter's pages and titles.
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    /**
     * Must return a fragment for each position; title is the entry of mPageTitles at that
     * position.
     */
    protected abstract XLBaseFragment getFragment(int position, String title);

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    /**
     * Handles only the back image; subclasses that override this need to keep the finish call if
     * they want back to work.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }
}
