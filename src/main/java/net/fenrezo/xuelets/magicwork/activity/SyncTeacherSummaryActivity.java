/*
 * Shows a lesson's summary to a teacher as two swipeable tabs, a ranking page and an exercise
 * page, each built from the lesson id in the launch intent. The pager adapter asks
 * generateViewPagerFragment for each page and getFragmentPageTitle for its tab label, and the tab
 * layout is bound to the pager after the adapter is set. onPageSelected keeps track of the
 * selected page index.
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
import net.fenrezo.xuelets.magicwork.fragment.TeacherSyncSummaryExeFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherSyncSummaryRankingFragment;

public class SyncTeacherSummaryActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {

    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    /**
     * start never puts this extra, so screens launched through it read the default of 2.
     */
    private static final String ARGS_APP_TYPE = "ARGS_APP_TYPE";
    private int mType;
    private String mLessonId;
    /**
     * Starts at 0, so the first tab is shown at setup; onPageSelected keeps it current.
     */
    private int mCurrentPosition;
    private XLTabLayout mTabLayout;
    private ViewPager mViewPager;
    private XLFragmentPagerAdapter mAdapter;


    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, SyncTeacherSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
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
        mType = getIntent().getIntExtra(ARGS_APP_TYPE, 2);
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
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }

            // Must match the positions handled by generateViewPagerFragment and
            // getFragmentPageTitle.
            @Override
            public int getCount() {
                return 2;
            }
        };

        mViewPager.setAdapter(mAdapter);
        // Registered so that each page change is recorded in mCurrentPosition.
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    /**
     * Position 0 gives the ranking page and 1 the exercise page; any other position falls back to
     * ranking.
     */
    XLBaseFragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment;
        switch (position) {
            case 0:
                fragment = TeacherSyncSummaryRankingFragment.newInstance(mLessonId);
                break;
            case 1:
                fragment = TeacherSyncSummaryExeFragment.newInstance(mLessonId);
                break;
            default:
                fragment = TeacherSyncSummaryRankingFragment.newInstance(mLessonId);
                break;
        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Only the back arrow is handled, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Positions other than 0 and 1 get an empty title.
     */
    String getFragmentPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "排行榜";
                break;
            case 1:
                title = "挑战情况";
                break;
        }
        return title;
    }
}
