/*
 * Shows a student's homework, exam and (outside high school) quality-evaluation lists as swipeable
 * tabs, with two tabs for high-school users and three otherwise. initParams works out the tab
 * count and the start page, which may come from a notification's "tab" parameter. initViews uses
 * both values to build the fixed-count pager, so it expects initParams to have run first.
 * Selecting a page or resuming the activity clears that tab's red-point key, and the same keys
 * drive the tab badges. Page changes also start the exam fragment's countdown on the exam tab and
 * stop it on the other tabs.
 */
package net.fenrezo.xuelets.homework.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.UserInfoUtils;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.IndexExamFragment;
import net.fenrezo.xuelets.homework.fragment.IndexWorkListFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualityEvalFragment;

@XLRouteAnno("homeWork/studentHomeWorkList")
//学生作业考试列表
public class StudentIndexWorkActivity extends XLBaseNotifySwipeBackActivity {

    private static final String INDEX_WORK_LIST_TITLE = "作业";
    private static final String INDEX_EXAM_TITLE = "考试";
    private static final String INDEX_QUALITY_EVAL = "素质评价";

    /**
     * Values accepted in the notification "tab" parameter, each mapped to one of the page
     * positions below.
     */
    private static final String PAGE_ID_WORK = "work";
    private static final String PAGE_ID_EXAM = "exam";
    private static final String PAGE_ID_EVAL = "eval";

    /**
     * Page positions, matched by the switches in createFragment, getPageTitle and
     * disabledRedPointAndUpdate, and by the badge bindings.
     */
    private static final int INDEX_WORK_LIST_FRAGMENT = 0;
    private static final int INDEX_EXAM_FRAGMENT = 1;
    private static final int INDEX_QUALITY_EVAL_FRAGMENT = 2;

    /**
     * Page shown when the views are built; stays 0 unless a valid notification tab overrides it.
     */
    private int mInitPageIndex = 0;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;

    private FixCountFragmentPagerAdapter<XLBaseFragment> mXLFragmentPagerAdapter;

    /**
     * Kept so the page listener can start or stop its countdown; null until the adapter first
     * creates the exam page.
     */
    private IndexExamFragment mIndexExamFragment;   //考试

    /**
     * 2 for high-school users (no quality-evaluation tab), otherwise 3; fixes the adapter's page
     * count.
     */
    private int mTabCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_student_index_work);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mTabCount = UserInfoUtils.isHighSchool() ? 2 : 3;

        // Only notification launches can pick a start tab; an empty or unrecognised value leaves
        // the default 0.
        if (mIsFromNotification) {
            String param = getNotifyParam("tab");
            if (!TextUtils.isEmpty(param)) {
                if (CommonUtil.equals(param, PAGE_ID_WORK)) {
                    mInitPageIndex = INDEX_WORK_LIST_FRAGMENT;
                } else if (CommonUtil.equals(param, PAGE_ID_EXAM)) {
                    mInitPageIndex = INDEX_EXAM_FRAGMENT;
                } else if (CommonUtil.equals(param, PAGE_ID_EVAL)) {
                    mInitPageIndex = INDEX_QUALITY_EVAL_FRAGMENT;
                }
            }
        }
        // Clamps a tab that does not exist for this user, e.g. "eval" gives 2, but a high-school
        // user has only 2 tabs, so it falls back to 0.
        if (mInitPageIndex >= mTabCount) {
            mInitPageIndex = 0;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLTabLayoutV2 = bindView(R.id.xlab_layout);
        mXLTabLayoutV2.enableBadge();
        mViewPager = bindView(R.id.vp_content);
        // Horizontal swipes on the pager must change pages, not trigger swipe-back closing of the
        // activity.
        getSwipeBackHelper().addIgnoredViews(mViewPager);
        // The page count is mTabCount, so position 2 (quality evaluation) is only requested when
        // three tabs exist.
        mXLFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mTabCount) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                XLBaseFragment fragment = null;
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        fragment = IndexWorkListFragment.newInstance();
                        break;
                    case INDEX_EXAM_FRAGMENT:
                        // The created instance is stored so onPageSelected can reach the exam
                        // fragment later.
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
                        title = INDEX_WORK_LIST_TITLE;
                        break;
                    case INDEX_EXAM_FRAGMENT:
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
                // Stored first because disabledRedPointAndUpdate picks its key from
                // mCurrentPosition.
                mCurrentPosition = position;
                disabledRedPointAndUpdate();
                // Before the exam page has been created there is no countdown to start or stop.
                if (mIndexExamFragment == null) {
                    return;
                }
                // The countdown runs only while the exam tab is selected; moving to any other tab
                // stops it.
                if (position == INDEX_EXAM_FRAGMENT) {
                    mIndexExamFragment.doAction("REFRESH_AND_COUNT_DOWN", null);
                } else {
                    mIndexExamFragment.doAction("STOP_COUNT_DOWN", null);
                }
            }
        });
        mXLTabLayoutV2.bindViewPager(mViewPager);
        bindRedPointKey();
        // Called after the listener is attached, so a non-zero start page goes through
        // onPageSelected and clears its red point.
        mViewPager.setCurrentItem(mInitPageIndex);
    }

    @Override
    public void scrollToTop() {
        if (mXLFragmentPagerAdapter != null) {
            dispatchScrollToTop(mXLFragmentPagerAdapter.getCurrentPrimaryItem());
        }
    }

    /**
     * Last selected page, starting at 0, so a resume before any selection clears the work red
     * point.
     */
    private int mCurrentPosition;

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground clears the red point of the tab being shown.
        disabledRedPointAndUpdate();
    }

    /**
     * Maps the current page to its red-point key; position 1 gives R_EXAM, 2 gives R_EVALUATION,
     * and any other position gives R_WORK.
     */
    private void disabledRedPointAndUpdate() {
        String redPoint;
        if (mCurrentPosition == INDEX_EXAM_FRAGMENT) {
            redPoint = "R_EXAM";
        } else if (mCurrentPosition == INDEX_QUALITY_EVAL_FRAGMENT) {
            redPoint = "R_EVALUATION";
        } else {
            redPoint = "R_WORK";
        }

        RedPointManager.getInstance().disableAndUpdateRedNode(redPoint);
    }

    private void bindRedPointKey() {
        mXLTabLayoutV2.bindBadgeKey(INDEX_WORK_LIST_FRAGMENT, "R_WORK");
        mXLTabLayoutV2.bindBadgeKey(INDEX_EXAM_FRAGMENT, "R_EXAM");
        // The evaluation badge is bound only when that third tab exists.
        if (mTabCount == 3) {
            mXLTabLayoutV2.bindBadgeKey(INDEX_QUALITY_EVAL_FRAGMENT, "R_EVALUATION");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The title bar's back image closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
