/*
 * Shows two rank-list pages under tabs, one for the grade and one for the whole country, each a
 * RankListFragment that differs only by the boolean passed to newInstance. The tab layout is bound
 * to the pager so that the tabs follow the adapter's pages and titles, and the back icon closes
 * the screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.RankListFragment;

public class SmartCoachRankListActivity extends XLBaseSwipeBackActivity {
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    /**
     * Tab titles indexed by page position; the length must stay equal to the adapter's count of 2.
     */
    private String[] mPageTitle = {"年级", "全国"};


    public static void start(Context context) {
        Intent starter = new Intent(context, SmartCoachRankListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_coach_rank_list);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mXLTabLayoutV2 = bindView(R.id.table_sc_rankList);
        mViewPager = bindView(R.id.vp_rankList);

        // The pager is added to the swipe-back helper's ignored views, as on the smart coach prop
        // screen.
        mSwipeBackHelper.addIgnoredViews(mViewPager);

        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 2) {


            @Override
            @NonNull
            protected XLBaseFragment createFragment(int position) {
                // Position 0 passes false; any other position passes true.
                if (position == 0) {
                    return RankListFragment.newInstance(false);
                }
                return RankListFragment.newInstance(true);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitle[position];
            }

        };

        mViewPager.setAdapter(mPagerAdapter);
        // Bound after setAdapter, so the pager already has its two pages and titles.
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

}
