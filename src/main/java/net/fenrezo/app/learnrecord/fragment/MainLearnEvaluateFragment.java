/*
 * Hosts two pages in a view pager, the learn record page and the competition page, and ties them
 * to the parent's tab layout and floating button. Actions sent to this fragment are either handled
 * here, to rebind the tabs, or forwarded to the page in view. Red-point badges are refreshed
 * whenever a page is selected or the fragment resumes.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.app.learnrecord.R;

public class MainLearnEvaluateFragment extends BaseMainFragment {

    /**
     * Page index of the coaching page, which carries the R_COACH badge.
     */
    private static final int INDEX_COACH_FRAGMENT = 0;

    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    public static MainLearnEvaluateFragment newInstance() {
        return new MainLearnEvaluateFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_main_learnevaluate;
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_main_learneva);
        // The pager has a fixed count of 2 pages, and each page is created by index.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 2) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int index) {
                switch (index) {
                    case 1:
                        return SmartCompetitionFragment.newInstance(false);
                    default:
                        // Any index other than 1 gets the learn record page, whether or not the
                        // user is a parent.
                        return LoginManager.getInstance().isParent() ? IndexLearnRecordFragment.newInstance() : IndexLearnRecordFragment.newInstance();
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 1:
                        return "提分赛";
                    default:
                        return "智能辅导";
                }
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // On each page change, refreshes the badges and tells the parent's floating button which
        // page is shown.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateRedPoint();
                if (mParent != null) {
                    mParent.getFab(MainLearnEvaluateFragment.this).changeFab(position, MainLearnEvaluateFragment.this);
                }
            }
        });

        setTabWithViewPager();
    }

    private void setTabWithViewPager() {
        // Binds the parent's tab layout to this pager, then puts the badge on the coaching tab;
        // the reset action in doAction calls this again.
        mParent.getTabLayout().bindViewPager(mViewPager);
        bindRedPointKey();
    }

    @Override
    public boolean doAction(String action, Object param) {
        switch (action) {
            case "ACTION_RESET_VIEWPAGER":
                // Rebinds only when the parent, its tab layout and the pager all exist, and
                // returns false otherwise so the caller knows nothing was done.
                if (mParent != null && mParent.getTabLayout() != null && mViewPager != null) {
                    setTabWithViewPager();
                    return true;
                }
                return false;
        }
        // Every other action goes to the fragment currently in view, if the adapter has already
        // created it.
        if (mViewPager != null && mPagerAdapter != null) {
            XLBaseFragment fragment = mPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
            return XLBaseFragment.doAction(fragment, action, param);
        }
        return false;

    }

    @Override
    public void scrollToTop() {
        if (mViewPager != null && mPagerAdapter != null) {
            XLBaseFragment fragment = mPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
            dispatchScrollToTop(fragment);
        }
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRedPoint();
    }

    private void updateRedPoint() {
        // Before initViews runs the pager is null, so the coaching page is assumed.
        int position = (mViewPager == null ? 0 : mViewPager.getCurrentItem());
        // A parent viewing the coaching page has the R_COACH badge turned off; every other case
        // refreshes the badges from the server.
        if (position == INDEX_COACH_FRAGMENT && LoginManager.getInstance().isParent()) {
            RedPointManager.getInstance().disableAndUpdateRedNode("R_COACH");
        } else {
            RedPointManager.getInstance().updateFromServer();
        }
    }


    private void bindRedPointKey() {
        mParent.getTabLayout().bindBadgeKey(INDEX_COACH_FRAGMENT, "R_COACH");
    }

}
