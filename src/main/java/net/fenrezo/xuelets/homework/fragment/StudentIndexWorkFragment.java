/*
 * Hosts the student's homework home screen as a ViewPager of homework and exam pages, plus a
 * quality-evaluation page for users who are not high school, with tabs bound in the parent's tab
 * layout. initParams fixes the tab count before initViews builds the adapter. mCurrentPosition,
 * updated on each page change, decides the action bar's right image, which red point is cleared
 * and whether the exam countdown runs. Badge keys are rebound after every tab-layout binding.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.UserInfoUtils;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.fragment.QualityEvalFragment;

public class StudentIndexWorkFragment extends BaseMainFragment {
    public static StudentIndexWorkFragment newInstance() {
        return new StudentIndexWorkFragment();
    }

    private static final int INDEX_WORK_LIST_FRAGMENT = 0;
    private static final int INDEX_EXAM_FRAGMENT = 1;
    private static final int INDEX_QUALITY_EVAL_FRAGMENT = 2;

    private static final String INDEX_WORK_LIST_TITLE = "作业";
    private static final String INDEX_EXAM_TITLE = "考试";
    private static final String INDEX_QUALITY_EVAL = "素质评价";

    private FixCountFragmentPagerAdapter<XLBaseFragment> mXLFragmentPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Either 2 or 3; set in initParams and used both as the adapter's page count and to decide
     * whether the third badge is bound.
     */
    private int mTabCount;

    /**
     * Index of the page last selected; it stays 0, the homework list, until the first page change.
     */
    private int mCurrentPosition;
    /**
     * Kept from createFragment so the page listener can start or stop the exam countdown; it is
     * null until the adapter creates the exam page.
     */
    private IndexExamFragment mIndexExamFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_index_homework;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // High school users get only homework and exam, so the quality-evaluation page at index 2
        // is never created.
        mTabCount = UserInfoUtils.isHighSchool() ? 2 : 3;
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_main_homework);
        mXLFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), mTabCount) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // Positions outside 0 to 2 leave this null.
                XLBaseFragment fragment = null;
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        fragment = IndexWorkListFragment.newInstance();
                        break;
                    case INDEX_EXAM_FRAGMENT:
                        mIndexExamFragment = IndexExamFragment.newInstance();
                        fragment = mIndexExamFragment;
                        break;
                    case INDEX_QUALITY_EVAL_FRAGMENT:
                        fragment = QualityEvalFragment.newInstance();
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = "";
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        // Visibility follows the selected page in mCurrentPosition, not the
                        // position whose title is asked for. The image is therefore visible only
                        // while the homework list is shown.
                        StudentIndexWorkFragment.this.mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(mCurrentPosition == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);
                        title = INDEX_WORK_LIST_TITLE;
                        break;
                    case INDEX_EXAM_FRAGMENT:
                        StudentIndexWorkFragment.this.mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(mCurrentPosition == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);
                        title = INDEX_EXAM_TITLE;
                        break;
                    case INDEX_QUALITY_EVAL_FRAGMENT:
                        title = INDEX_QUALITY_EVAL;
                        break;
                }
                return title;
            }
        };
        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stored first because disabledRedPointAndUpdate reads it to choose the red-point
                // key.
                mCurrentPosition = position;
                disabledRedPointAndUpdate();
                mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(position == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);
                if (mIndexExamFragment != null) {
                    // Selecting the exam page refreshes it and starts its countdown, and leaving
                    // it stops the countdown.
                    if (mCurrentPosition == INDEX_EXAM_FRAGMENT) {
                        mIndexExamFragment.doAction("REFRESH_AND_COUNT_DOWN", null);
                    } else {
                        mIndexExamFragment.doAction("STOP_COUNT_DOWN", null);
                    }
                }
            }
        });
        mParent.getTabLayout().bindViewPager(mViewPager);
        bindRedPointKey();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object obj) {
        boolean isDispatch = false;
        switch (action) {
            case "ACTION_RESET_VIEWPAGER":
                if (mParent != null && mParent.getTabLayout() != null && mViewPager != null) {
                    mParent.getTabLayout().bindViewPager(mViewPager);
                    // Badge keys are rebound right after the tab layout so red points stay
                    // attached after a reset.
                    bindRedPointKey();
                    isDispatch = true;
                }
                break;
            case "ACTION_START_FILTER":
                // The filter reaches the primary page only on the homework list. The case then
                // falls into default and returns false even when forwarded.
                if (mCurrentPosition == INDEX_WORK_LIST_FRAGMENT) {
                    mXLFragmentPagerAdapter.getCurrentPrimaryItem().doAction(action, obj);
                }
            default:
                break;
        }
        return isDispatch;
    }

    @Override
    public void scrollToTop() {
        if (mXLFragmentPagerAdapter != null) {
            dispatchScrollToTop(mXLFragmentPagerAdapter.getCurrentPrimaryItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every return this reapplies the image visibility and clears the current page's red
        // point, as onPageSelected does on a page change.
        mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(mCurrentPosition == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);
        disabledRedPointAndUpdate();
    }

    private void disabledRedPointAndUpdate() {
        // Maps the page to its key: 1 gives "R_EXAM", 2 gives "R_EVALUATION", and 0 or any other
        // value gives "R_WORK".
        String key = mCurrentPosition == INDEX_EXAM_FRAGMENT ? "R_EXAM" : mCurrentPosition == INDEX_QUALITY_EVAL_FRAGMENT ? "R_EVALUATION" : "R_WORK";
        RedPointManager.getInstance().disableAndUpdateRedNode(key);
    }

    private void bindRedPointKey() {
        mParent.getTabLayout().bindBadgeKey(INDEX_WORK_LIST_FRAGMENT, "R_WORK");
        mParent.getTabLayout().bindBadgeKey(INDEX_EXAM_FRAGMENT, "R_EXAM");
        // With 2 tabs there is no page at index 2, so its badge is not bound.
        if (mTabCount == 3) {
            mParent.getTabLayout().bindBadgeKey(INDEX_QUALITY_EVAL_FRAGMENT, "R_EVALUATION");
        }
    }
}
