/*
 * Hosts a two-page ViewPager (work list and exam) that is bound to the parent's tab layout. It
 * shows the parent's action bar right icon only while the work list page is current.
 * mCurrentPosition is the shared state: it is written on page selection and read by title
 * building, onResume, filter forwarding and scroll-to-top. The exam page is kept once the adapter
 * creates it, so page changes can start or stop its countdown. doAction and scrollToTop forward
 * commands to the page now shown.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.extension.base.BaseIndexPageScrollFragment;
import net.fenrezo.xuelets.homework.R;

public class MainHomeWorkFragment extends BaseIndexPageScrollFragment {

    private static final int INDEX_WORK_LIST_FRAGMENT = 0;
    private static final int INDEX_EXAM_FRAGMENT = 1;

    private static final String INDEX_WORK_LIST_TITLE = "作业";
    private static final String INDEX_EXAM_TITLE = "考试";

    private static final int FRAGMENT_COUNT = 2;


    private ViewPager mViewPager;
    private XLFragmentPagerAdapter<XLBaseFragment> mXLFragmentPagerAdapter;
    /**
     * Starts at 0, the work list page, and changes only in onPageSelected.
     */
    private int mCurrentPosition;

    public static MainHomeWorkFragment newInstance() {
        return new MainHomeWorkFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mian_homework;
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_main_homework);
    }

    /**
     * Stays null until the adapter first builds the exam page.
     */
    private IndexExamFragment mIndexExamFragment;

    @Override
    public void bindDatas() {
        mXLFragmentPagerAdapter = new XLFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return FRAGMENT_COUNT;
            }

            @Override
            protected XLBaseFragment getFragmentItem(int position) {
                // Positions other than 0 and 1 would yield null, but getCount limits requests to
                // those two.
                BaseIndexPageScrollFragment indexThemeFragment = null;
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        indexThemeFragment = IndexWorkListFragment.newInstance();
                        break;
                    case INDEX_EXAM_FRAGMENT:
                        mIndexExamFragment = IndexExamFragment.newInstance();
                        indexThemeFragment = mIndexExamFragment;
                        break;
                }
                return indexThemeFragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = "";
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        // Building the title also refreshes the filter icon for the current tab;
                        // only the work list tab uses it.
                        mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(mCurrentPosition == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);
                        title = INDEX_WORK_LIST_TITLE;
                        break;
                    case INDEX_EXAM_FRAGMENT: {
                        // Uses the same test as the work list case, so the icon follows the
                        // current page, not the title being built. For example, building the exam
                        // title while on page 0 still shows the icon.
                        mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(mCurrentPosition == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);
                        title = INDEX_EXAM_TITLE;
                        break;
                    }
                }
                return title;
            }
        };

        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                //筛选按钮的显示.在顶部显示，点第一个tab页面出现
                mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(
                        position == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE
                                : View.GONE);

                // No countdown command is sent before the exam page exists.
                if (mIndexExamFragment != null) {
                    if (position == INDEX_EXAM_FRAGMENT) {
                        mIndexExamFragment.doAction("REFRESH_AND_COUNT_DOWN", null);
                    } else {
                        mIndexExamFragment.doAction("STOP_COUNT_DOWN", null);
                    }
                }

            }
        });
        mParent.getTabLayout().setupWithViewPager(mViewPager);

    }

    @Override
    protected void initParams(@Nullable Bundle arg) {
        super.initParams(arg);
    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_RESET_VIEWPAGER":
                // Returns true only when all three references exist and the switch is made;
                // otherwise it returns false.
                if (mParent != null && mParent.getTabLayout() != null && mViewPager != null) {
                    mParent.getTabLayout().switchViewPager(mViewPager);
                    return true;
                }
                break;
            case "ACTION_START_FILTER":
                // The action is forwarded only from the work list page. This case continues into
                // default, so the call returns false either way.
                if (mCurrentPosition == INDEX_WORK_LIST_FRAGMENT) {
                    mXLFragmentPagerAdapter.getMyFragment(mCurrentPosition).doAction(action, data);
                }
            default:
                return false;
        }
        return false;
    }


    @Override
    public void scrollToTop() {
        if (mXLFragmentPagerAdapter == null) {
            return;
        }
        XLBaseFragment item = mXLFragmentPagerAdapter.getMyFragment(mCurrentPosition);
        // Guards against the adapter returning no page for the current position.
        if (item != null) {
            item.doAction("ACTION_SCROLL_TOP", null);
        }
    }

    @Override
    public void onResume() {
        // Reapplies the icon from mCurrentPosition on resume, since onPageSelected does not run at
        // that point.
        super.onResume();
        //筛选按钮的显示.在顶部显示，点第一个tab页面出现
        mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(mCurrentPosition == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);
    }

}
