/*
 * Top-level assign screen with two tabbed pages, homework and flip class, held in a ViewPager
 * whose page fragments come from getFragment. The page index mCurrentPosition indexes both the
 * title array and the color list. Each page change recolors the action bar, the right-hand title
 * text and the host activity's status bar, then asks the new page to update from the activity.
 * Title-bar taps go to whichever page is current through IAssignFragment, so both page fragments
 * must implement it.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.interfaces.IAssignFragment;
import net.fenrezo.xuelets.homework.view.TextViewTableLayout;

public class AssignFragment extends XLBaseFragment implements View.OnClickListener {
    public static final String TAG = AssignFragment.class.getSimpleName();
    private XLActionbarLayout mActionbarLayout;

    /**
     * Color resource ids: index 0 for the first page, index 1 for the second. The list must stay
     * the same length as mPageTitleArray.
     */
    private ArrayList<Integer> mIntegers;
    /**
     * Kept in the fragment instance, so when the views are rebuilt, initViews restores the saved
     * page and its colors.
     */
    protected int mCurrentPosition = 0;

    private ViewPager mViewPager;
    private String[] mPageTitleArray = new String[]{"布置作业", "翻转课堂"};

    private XLFragmentPagerAdapter mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_assign;
    }

    @Override
    protected void initViews() {
        //titlebar颜色
        mIntegers = new ArrayList<>(2);
        mIntegers.add(R.color.color4285f4);
        mIntegers.add(R.color.color_009688);

        //左上角图标
        bindViewWithClick(R.id.title_left_image);
        //右上角文字
        final TextView titleRightTextView = bindView(R.id.title_right_text);
        // AutoSingleClickListener with a duration of 2000 throttles the button, so repeated taps
        // within that window do not reach the current page twice.
        titleRightTextView.setOnClickListener(new AutoSingleClickListener() {
            @Override
            public int getDuration() {
                return 2000;
            }

            @Override
            public void onSingleClick(View v) {
                getCurrentFragment().onClick(v);
            }
        });
        titleRightTextView.setTextColor(getResources().getColor(R.color.color4285f4));
        mActionbarLayout = bindView(R.id.xl_circle_bar_homework);
        final TextViewTableLayout tabLayout = bindView(R.id.tabLayout);
        tabLayout.setBgSelectorList(mIntegers);

        mViewPager = bindView(R.id.viewpager);
        mActionbarLayout.setTitle("布置作业");
        mActionbarLayout.adjustVerticalMargin(titleRightTextView, 67, 10, 16);
        titleRightTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_white));

        // Page count and page titles both come from mPageTitleArray, and page fragments come from
        // getFragment.
        mPagerAdapter = new XLFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mPageTitleArray.length;
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                return getFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArray[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mActionbarLayout.setTitle(mPageTitleArray[position]);

                // The color list is indexed by the new page: selecting page 1 applies color_009688
                // to the bar, the text and the status bar.
                mActionbarLayout.setBackgroundColor(getResources().getColor(mIntegers.get(mCurrentPosition)));
                titleRightTextView.setTextColor(getResources().getColor(mIntegers.get(mCurrentPosition)));
                ((AssignHomeworkActivity) getActivity()).setStatusBarColor(getResources().getColor(mIntegers.get(mCurrentPosition)));
                // Lets the newly visible page refresh from the activity's current state.
                getCurrentFragment().updateViews(((AssignHomeworkActivity) getActivity()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 is already the default, so colors are reapplied only when a different page was
        // saved.
        if (mCurrentPosition != 0) {
            mViewPager.setCurrentItem(mCurrentPosition);
            titleRightTextView.setTextColor(getResources().getColor(mIntegers.get(mCurrentPosition)));
            ((AssignHomeworkActivity) getActivity()).setStatusBarColor(getResources().getColor(mIntegers.get(mCurrentPosition)));
            mActionbarLayout.setBackgroundColor(getResources().getColor(mIntegers.get(mCurrentPosition)));
        }
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AssignHomeworkActivity) getActivity()).setStatusBarColor(getResources().getColor(mIntegers.get(mCurrentPosition)));
    }

    /**
     * Any position other than 0 or 1 falls back to a homework page.
     */
    private XLBaseFragment getFragment(int position) {
        BaseAssignHomeFragment fragment;
        switch (position) {
            case 0:
                fragment = new AssignHomeworkFragment();
                break;
            case 1:
                fragment = new AssignFlipClassFragment();
                break;
            default:
                fragment = new AssignHomeworkFragment();
                break;
        }
        return fragment;
    }


    @Override
    public void onClick(View v) {
        int clickViewId = v.getId();
        // Only the left image is handled here; the right text has its own throttled listener.
        if (clickViewId == R.id.title_left_image) {
            //布置作业返回
            getCurrentFragment().onClick(v);
        }
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String type, Object data) {
        return true;
    }

    public IAssignFragment getCurrentFragment() {
        // Asks the pager adapter for the fragment at the current position and casts it, so every
        // page must implement IAssignFragment.
        return (IAssignFragment) mPagerAdapter.instantiateItem(mViewPager, mCurrentPosition);
    }

    public int getCurrentFragmentIndex() {
        return mCurrentPosition;
    }

}
