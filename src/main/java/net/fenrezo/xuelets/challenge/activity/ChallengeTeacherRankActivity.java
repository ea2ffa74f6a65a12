/*
 * Teacher version of the challenge ranking screen, opened through the "challenge/teacherRank"
 * route. It builds on ChallengeRankActivity and adds a teacher header, an orange bar, a grade
 * picker and a button that opens a web page. When onComplete fires, it sets four ranking tabs,
 * selects the first grade, binds the pager and builds the grade list. A pull on the sticky layout
 * sends "CODE_REFRESH" to the fragment at mCurrentPosition, which the page listener keeps current.
 * Picking a grade writes mSelectorHelper.mGradeNum and calls onSelectionChange.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.challenge.model.GradeInfo;

@XLRouteAnno("challenge/teacherRank")
public class ChallengeTeacherRankActivity extends ChallengeRankActivity {

    /**
     * Grade rows kept for reuse between popups; it stays null until initGradeLinear runs, and
     * until then showGradePop does nothing.
     */
    private LinearLayout mGradeLinear;

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViewWithClick(R.id.iv_challenge_rankBtn);
        // Tells the sticky layout which header, tab strip, pager and sticky top views take part in
        // its scrolling.
        mStickyNavLayout.bindKeyViewId(R.id.ll_challengeTeacher_header,
                R.id.table_layout_challenge_rank, R.id.vp_challenge_rankViewPager, R.id.sticky_top_head);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mTvChallengeGrade.setOnClickListener(this);
        mActionBarChallengeRanking.setBackgroundColor(0xFFFF7800);
        setStatusBarColor(0xFFFF7800);
        mFbChallengeAction.setVisibility(View.VISIBLE);
        mStickyNavLayout.addRefreshListener(new StickyRefreshListenerHelper.OnRefreshListener() {
            @Override
            public boolean onRefresh(StickyRefreshListenerHelper listenerHelper) {
                // Only the fragment at mCurrentPosition gets the refresh code, and only if the
                // adapter has already created it.
                if (mXLFragmentPagerAdapter != null) {
                    XLBaseFragment fragment = mXLFragmentPagerAdapter.getExistFragment(mCurrentPosition);
                    if (fragment != null) {
                        fragment.doAction("CODE_REFRESH", "");
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initHeadView() {
        super.initHeadView();
        final View rootView = View.inflate(this, R.layout.header_challenge_teacher, null);
        // Inserted at index 0 so the teacher header sits above whatever the base class put in the
        // container.
        mLlChallengeContainer.addView(rootView, 0);
    }

    @Override
    protected void onRankTypeChange() {
        super.onRankTypeChange();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_challenge_grade) {
            showGradePop();
        } else if (v.getId() == R.id.iv_challenge_rankBtn) {
            CommonWebViewActivity.start(this, "积分夺宝", mRootUrl);
        }
    }

    private void showGradePop() {
        if (mGradeLinear == null) {
            return;
        }
        // The popup is 10dp wider than the grade label and shifted up 8dp, so it drops down just
        // under the label.
        new XLPopup.Builder(this, mTvChallengeGrade)
                .setLayout(mGradeLinear)
                .setWidth(mTvChallengeGrade.getMeasuredWidth() + DisplayUtil.dip2px(10))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View popupView, final PopupWindow popupWindow) {
                        // One listener serves every row. The row's tag holds the grade number set
                        // in initGradeLinear and its text becomes the label before the popup
                        // closes and the selection reloads.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSelectorHelper.mGradeNum = (String) v.getTag();
                                mTvChallengeGrade.setText(((TextView) v).getText());
                                popupWindow.dismiss();
                                onSelectionChange(false, true);
                            }
                        };
                        for (int i = 0; i < mGradeLinear.getChildCount(); i++) {
                            mGradeLinear.getChildAt(i).setOnClickListener(listener);
                        }
                    }
                }).build().showAsDropDown();
    }

    /**
     * Grows the row list to match the grade count but never removes rows, and rows without grade
     * data are hidden. For example, with 3 rows and 5 grades it adds 2 rows. With 3 rows and 2
     * grades, addCount is -1, no rows are added, and the third row is hidden when getGrade(2)
     * returns null.
     */
    void initGradeLinear() {
        if (mGradeLinear == null) {
            mGradeLinear = new LinearLayout(this);
            mGradeLinear.setOrientation(LinearLayout.VERTICAL);
            mGradeLinear.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        }
        int gradeSize = mSelectorHelper.getGradeSize();
        int linearSize = mGradeLinear.getChildCount();
        int addCount = gradeSize - linearSize;
        for (int i = 0; i < addCount; i++) {
            mGradeLinear.addView(initGradeText());
        }
        for (int i = 0; i < mGradeLinear.getChildCount(); i++) {
            TextView gradeText = (TextView) mGradeLinear.getChildAt(i);
            GradeInfo info = mSelectorHelper.getGrade(i);
            if (info == null) {
                gradeText.setVisibility(View.GONE);
            } else {
                gradeText.setVisibility(View.VISIBLE);
                gradeText.setText(info.name);
                gradeText.setTag(String.valueOf(info.grade));
            }
        }
    }

    private TextView initGradeText() {
        TextView gradeText = new TextView(this);
        int padding = DisplayUtil.dip2px(10);
        gradeText.setBackgroundColor(Color.WHITE);
        gradeText.setPadding(padding, padding, padding, padding);
        gradeText.setTextColor(Color.BLACK);
        return gradeText;
    }

    @Override
    public void onComplete(boolean isSucceed) {
        super.onComplete(isSucceed);
        // Titles and range codes are parallel arrays, so title i labels the page for range code i,
        // and the third title is the helper's area name.
        mPageTitleArr = new String[]{"任课班级", "全国", mSelectorHelper.areaName, "本校"};
        mRankRangeArr = new String[]{"class", "global", "area", "school"};

        // Takes the first grade as the default, so at least one grade must exist when loading
        // completes.
        GradeInfo gradeInfo = mSelectorHelper.getGrade(0);
        mSelectorHelper.mGradeNum = String.valueOf(gradeInfo.getGrade());
        mTvChallengeGrade.setText(gradeInfo.getName());
        // The pager is bound before the grade rows are built, and the default grade is already set
        // when the pages are made.
        bindViewPager();
        initGradeLinear();
    }

    @Override
    void initViewpagerAdapter() {
        // The page count is the length of mRankRangeArr, four here, and page i gets range code i
        // together with the shared selector helper.
        mXLFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mRankRangeArr.length) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArr[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return ChallengeStudentRankingFragment.newInstance(mSelectorHelper, mRankRangeArr[position]);
            }
        };
        mVpChallengeRankViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentPosition in step with the visible page, so a pull refresh reaches
                // the fragment on screen.
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void challengeRefreshComplete() {
        // Ends the sticky layout's pull-refresh animation when a ranking refresh finishes.
        mStickyNavLayout.refreshComplete();
    }
}
