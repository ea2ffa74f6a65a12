/*
 * Hosts the teacher's homework home screen as a two-page ViewPager, with the homework list first
 * and the question bank second, whose tabs are bound in the parent's tab layout. initViews builds
 * and binds the adapter. After that, doAction, refreshFabState and scrollToTop find the page
 * through mViewPager.getCurrentItem() and forward work to the fragment the adapter already holds
 * there. Each page change refreshes the parent's floating action button for the visible page.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.xuelets.homework.R;

public class MainHomeWorkTeaFragment extends BaseMainFragment {

    private static final int INDEX_WORK_LIST_FRAGMENT = 0;
    private static final int INDEX_QUELIB_FRAGMENT = 1;
    /**
     * Passed to the adapter as its fixed page count; it must stay in step with the two INDEX_
     * constants handled in createFragment and getPageTitle.
     */
    private static final int FRAGMENT_COUNT = 2;

    private static final String INDEX_WORK_LIST_TITLE = "作业";
    private static final String INDEX_QUELIB_TITLE = "题库";

    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mXLFragmentPagerAdapter;

    public static MainHomeWorkTeaFragment newInstance() {
        return new MainHomeWorkTeaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_index_homework;
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_main_homework);
        mXLFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), FRAGMENT_COUNT) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                BaseMainFragment fragment;
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        fragment = IndexWorkListFragment.newInstance();
                        break;
                    case INDEX_QUELIB_FRAGMENT:
                        fragment = IndexQuesLibFragment.newInstance();
                        break;
                    // Any position beyond the two known pages falls back to a new homework list
                    // page, so this never returns null.
                    default:
                        fragment = IndexWorkListFragment.newInstance();
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Both known pages hide the action bar's right title image as a side effect of
                // asking for their title. Other positions get an empty title and leave the image
                // alone.
                String title = "";
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(View.GONE);
                        title = INDEX_WORK_LIST_TITLE;
                        break;
                    case INDEX_QUELIB_FRAGMENT:
                        mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(View.GONE);
                        title = INDEX_QUELIB_TITLE;
                        break;
                }
                return title;
            }
        };
        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshFabState();
            }
        });
        mParent.getTabLayout().bindViewPager(mViewPager);
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object obj) {
        // Concatenating with "" turns a null action into the text "null", which matches no case.
        // The switch therefore cannot throw on null, and the method returns false.
        switch ("" + action) {
            case "ACTION_RESET_VIEWPAGER":
                if (mParent != null && mParent.getTabLayout() != null && mViewPager != null) {
                    mParent.getTabLayout().bindViewPager(mViewPager);
                    return true;
                }
                break;
            case "ACTION_ON_FAB_CLICK":
            // Both FAB actions go unchanged to the fragment on the current page, and its result
            // becomes this method's result.
            case "ACTION_IS_SHOW_FAB":
                if (mXLFragmentPagerAdapter != null) {
                    XLBaseFragment fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
                    return XLBaseFragment.doAction(fragment, action, obj);
                }
                break;
        }
        return false;
    }

    private void refreshFabState() {
        if (mParent != null) {
            // Passes the current page index so the parent can choose the button for that page;
            // this is skipped when there is no parent.
            mParent.getFab(this).changeFab(mViewPager.getCurrentItem(), this);
        }
    }

    @Override
    public void scrollToTop() {
        if (mXLFragmentPagerAdapter != null) {
            dispatchScrollToTop(mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()));
        }
    }
}
