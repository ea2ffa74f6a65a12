/*
 * Runs a two-page schedule screen whose pages are both CourseScheduleWrapFragment instances: a
 * "my" page created with an empty class id and a class page created with the currently chosen
 * class id. Once views exist, bindDatas requests the class list. On success the screen resets to
 * the first page and fills a dropdown on the action bar's right text view with the classes. On
 * failure the loading indicator shows the error, and its reload callback repeats the request.
 * Picking a class stores its id in mCurClassId and forwards ACTION_SWITCH_CLASS to the class page,
 * but only if that page's fragment already exists. The dropdown text is visible only on the class
 * page, and only while the class list is non-empty.
 */
package net.fenrezo.xuelets.app.user.course.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.course.fragment.CourseScheduleWrapFragment;
import net.fenrezo.xuelets.app.user.course.model.RE_GetClassList;
import net.fenrezo.xuelets.app.user.util.Api;

public class CourseScheduleActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private XLActionbarLayout mXLActionbarLayout;
    private NoScrollViewPager mVpPager;
    private AlphaTabsIndicator mTabsIndicator;

    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Page titles in tab order; the array length (2) also fixes the adapter's page count, so its
     * order must match TAB_COURSE_MY and TAB_COURSE_CLASS.
     */
    private String[] mTitleArray = new String[]{"我的课表", "班级课表"};
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    private List<RE_GetClassList.WrapperBean> mClassList;
    /**
     * Starts empty and is set to the first class's id by proceedData; the class page fragment
     * copies whatever value this holds at the moment it is created.
     */
    private String mCurClassId = "";

    public static final int TAB_COURSE_MY = 0;
    public static final int TAB_COURSE_CLASS = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, CourseScheduleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_schedule);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionBar_course_schedule);
        mVpPager = bindView(R.id.vp_courseSchedule_content);
        mTabsIndicator = bindView(R.id.ll_courseSchedule_tab);

        FrameLayout bottomTabLayout = bindView(R.id.fl_courseSchedule_bottomTab);
        mLoadingIndicatorView = bindView(R.id.loading_courseSchedule_layout);
        // Registers this activity as the reload listener, so onErrorReLoadData runs, and hands the
        // indicator the pager and the bottom tab container.
        mLoadingIndicatorView.readyForWork(this, mVpPager, bottomTabLayout);

        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mTitleArray.length) {
            @Override
            @NonNull
            protected XLBaseFragment createFragment(int position) {
                XLBaseFragment targetFragment;
                switch (position) {
                    case TAB_COURSE_MY:
                        // An empty class id makes CourseScheduleFragment take its
                        // getResultByTeacher branch instead of a per-class request.
                        targetFragment = CourseScheduleWrapFragment.newInstance("");
                        break;
                    case TAB_COURSE_CLASS:
                        targetFragment = CourseScheduleWrapFragment.newInstance(mCurClassId);
                        break;
                    // Never reached with a fixed count of two pages; it keeps targetFragment
                    // definitely assigned for the compiler.
                    default:
                        targetFragment = CourseScheduleWrapFragment.newInstance(mCurClassId);
                }
                return targetFragment;
            }

            @Override
            public CharSequence getPageTitle(int position, Object extraData) {
                return mTitleArray[position];
            }
        };

        mVpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TextView tvRight = mXLActionbarLayout.getTitleRightTextView();
                switch (position) {
                    case TAB_COURSE_MY:
                        // Tab colours are set by hand here; fetchData repeats the same colouring
                        // for the first page.
                        mTabsIndicator.getTabView(TAB_COURSE_MY).setBackgroundColor(getResources().getColor(R.color.color4285f4));
                        mTabsIndicator.getTabView(TAB_COURSE_CLASS).setBackgroundColor(Color.WHITE);
                        tvRight.setVisibility(View.GONE);
                        break;
                    case TAB_COURSE_CLASS:
                        mTabsIndicator.getTabView(TAB_COURSE_MY).setBackgroundColor(Color.WHITE);
                        mTabsIndicator.getTabView(TAB_COURSE_CLASS).setBackgroundColor(getResources().getColor(R.color.color4285f4));
                        // With no known classes there is nothing to pick, so the selector stays
                        // hidden even on the class page.
                        if (!CommonUtil.isEmpty(mClassList)) {
                            tvRight.setVisibility(View.VISIBLE);
                        } else {
                            tvRight.setVisibility(View.GONE);
                        }
                        break;
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mVpPager.setNoScroll(true);
        mVpPager.setAdapter(mPagerAdapter);
        mTabsIndicator.setupWithViewPager(mVpPager);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }


    private void fetchData() {
        mLoadingIndicatorView.loading();
        Api.ready.getClassList().requestV2(this, new ReqCallBackV2<RE_GetClassList>() {
            @Override
            public void onReqSuccess(RE_GetClassList result) {
                mLoadingIndicatorView.success();
                proceedData(result.wrapper);
                // ViewPager does not fire onPageSelected when the requested item is already
                // current, so the tab colours and the selector visibility below are reset directly
                // rather than relying on the listener.
                mVpPager.setCurrentItem(0);
                mTabsIndicator.getTabView(TAB_COURSE_MY).setBackgroundColor(getResources().getColor(R.color.color4285f4));
                mTabsIndicator.getTabView(TAB_COURSE_CLASS).setBackgroundColor(Color.WHITE);
                mXLActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
                // Runs after proceedData so pages rebuilt from here on see the updated
                // mCurClassId.
                mPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    /**
     * Stores the list even when it is empty, and onPageSelected reads it to decide selector
     * visibility; an empty list returns early, leaving the selector text and mCurClassId
     * unchanged.
     */
    private void proceedData(List<RE_GetClassList.WrapperBean> wrapperBeans) {
        mClassList = wrapperBeans;

        if (CommonUtil.isEmpty(mClassList)) {
            return;
        }

        List<KeyValuePair> array = new ArrayList<>();
        for (RE_GetClassList.WrapperBean wrapperBean : mClassList) {
            array.add(new KeyValuePair(wrapperBean.classId, wrapperBean.className));
        }


        // Defaults to the first class, matching selectPosition(0) below; e.g. classes [A with id
        // 11, B with id 12] give the text "A" and mCurClassId "11".
        mXLActionbarLayout.getTitleRightTextView().setText(mClassList.get(0).className);
        mCurClassId = mClassList.get(0).classId;
        new PopWindowTextHelper.Builder(mXLActionbarLayout.getTitleRightTextView(), array, R.mipmap.ic_select_white_arrow_down,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String menuKey, String menuContent) {
                        // The id is stored before the lookup, so if the class page has not been
                        // created yet, its later createFragment call still picks up the chosen
                        // class.
                        mCurClassId = menuKey;
                        // Returns null when the class page has not been built, in which case
                        // nothing is forwarded.
                        XLBaseFragment fragment = mPagerAdapter.getExistFragment(TAB_COURSE_CLASS);
                        if (fragment != null) {
                            fragment.doAction(CourseScheduleWrapFragment.ACTION_SWITCH_CLASS, mCurClassId);
                        }
                    }
                })
                .goneWhenEmpty(true)
                .selectPosition(0)
                .build().go();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The title's left image acts as the back control and closes the screen.
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Called by the loading indicator after an error; the whole class list is requested again.
        fetchData();
    }
}
