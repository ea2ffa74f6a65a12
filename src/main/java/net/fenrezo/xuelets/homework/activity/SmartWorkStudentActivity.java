/*
 * Shows a student's view of one smart homework assignment as a tab pager that starts with a single
 * question tab. It grows to question, achievement and wrong-question tabs once refreshAdapter
 * reports the work finished or a completed student. initParams reads the work id from the
 * notification or the launch intent, and initViews then builds the adapter, whose fragments all
 * receive that id. Page selection and the finished flag decide what the title's right-hand button
 * shows. Its click either opens sharing or forwards a communicate action, with the unit id stored
 * by setWorkDetail, to the achievement fragment.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.HomeWorkWrongQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.SmartStudentQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.SmartWorkClassDetailFragment;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailStu;

@XLRouteAnno("homeWork/smartWorkStudentActivity")
public class SmartWorkStudentActivity extends XLBaseNotifySwipeBackActivity implements ViewPager.OnPageChangeListener {

    public static final String ACTION_RESET_TITLE = "ACTION_RESET_TITLE";
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String TAG_COMMUNICATE = "TAG_COMMUNICATE";

    private static final int TAB_QUESTION = 0;
    private static final int TAB_ACHIEVEMENT = 1;

    /**
     * Tab titles; getPageTitle reads them by position. Only one entry is added at start, and
     * refreshAdapter appends the other two, so the list's size tracks how many tabs exist.
     */
    private ArrayList<String> titles = new ArrayList<>(3);

    private BaseFragmentPagerAdapter<String, XLBaseFragment> mBaseFragmentPagerAdapter;

    private NoScrollViewPager mPager;
    private AlphaTabsIndicator mAlphaTabsIndicator;

    private String mWorkId;
    /**
     * Index of the selected page, set in onPageSelected and 0 until then. It decides whether the
     * right-hand button shares or opens communication.
     */
    private int mCurrentIndex;
    private RE_SmartWorkDetailStu.WrapperBean mWorkDetail;

    public TextView mTvTitle, mTvRight;
    public View mViewToAnswer;
    private View mViewShadow;

    /**
     * Set by refreshAdapter; the share button on the question tab is shown only while this is
     * true.
     */
    private boolean mIsFinished = false;

    public static void start(Context context, String workId) {
        Intent intent = new Intent(context, SmartWorkStudentActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_smartwork_stu);
        setStatusBarColor(getResources().getColor(R.color.color_156df0));
    }

    @Override
    protected void initParams() {
        super.initParams();

        // A notification id wins over the intent extra; if neither source supplies one, mWorkId
        // stays null and is passed on as null.
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
        } else {
            if (getIntent() != null) {
                mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            }

        }
        // Only the question title is added here, so the pager starts with one tab.
        titles.add("题目");
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.title_text);

        mViewToAnswer = bindViewWithClick(R.id.tv_to_answer);
        mPager = bindView(R.id.vp_smartQuestion_stu);
        mSwipeBackHelper.addIgnoredViews(new View[]{mPager});
        mPager.addOnPageChangeListener(this);
        mAlphaTabsIndicator = bindView(R.id.tab_studentQuestion_smart);
        mViewShadow = bindView(R.id.shadow_smartStudent);
        mTvRight = bindViewWithClick(R.id.title_right_text);
        // Kept hidden until refreshShareTitle or showCommunicate decides its role.
        mTvRight.setVisibility(View.GONE);

        initAdapter();
    }

    private void initAdapter() {

        // Guard so that a repeated initViews call reuses the existing adapter instead of attaching
        // a second one.
        if (mBaseFragmentPagerAdapter == null) {
            mBaseFragmentPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), titles) {

                @NonNull
                @Override
                public XLBaseFragment createFragment(int index, String item) {
                    // Index 0 gives the question fragment and 1 the class detail fragment; any
                    // other index, in practice 2, falls through to the wrong-question fragment.
                    switch (index) {
                        case TAB_QUESTION:
                            return SmartStudentQuestionFragment.newInstance(mWorkId);
                        case TAB_ACHIEVEMENT:
                            return SmartWorkClassDetailFragment.newInstance(mWorkId, "", null);

                    }
                    return HomeWorkWrongQuestionFragment.newSmartInstance(mWorkId, "", null);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }
            };
            mPager.setAdapter(mBaseFragmentPagerAdapter);
            mAlphaTabsIndicator.setupWithViewPager(mPager);
        }
    }

    public void refreshAdapter(boolean isFinished, boolean hasCompleteStu) {
        // Tabs are added only while the pager holds one child. For example, refreshAdapter(true,
        // false) on a fresh screen appends two titles for three tabs, and a later call finds more
        // children and skips, so titles are not duplicated.
        if ((isFinished || hasCompleteStu) && mPager.getChildCount() == 1) {
            titles.add("成绩");
            titles.add("错题");
            mBaseFragmentPagerAdapter.notifyDataSetChanged();
            // The indicator is cleared and re-initialised so its tab views match the enlarged
            // adapter.
            mAlphaTabsIndicator.removeAllViews();
            mAlphaTabsIndicator.init();
            findViewById(R.id.fr_tabsSmartContainer).setVisibility(View.VISIBLE);
        }

        // The flag is updated on every call, even when no tabs were added, and the button is
        // refreshed to match it.
        mIsFinished = isFinished;
        refreshShareTitle();
    }

    public void setWorkDetail(RE_SmartWorkDetailStu.WrapperBean workDetail) {
        mWorkDetail = workDetail;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.title_left_image == id) {
            finish();
        } else if (R.id.title_right_text == id) {
            // On the achievement tab the button means communicate. The unit id is null if
            // setWorkDetail has not been called yet, and nothing happens if that page's fragment
            // is not a SmartWorkClassDetailFragment.
            if (mCurrentIndex == 1) {
                XLBaseFragment fragment = mBaseFragmentPagerAdapter.getExistFragment(1);
                if (fragment instanceof SmartWorkClassDetailFragment) {
                    fragment.doAction("ACTION_GO_COMMUNICATE",
                            mWorkDetail != null ? mWorkDetail.unitId : null);
                }
            } else {
                onShareClick();
            }
        } else if (R.id.tv_to_answer == id) {
            onToAnswerClick();
        }
    }

    public void onShareClick() {
        HomeWorkHelper.openSmartWorkShare(this, "", mWorkId);
    }

    public void onToAnswerClick() {
        SmartWorkQuestionActivity.startAnswer(this, null, mWorkId);
    }


    public void onSummaryClick() {
        // With only the question tab the count is 1, so the call does nothing.
        if (mBaseFragmentPagerAdapter.getCount() > 1) {
            mPager.setCurrentItem(1);
        }
    }

    /**
     * Turns the right-hand button into a visible communicate button; its text, tag, icon,
     * background and color replace the share styling.
     */
    private void showCommunicate() {
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("交流");
        mTvRight.setTag(TAG_COMMUNICATE);
        mTvRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_homework_communication, 0, 0, 0);
        mTvRight.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        mTvRight.setBackgroundDrawable(null);
        mTvRight.setTextColor(getResources().getColor(R.color.white));
    }

    private void refreshShareTitle() {
        // Only the question tab gets the share styling; on other tabs the button is left as
        // onPageSelected set it.
        if (mCurrentIndex == TAB_QUESTION) {
            mTvRight.setText("分享");
            mTvRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_student_share, 0, 0, 0);
            mTvRight.setCompoundDrawablePadding(DisplayUtil.dip2px(6));
            // Visible only when the work is finished and the user-limit check for this code
            // returns false; otherwise hidden.
            if (mIsFinished && !UserLimitManager.getInstance().isUserLimit("201020")) {
                mTvRight.setVisibility(View.VISIBLE);
            } else {
                mTvRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the switch so a later onClick sees the page now selected.
        mCurrentIndex = position;
        switch (position) {
            case TAB_QUESTION:
                refreshShareTitle();
                mViewShadow.setVisibility(View.GONE);
                break;
            case TAB_ACHIEVEMENT:
                showCommunicate();
                mViewShadow.setVisibility(View.VISIBLE);
                break;
            // The wrong-question tab has no right-hand button; like the achievement tab it shows
            // the shadow view.
            default:
                mTvRight.setVisibility(View.GONE);
                mViewShadow.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
