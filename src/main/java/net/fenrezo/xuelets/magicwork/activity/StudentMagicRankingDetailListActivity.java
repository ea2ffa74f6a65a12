/*
 * Shows a student's ranking details in tabs, one ViewPager page per tab. The number of tabs comes
 * from the lesson id and app type. With no lesson there are 2 tabs (class and national rank). App
 * type 1 gives 4 tabs, or 3 when returning from a unit; every other type gives 3. For app type 1,
 * each fragment gets the book and lesson ids and loads its own data. For app type 2, this activity
 * fetches class and global rankings, converts them into StudentRankBean lists and hands them to
 * the first two tabs. The selected page is tracked in mCurrentPosition, which initViews uses to
 * pick the starting page.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterMagicStudentPracticeDetailFragment;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterMagicStudentRankFragment;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterStudentPracticeDetailFragment;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterStudentRankFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicKnowledgePointFragment;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassBookRankForStudent;
import net.fenrezo.xuelets.magicwork.model.StudentRankBean;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class StudentMagicRankingDetailListActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_LESSON_NAME = "PARAM_LESSON_NAME";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_ISUNITBACK = "PARAM_ISUNITBACK";


    private String mBookId;
    private String mLessonId;
    private String mLessonName;
    /**
     * The value 1 selects the fragments that load their own data. The value 2, the default, makes
     * this activity fetch the rankings itself.
     */
    private int mAppType;
    private boolean isUnitBack;

    /**
     * onPageSelected updates this field and initViews applies it. It starts at 0.
     */
    private int mCurrentPosition;

    /**
     * These lists are passed by reference to the class and national rank fragments and are filled
     * by getStudentRankList.
     */
    List<StudentRankBean> mClassRankList = new ArrayList<>();
    List<StudentRankBean> mGlobalRankList = new ArrayList<>();

    private XLFragmentPagerAdapter mAdapter;

    /**
     * This overload sends no lesson id, so getCount returns 2 and only the two ranking tabs
     * appear.
     */
    public static void show(Activity context, String bookId, int appType) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        show(context, appType, intent, StudentMagicRankingDetailListActivity.class);
    }

    /**
     * isUnitBack only matters when the lesson id is non-empty and appType is 1, where it drops the
     * fourth tab.
     */
    public static void show(Activity context, String bookId, String lessonId, String lessonName, int appType, boolean isUnitBack) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_LESSON_NAME, lessonName);
        intent.putExtra(PARAM_LESSON_ID, lessonId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        intent.putExtra(PARAM_ISUNITBACK, isUnitBack);
        show(context, appType, intent, StudentMagicRankingDetailListActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_sync_student_summary);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mLessonId = getIntent().getStringExtra(PARAM_LESSON_ID);
        mLessonName = getIntent().getStringExtra(PARAM_LESSON_NAME);
        // If no app type is supplied, the default of 2 means this activity fetches the rankings
        // itself.
        mAppType = getIntent().getIntExtra(PARAM_APP_TYPE, 2);
        isUnitBack = getIntent().getBooleanExtra(PARAM_ISUNITBACK, false);

        // Only app type 2 fetches here. Type 1 fragments get their ids through newInstance and
        // fetch on their own.
        if (mAppType == 2) {
            getBookRankForStudent();
        }

    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = bindView(R.id.title_bar);
        // The lesson name is the title; a fixed title is used when it is null or empty.
        String title = TextUtils.isEmpty(mLessonName) ? "挑战排名" : mLessonName;
        actionbarLayout.setTitle(title);

        XLTabLayout mTitleTabLayout = bindView(R.id.tabLayout_ranking);
        ViewPager mViewPager = bindView(R.id.viewPager_ranking);

        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getFragmentItem(int position) {
                return generateViewPagerFragment(position);
            }

            @Override
            public int getCount() {
                // The tab count is worked out like this. An empty lesson id gives 2 whatever the
                // type. appType 1 with isUnitBack gives 3, hiding the knowledge-point page at
                // index 3; appType 1 without it gives 4. Any other type gives 3.
                if (TextUtils.isEmpty(mLessonId)) {

                    return 2;

                }
                if (mAppType == 1) {

                    return isUnitBack ? 3 : 4;
                } else {
                    return 3;
                }

            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        mTitleTabLayout.setupWithViewPager(mViewPager);
        // The page is set after the tab layout is linked, so the tabs follow it; on first open
        // this is page 0.
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    /**
     * Maps a page index to a new fragment. For types other than 1, the rank fragments receive the
     * shared lists when they are created. Position 3 returns null for those types, but getCount
     * only reaches 4 when mAppType is 1.
     */
    private Fragment generateViewPagerFragment(int position) {
        XLBaseFragment currentFragment = null;
        switch (position) {
            case 0:
                if (mAppType == 1) {
                    currentFragment = AppCenterMagicStudentRankFragment.newInstance(mBookId, mLessonId, mAppType, AppCenterMagicStudentRankFragment.RANK_TYPE_CLASS);
                } else {
                    AppCenterStudentRankFragment studentRankFragment = new AppCenterStudentRankFragment();
                    studentRankFragment.setData(mClassRankList);
                    currentFragment = studentRankFragment;
                }
                break;
            case 1:
                if (mAppType == 1) {
                    currentFragment = AppCenterMagicStudentRankFragment.newInstance(mBookId, mLessonId, mAppType, AppCenterMagicStudentRankFragment.RANK_TYPE_COUNTRY);
                } else {
                    AppCenterStudentRankFragment studentRankFragment = new AppCenterStudentRankFragment();
                    studentRankFragment.setData(mGlobalRankList);
                    currentFragment = studentRankFragment;
                }
                break;
            case 2:
                if (mAppType == 1) {
                    currentFragment = AppCenterMagicStudentPracticeDetailFragment.newInstance(mLessonId);
                } else {
                    currentFragment = AppCenterStudentPracticeDetailFragment
                            .newInstance(mLessonId);
                }
                break;
            case 3:
                if (mAppType == 1) {
                    currentFragment = TeacherMagicKnowledgePointFragment.newInstance(mLessonId);
                }
                break;
            default:
                break;
        }

        return currentFragment;
    }

    private CharSequence getFragmentPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "班级排行";
                break;
            case 1:
                // The national tab uses its 30-day title only when no lesson is given, matching
                // the two-tab case.
                title = TextUtils.isEmpty(mLessonId) ? "30天全国排行" : "全国排行";
                break;
            case 2:
                title = "挑战情况";
                break;
            case 3:
                title = "易错知识点";
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * 学生排行
     */
    private void getBookRankForStudent() {
        displayLoadingDlg("加载中...");
        // parentId stays null unless the logged-in user is a parent, in which case it is the id
        // for that role.
        String parentId = null;
        if (LoginManager.getInstance().isParent()) {
            parentId = LoginManager.getInstance().getIdByRole();
        }
        MagicApi.ready
                .getSyncClassBookRankForStudent(mBookId, mLessonId, parentId)
                .requestV2(this, new ReqCallBackV2<RE_GetSyncClassBookRankForStudent>() {
                    @Override
                    public void onReqSuccess(RE_GetSyncClassBookRankForStudent result) {
                        dismissLoadingDlg();
                        if (result != null) {
                            // The class list is converted without school names and the global list
                            // with them; both are appended to the field lists.
                            getStudentRankList(result.getClassRankList(), mClassRankList, false);
                            getStudentRankList(result.getGlobalTopRankList(), mGlobalRankList, true);
                        }
                        ((AppCenterStudentRankFragment) mAdapter.getItem(0)).setData(mClassRankList);
                        ((AppCenterStudentRankFragment) mAdapter.getItem(1)).setData(mGlobalRankList);
                    }

                    @Override
                    public void onReqFailed(String errCode, String errorMessage) {
                        dismissLoadingDlg();
                        // The loading dialog is dismissed on both success and failure, so it never
                        // stays up after a reply.
                        ToastUtil.xToast(errCode, R.string.alert_send_fail);
                    }
                });
    }

    /**
     * Appends converted entries to studentRankBeanList. A null or empty source adds nothing, and
     * null entries or entries with an empty student id are skipped. For example, 3 entries with
     * one empty id add 2 beans. The school name is copied only when isGlobal is true.
     */
    private void getStudentRankList(List<RE_GetSyncClassBookRankForStudent.ClassRankListBean> rankListBeanList, List<StudentRankBean> studentRankBeanList, boolean isGlobal) {
        if (rankListBeanList != null && rankListBeanList.size() > 0) {
            StudentRankBean studentRankBean;
            for (RE_GetSyncClassBookRankForStudent.ClassRankListBean classRankListBean : rankListBeanList) {
                if (classRankListBean != null && !TextUtils.isEmpty(classRankListBean.getStudentId())) {
                    studentRankBean = new StudentRankBean();
                    studentRankBean.setStuId(classRankListBean.getStudentId());
                    studentRankBean.setClassRank(classRankListBean.getClassRank());
                    studentRankBean.setGlobalRank(classRankListBean.getGlobalRank());
                    studentRankBean.setStuName(classRankListBean.getStudentName());
                    if (isGlobal) {
                        studentRankBean.setSchoolName(classRankListBean.getSchoolName());
                    }
                    studentRankBean.setIconUrl(classRankListBean.getIcon());
                    studentRankBean.setTotalScore(classRankListBean.getTotalScore());
                    studentRankBeanList.add(studentRankBean);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the selected page so initViews can return to it.
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
