/*
 * Shows the student-facing challenge ranking screen: a header with the avatar, achievement, score,
 * rank and remaining challenge counts, above a sticky pager of ranking ranges. It builds on
 * ChallengeRankActivity and reads and writes that class's protected state (mSelectorHelper,
 * mRankRangeArr, mPageTitleArr, mCurrentPosition, the pager adapter). Data arrives through
 * onComplete, which on the first success fills the range arrays and binds the pager. Each page
 * fragment then hands its own user record to setUserInfo, and only the visible page's record
 * reaches the header. Scroll callbacks from the sticky layout show or hide the floating action
 * button, and a ChallengeReduceCountEvent from the bus re-runs callMerge for non-teachers until
 * onDestroy unregisters it.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.challenge.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.challenge.model.ChallengeUserInfo;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeRedPoint;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;

import rx.functions.Action1;
import rx.Observable;

/**
 * The rank type held in mSelectorHelper drives the header: type 1 switches it to class mode, and
 * several branches below act only for personal type 0.
 */
@XLRouteAnno("challenge/studentRank")
public class ChallengeStudentRankActivity extends ChallengeRankActivity {

    private TextView mTvSubject;
    private ImageButton mIvShare;

    private TextView mTvAchievement;
    private TextView mTvAchievementCheck;

    private ImageView mIvHeader;
    private ImageView mIvAchievement;
    private ImageView mIvAchievementSmall;
    private TextView mTvChallengeDescSubject;
    private TextView mTvChallengeDescClassMate;

    private VerticalTitleTextView mVTRank;
    private VerticalTitleTextView mVTCount;
    private VerticalTitleTextView mVTScore;
    private LinearLayout mLlBtContainer;
    private FrameLayout mFrameLayout;
    private View mCircleView;

    /**
     * Scroll offset at which the floating action button appears. Zero means it has not been
     * measured yet, so toggleShowFab computes it lazily after the views have been laid out.
     */
    private int mTriggerHeight;

    /**
     * Record shown in the header. It starts empty and setUserInfo replaces it, carrying over
     * isClassType because onRankTypeChange owns that flag, not the fragment data.
     */
    private ChallengeUserInfo userInfo = new ChallengeUserInfo();
    @SaveInstance
    private String mRankTittle = "全国排行";
    /**
     * Prefix for the score and rank captions: the class label in class mode, empty otherwise.
     */
    private String mPreTittle = "";
    private Observable<ChallengeReduceCountEvent> mObservable;

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mFrameLayout = (FrameLayout) bindView(R.id.ll_challengeContainer);
        bindViewWithClick(R.id.tv_challenge_history);
        bindViewWithClick(R.id.tv_defence_history);
        mCircleView = bindView(R.id.view_defence_circle);

