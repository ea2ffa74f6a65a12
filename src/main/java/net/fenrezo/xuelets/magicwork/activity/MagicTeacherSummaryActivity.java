/*
 * Shows a teacher's summary of one lesson as tabs in a ViewPager. The isUnitBack intent flag
 * decides the page count: three tabs (ranking, challenge status, error-prone knowledge points)
 * when false, and only the first two when true. The pager adapter gets pages from
 * generateViewPagerFragment and titles from getFragmentPageTitle, and both switch on the same
 * positions 0–2, so they must stay in step with getCount. onPageSelected records the current tab
 * in mCurrentPosition.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicKnowledgePointFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicSummaryExeFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicSummaryRankingFragment;

/**
 * 魔法作业老师汇总
 */
public class MagicTeacherSummaryActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ISUNITBACK = "isUnitBack";

    private XLTabLayout mTabLayout;
    private ViewPager mViewPager;

    private XLFragmentPagerAdapter mAdapter;
    /**
     * Starts at 0, so the first tab is shown when the pager is set up; after that it follows
     * onPageSelected.
     */
    private int mCurrentPosition;

    private String mLessonId;
    private boolean isUnitBack;

    public static void start(Context context, String lessonId, boolean isUnitBack) {
        Intent intent = new Intent(context, MagicTeacherSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ISUNITBACK, isUnitBack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_teacher_summary);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        // A missing extra defaults to false, which gives all three tabs.
        isUnitBack = getIntent().getBooleanExtra(ISUNITBACK,false);
    }

    @Override
    protected void initViews() {
        mTabLayout = bindView(R.id.tabLayout_ranking);
        mViewPager = bindView(R.id.viewPager_ranking);

        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getFragmentItem(int position) {
                return generateViewPagerFragment(position);
            }

            @Override
            public int getCount() {
                // When isUnitBack is true the count is 2, so position 2, the knowledge-point page,
                // is never requested.
                return !isUnitBack  ? 3 : 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, so every page stays created once it has loaded.
        mViewPager.setOffscreenPageLimit(!isUnitBack  ? 3 : 2);
        mViewPager.addOnPageChangeListener(this);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    /**
     * Positions outside 0–2 return null, but getCount never asks for them.
     */
    XLBaseFragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = TeacherMagicSummaryRankingFragment.newInstance(mLessonId);
                break;
            case 1:
                fragment = TeacherMagicSummaryExeFragment.newInstance(mLessonId);
                break;
            case 2:
                fragment = TeacherMagicKnowledgePointFragment.newInstance(mLessonId);
                break;
        }

        return fragment;
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Any other position gets an empty title.
     */
    String getFragmentPageTitle(int position) {
        String result = "";
        switch (position) {
            case 0:
                result = "排行榜";
                break;
            case 1:
                result = "挑战情况";
                break;
            case 2:
                result = "易错知识点";
                break;
        }
        return result;
    }
}