        // Tells the sticky layout which views are the header, tab strip, pager and container, so
        // it can scroll the header away and pin the tabs.
        mStickyNavLayout.bindKeyViewId(R.id.ll_challengeContainer_header, R.id.table_layout_challenge_rank, R.id.vp_challenge_rankViewPager, R.id.ll_challengeContainer);
        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int totalDy) {

            }

            @Override
            public void onHeadScroll(StickyNavLayout stickyNavLayout, int curHeadScrollY) {
                // Head scroll and scroll stop feed the same offset check, so the button follows
                // the header while dragging and settles on the final offset.
                toggleShowFab(curHeadScrollY);
            }

            @Override
            public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int totalDy) {
                toggleShowFab(totalDy);
            }
        });
        mStickyNavLayout.addRefreshListener(new StickyRefreshListenerHelper.OnRefreshListener() {
            @Override
            public boolean onRefresh(StickyRefreshListenerHelper helper) {
                // Pull-to-refresh is forwarded only to the fragment already created at the current
                // position. The progress bar replaces the title's right view until
                // challengeRefreshComplete swaps them back.
                if (mXLFragmentPagerAdapter != null) {
                    XLBaseFragment existFragment = mXLFragmentPagerAdapter.getExistFragment(mCurrentPosition);
                    if (existFragment != null) {
                        existFragment.doAction("CODE_REFRESH", "");
                        mProgressBar.setVisibility(View.VISIBLE);
                        mTvTittleRight.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        //header
        mTvTimeSubject = (TextView) bindView(R.id.tv_challengeTime_subject);
        mTvAchievement = (TextView) bindView(R.id.tv_challengeAchievement);
        mTvAchievementCheck = (TextView) bindViewWithClick(R.id.tv_challengeAchievement_check);
        mTvChallengeDescSubject = (TextView) bindView(R.id.tv_challengeDesc_subject);
        mTvChallengeDescClassMate = (TextView) bindView(R.id.tv_challengeDesc_classMate);
        mIvHeader = (ImageView) bindView(R.id.iv_challengeHeader);
        mIvAchievement = (ImageView) bindView(R.id.iv_challengeAchievement);
        mIvShare = (ImageButton) bindViewWithClick(R.id.iv_challengeShare);
        mIvAchievementSmall = (ImageView) bindView(R.id.iv_small_challengeAchievement);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mTvAchievementCheck, mIvShare);

        // The share button is hidden when UserLimitManager reports a limit for this code, and
        // shown otherwise.
        if (UserLimitManager.getInstance().isUserLimit("302020")) {
            mIvShare.setVisibility(View.GONE);
        } else {
            mIvShare.setVisibility(View.VISIBLE);
        }

        //header中间处
        mVTScore = (VerticalTitleTextView) bindView(R.id.ll_challengeScores);
        mVTCount = (VerticalTitleTextView) bindView(R.id.ll_challengeCount);
        mVTRank = (VerticalTitleTextView) bindView(R.id.ll_challengeRank);

        bindViewWithClick(R.id.tv_challengeStudent);
        mTvSubject = (TextView) bindViewWithClick(R.id.tv_challengeSubject);
        mLlBtContainer = (LinearLayout) bindView(R.id.ll_challengeItems);

        // The subscription delivers on the main thread so callMerge can touch views. Events are
        // ignored while mSelectorHelper is still null, and teachers never trigger the reload.
        mObservable = RxBusManager.getInstance().register(ChallengeReduceCountEvent.class);
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<ChallengeReduceCountEvent>() {
            @Override
            public void call(ChallengeReduceCountEvent event) {
                if (mSelectorHelper != null && !LoginManager.getInstance().isTeacher()) {
                    callMerge(false);
                }
            }
        });

        setStatusBarColor(getResources().getColor(R.color.bg_challenge_student));
        // The button starts hidden and only toggleShowFab shows it, once the header has scrolled
        // past the trigger height.
        mFbChallengeAction.hide();
        mTvChallengeGrade.setVisibility(View.GONE);
        mTvSubject.setText("普通挑战");
        updateSubject();

        // Without saved state, or while the range arrays are unset, binding waits for onComplete.
        // After recreation with restored arrays, the pager is bound here directly.
        if (mSaveInstanceState == null || mRankRangeArr == null) {
            return;
        }
        bindViewPager();
    }

    private void toggleShowFab(int curHeadScrollY) {
        if (mTriggerHeight == 0) {
            // Example: a 600 px container minus a 40 px description and a 120 px button row gives
            // 440, so the button shows from 440 px of scroll. If the views report zero heights,
            // the result stays 0 and is computed again on the next call.
            mTriggerHeight = mFrameLayout.getHeight() - mTvChallengeDescSubject.getHeight() - mLlBtContainer.getHeight();
        }
        if (curHeadScrollY >= mTriggerHeight) {
            mFbChallengeAction.show();
        } else {
            mFbChallengeAction.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on every resume, so coming back from another screen refreshes the defence
        // dot.
        showGreenPoint();
    }

    private void showGreenPoint() {
        // Requests the defence red-point state for the current subject. The dot is visible only
        // when result.wrapper is true, and a failed request hides it.
        ChallengeApi.ready.redPointOfDefend(mSubjectId)
                .requestV2(this, new ReqCallBackV2<RE_ChallengeRedPoint>() {
                    @Override
                    public void onReqSuccess(RE_ChallengeRedPoint result) {
                        mCircleView.setVisibility(result.wrapper ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mCircleView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onSelectionChange(boolean isFirstLoad, boolean isSubjectChanged) {
        super.onSelectionChange(isFirstLoad, isSubjectChanged);
        // After the base class handles the selection, this runs callMerge(false), the same call
        // the reduce-count event makes.
        callMerge(false);
    }

    @Override
    protected void initHeadView() {
        super.initHeadView();
        // Inserted at index 0 so the student header sits above whatever the base class put into
        // mLlChallengeContainer.
        View view = View.inflate(this, R.layout.header_challenge_student, null);
        mLlChallengeContainer.addView(view, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the same observable instance that initViews registered.
        RxBusManager.getInstance().unregister(ChallengeReduceCountEvent.class, mObservable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_challengeSubject) {
            // Both challenge entries are gated by needUpGrade. When it returns true, the click
            // goes no further.
            if (needUpGrade(v)) {
                return;
            }
            goChallengeSubject();
        } else if (id == R.id.tv_challengeStudent) {
            if (needUpGrade(v)) {
                return;
            }
            goChallengeStudent();
        } else if (id == R.id.tv_challengeAchievement_check) {
            // Navigates only in personal rank type 0. In class mode this view shows the champion
            // line and a click does nothing here.
            if (mSelectorHelper.rankType == 0) {
                XLRouteHelper.want(XLRouteConfig.getPath("400")).by(this).go();
            }
        } else if (id == R.id.iv_challengeShare) {
            // Copies the subject time, current rank title and monthly attack count into userInfo
            // before opening the share screen, so the shared data matches the header.
            userInfo.setSubjectTime(mSubjectTime);
            userInfo.setRankTittle(mRankTittle);
            userInfo.setMouthCount(mSelectorHelper.attackCount);
            ChallengeShareUserInfoActivity.show(this, userInfo);
        } else if (id == R.id.tv_challenge_history) {
            // Both record screens receive the parameters built by initParamHelper; one opens
            // attack records and the other defence records.
            ChallengeStudentRecordActivity.startAttackRecord(this, initParamHelper());
        } else if (id == R.id.tv_defence_history) {
            ChallengeStudentRecordActivity.startDefenseRecord(this, initParamHelper());
        }
    }


    @Override
    public void onComplete(boolean isSuccess) {
        super.onComplete(isSuccess);
        if (isSuccess) {
            // Binding only while the ranges are still unset keeps the pager from being bound twice. A restored
            // activity has already bound it, so only a fresh start fills the arrays here.
            if (mRankRangeArr == null) {
                mPageTitleArr = new String[]{"全国", mSelectorHelper.areaName, "本校"};
                mRankRangeArr = new String[]{"global", "area", "school"};
                bindViewPager();
            }
        }
        // Runs whether or not loading succeeded, refreshing the remaining counts from
        // mSelectorHelper.
        updateChallengeInformation();
    }

    /**
     * A null record is ignored and the previous one stays. The incoming object's isClassType is
     * overwritten with the current value before it replaces userInfo, so the caller's object is
     * changed too.
     */
    public void setUserInfo(ChallengeUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        userInfo.isClassType = this.userInfo.isClassType;
        this.userInfo = userInfo;
        updateChallengeDesc();
    }


    @Override
    protected void onRankTypeChange() {
        // Rank type 1 means class ranking. This only updates the flag and the caption prefix; the
        // header redraws on the next updateChallengeDesc call.
        userInfo.isClassType = mSelectorHelper.rankType == 1;
        if (userInfo.isClassType) {
            mPreTittle = "班级";
        } else {
            mPreTittle = "";
        }
    }

    private void bindScoreRank() {
        // Zero or negative scores and ranks show "-". Ranks above 9999 show 9999 with the marker
        // from HtmlUtil.addPlus, so rank 12034 shows as 9999 plus the marker, while rank 57 shows
        // "57".
        mVTScore.setText(userInfo.getScore() <= 0 ? "-" : userInfo.getScore() + "", mPreTittle + "积分");
        mVTRank.setText(Html.fromHtml(userInfo.getRank() <= 0 ? "-"
                : userInfo.getRank() > 9999 ? HtmlUtil.addPlus("9999") : userInfo.getRank() + ""), mPreTittle + mRankTittle);
        // Class mode hides the monthly count column. Personal mode shows it and refills it through
        // updateChallengeInformation.
        if (userInfo.isClassType) {
            mVTCount.setVisibility(View.GONE);
            mVTScore.setText(userInfo.getScore() <= 0 ? "-" : userInfo.getScore() + "", mPreTittle + "积分");
        } else {
            mVTCount.setVisibility(View.VISIBLE);
            mVTScore.setText(userInfo.getScore() <= 0 ? "-" : userInfo.getScore() + "", mPreTittle + "积分");
            updateChallengeInformation();
        }
    }

    /*
 * 班级丶个人左上角用户头像和成就，以及个人右上角积分丶排名
 */
    protected void updateChallengeDesc() {
        // The achievement image's layout params are adjusted in either branch and applied once,
        // after both branches.
        ViewGroup.LayoutParams vgLp = mIvAchievement.getLayoutParams();
        if (userInfo.isClassType) {
            //班级排行
            mTvAchievement.setVisibility(View.VISIBLE);
            mIvHeader.setVisibility(View.INVISIBLE);
            mTvAchievementCheck.setVisibility(View.VISIBLE);
            mTvAchievementCheck.setTextColor(Color.parseColor("#b2ffffff"));
            // Falls back to the logged-in user's class name when the record has none.
            mTvAchievement.setText(TextUtils.isEmpty(userInfo.getClassName()) ? LoginManager.getInstance().getClassName() : userInfo.getClassName());
            vgLp.width = DisplayUtil.dip2px(40);
            vgLp.height = DisplayUtil.dip2px(40);

            // The small badge appears only when the record has an achievement image. In class mode
            // the large image ends up showing the student icon bound just below.
            if (TextUtils.isEmpty(userInfo.getUserAchieve())) {
                mIvAchievementSmall.setVisibility(View.INVISIBLE);
                ImageManager.bindImage(mIvAchievement, "", ImageManager.getCommonProvider().getCircleAvatarOption());
            } else {
                mIvAchievementSmall.setVisibility(View.VISIBLE);
                ImageManager.bindImage(mIvAchievementSmall, userInfo.getUserAchieve(), ImageManager.getCommonProvider().getCircleAvatarOption());
            }
            ImageManager.bindImage(mIvAchievement, userInfo.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            // An empty student name shows placeholder text. Otherwise the name is wrapped in the
            // #fcdb07 colour and followed by the champion text.
            if (TextUtils.isEmpty(userInfo.getStudentName())) {
                mTvAchievementCheck.setText("暂无人挑战");
            } else {
                CharSequence html = HtmlUtil.fromHtml(String.format("%s %s"
                        , HtmlUtil.wrapColor(userInfo.getStudentName(), "#fcdb07")
                        , "获得了班级昨日冠军"));
                mTvAchievementCheck.setText(html);
            }
        } else {
            //个人排行
            mTvAchievement.setVisibility(View.GONE);
            mIvAchievementSmall.setVisibility(View.INVISIBLE);
            mIvHeader.setVisibility(View.VISIBLE);
            vgLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vgLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // An achievement URL loads with ic_un_achievement as its option image. With no URL,
            // that resource is set directly.
            if (!TextUtils.isEmpty(userInfo.getUserAchieve())) {
                ImageOption imageOption = new ImageOption(R.mipmap.ic_un_achievement);
                ImageManager.bindImage(mIvAchievement, userInfo.getUserAchieve(), imageOption);
            } else {
                mIvAchievement.setImageResource(R.mipmap.ic_un_achievement);
            }
            // Parents see their child's icon, and every other user sees their own.
            ImageManager.bindImage(mIvHeader, LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentIcon() : LoginManager.getInstance().getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

            // The achievement link is hidden when the record has no achievement name.
            if (TextUtils.isEmpty(userInfo.getAchieveName())) {
                mTvAchievementCheck.setVisibility(View.INVISIBLE);
            } else {
                mTvAchievementCheck.setTextColor(Color.parseColor("#fcdb07"));
                mTvAchievementCheck.setText("查看成就");
                mTvAchievementCheck.setVisibility(View.VISIBLE);
            }

        }
        mIvAchievement.setLayoutParams(vgLp);
        bindScoreRank();
    }

    private void updateChallengeInformation() {
        updateLeftTimes();
        // The monthly attack count is written only in personal rank type 0, where that column is
        // visible.
        if (mSelectorHelper.rankType == 0) {
            mVTCount.setText(mSelectorHelper.attackCount <= 0 ? "-" : mSelectorHelper.attackCount + "", "月挑战次数");
        }
    }

    public void updateLeftTimes() {
        // Each line is the label followed by the count and unit, so a count of 3 renders as
        // "剩余次数:3次".
        CharSequence subjectTime = HtmlUtil.fromHtml(String.format("剩余次数:%s", mSelectorHelper.challengeSubjectTime + "次"));
        CharSequence classMateTime = HtmlUtil.fromHtml(String.format("剩余次数:%s", mSelectorHelper.challengeClassmateTime + "次"));

        mTvChallengeDescSubject.setText(subjectTime);
        mTvChallengeDescClassMate.setText(classMateTime);
    }

    /**
     * Fragments call this overload, and only the fragment shown in the pager may change the
     * header. Pages that finish loading in the background are ignored.
     */
    public void setUserInfo(ChallengeUserInfo userInfo, Fragment fragment) {
        if (mXLFragmentPagerAdapter.getExistFragment(mVpChallengeRankViewPager.getCurrentItem()) == fragment) {
            setUserInfo(userInfo);
        }
    }

    @Override
    void initViewpagerAdapter() {
        // Page count comes from mRankRangeArr, and each page fragment is built from the selector
        // helper and its range key.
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
                mCurrentPosition = position;
                // Position 1 is the area page, which gets a fixed caption instead of the area
                // name. Other pages append "排行" to their tab title, so position 0 becomes "全国排行".
                if (mCurrentPosition != 1) {
                    mRankTittle = mPageTitleArr[position] + "排行";
                } else {
                    mRankTittle = "本市排行";
                }
                // On a page switch, the header takes the self record held by that page's fragment,
                // if it has already been created.
                Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(position);
                if (fragment instanceof ChallengeStudentRankingFragment) {
                    setUserInfo(((ChallengeStudentRankingFragment) fragment).getSelfUserInfo());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void challengeRefreshComplete() {
        // Restores the title area that onRefresh swapped out when the refresh began.
        mProgressBar.setVisibility(View.GONE);
        mTvTittleRight.setVisibility(View.VISIBLE);
    }
}
