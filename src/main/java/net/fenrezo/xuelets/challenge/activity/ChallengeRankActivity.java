/*
 * Shows one subject's monthly challenge ranking screen. Subject and root url come from
 * notification params or intent extras and go into a ChallengeRankSelectorHelper that every later
 * request and event reads. Startup binds the views, sets up a month picker that covers the past
 * year and fetches the month reward. It then merges a challenge-info request with an upgrade
 * check: the first drives the loading indicator and the second sets mUpGrade. Rank-type and month
 * choices are written into the helper and posted on RxBusManager as ChallengeSelectionChangeEvent.
 * The floating menu starts subject or classmate challenges only when needUpGrade allows it.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.event.ChallengeSelectionChangeEvent;
import net.fenrezo.xuelets.challenge.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.challenge.model.re.RE_UpGrade;
import net.fenrezo.xuelets.challenge.model.re.ReGetAward;
import net.fenrezo.xuelets.challenge.model.re.Re_ChallengeInformation;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.challenge.view.AchieveMonthRewardDialog;
import net.fenrezo.xuelets.challenge.view.ChallengeTimePickerView;

public class ChallengeRankActivity extends XLBaseNotifySwipeBackActivity
        implements LoadingIndicatorView.IListener, FabMenu.OnMenuItemClickListener,
        ChallengeStudentRankingFragment.IChallengeRefreshListener, ChallengeTimePickerView.OnTimeSelectListener {

    /**
     * Menu item ids passed to FabMenu.MenuItem and matched again in onFabMenuItemClick.
     */
    private static final int FAB_MENU_ID_CHALLENGE_SUBJECT = 1;
    private static final int FAB_MENU_ID_CHALLENGE_CLASSMATE = 2;

    /**
     * Key names used both for intent extras and for notification params in initParams.
     */
    public static final String PARAM_SUBJECT_ID = "subject_id";
    public static final String PARAM_SUBJECT_NAME = "subject_name";

    FloatingActionButton mFbChallengeAction;
    LoadingIndicatorView mFlChallengeRankLoading;
    LinearLayout mLlChallengeContainer;
    TextView mTvChallengeGrade;
    TextView mTvChallengeRankStudent;
    TextView mTvChallengeRankMonth;
    XLActionbarLayout mActionBarChallengeRanking;
    ViewPager mVpChallengeRankViewPager;

    protected TextView mTvTimeSubject;
    XLTabLayout mTableLayoutChallengeRank;
    protected String mSubjectTime;

    protected ChallengeRankSelectorHelper mSelectorHelper;

    public static final String CODE_REFRESH = "CODE_REFRESH";

    private XLCall mCall;
    public ProgressBar mProgressBar;

    protected String mSubjectId;
    protected String mSubjectName;
    public StickyNavLayout mStickyNavLayout;
    public TextView mTvTittleRight;

    protected String mRootUrl;
    private FabMenu mFabMenu;
    private ArrayList<FabMenu.MenuItem> mFabMenuItemList;

    @SaveInstance
    protected String[] mPageTitleArr;

    protected int mCurrentPosition;
    @SaveInstance
    protected String[] mRankRangeArr;

    protected FixCountFragmentPagerAdapter<XLBaseFragment> mXLFragmentPagerAdapter;

    /**
     * Set only from a successful upgrade-check result in callMerge; while true, needUpGrade blocks
     * both floating-menu actions.
     */
    protected boolean mUpGrade;

    private ChallengeTimePickerView mChallengeTimePickerView;
    private Calendar mSelectCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_rank);

    }

    @Override
    protected void initParams() {
        super.initParams();
        mSelectorHelper = new ChallengeRankSelectorHelper();

        // From a notification, rootUrl is URL-decoded and only read when non-empty; from an intent
        // it is taken as stored.
        if (mIsFromNotification) {
            if (!TextUtils.isEmpty(getNotifyParam("rootUrl"))) {
                mRootUrl = URLDecoder.decode(getNotifyParam("rootUrl"));
            }
            mSubjectId = getNotifyParam(PARAM_SUBJECT_ID);
            mSubjectName = getNotifyParam(PARAM_SUBJECT_NAME);
        } else {
            mRootUrl = getIntent().getStringExtra("rootUrl");
            mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
            mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
        }

        // The selector helper carries the subject into the info request, the reward request and
        // the selection events.
        mSelectorHelper.subjectId = mSubjectId;
        mSelectorHelper.subjectName = mSubjectName;
    }

    @Override
    protected void initViews() {
        // initHeadView must run first because it binds mLlChallengeContainer, which readyForWork
        // uses below.
        initHeadView();
        bindAllView();
        initDatePicker();
        // The request reads the helper's year, month and grade, so it sees whatever the helper
        // holds at this point.
        callMerge(true);

        mFlChallengeRankLoading.readyForWork(this, mLlChallengeContainer);
        mFlChallengeRankLoading.loading();

        initFabMenu();

        // Shows the helper's month in the month label, and the subject line when a view for it has
        // been assigned.
        updateUI();
    }

    protected void initHeadView() {
        mLlChallengeContainer = bindView(R.id.ll_challenge_container);

    }

    private void bindAllView() {
        mTvChallengeRankStudent = bindViewWithClick(R.id.tv_challenge_rankStudent);
        mTvChallengeRankMonth = bindViewWithClick(R.id.tv_challenge_rankMonth);
        mVpChallengeRankViewPager = bindView(R.id.vp_challenge_rankViewPager);
        // The pager is excluded from the swipe-back helper's handling.
        mSwipeBackHelper.addIgnoredViews(mVpChallengeRankViewPager);
        mTableLayoutChallengeRank = bindView(R.id.table_layout_challenge_rank);
        mFbChallengeAction = bindView(R.id.fb_challenge_action);
        mFlChallengeRankLoading = bindView(R.id.fl_challenge_rankLoading);
        mTvChallengeGrade = bindView(R.id.tv_challenge_grade);
        mActionBarChallengeRanking = bindView(R.id.action_bar_challenge_ranking);

        mProgressBar = bindView(R.id.pv_challenge_progressBar);

        mTvTittleRight = mActionBarChallengeRanking.getTitleRightTextView();

        mActionBarChallengeRanking.setTitle("金榜题名 · " + mSubjectName);

        mStickyNavLayout = bindView(R.id.sticky_challenge_root);

    }

    private void initFabMenu() {
        mFabMenu = new FabMenu();
        mFabMenuItemList = new ArrayList<>();
        // Each item's id decides which action onFabMenuItemClick runs, whatever its position in
        // the list.
        mFabMenuItemList.add(new FabMenu.MenuItem(FAB_MENU_ID_CHALLENGE_CLASSMATE, "同学对战", R.mipmap.ic_white_people, getResources().getColor(R.color.color_EE3A3A), 0));
        mFabMenuItemList.add(new FabMenu.MenuItem(FAB_MENU_ID_CHALLENGE_SUBJECT, "普通挑战", R.mipmap.icon_white_book, getResources().getColor(R.color.color_ffd800), 0));

        mFabMenu.setup(mFbChallengeAction, mFabMenuItemList, this);
    }

    protected void updateSubject() {
        // mTvTimeSubject is never bound in this class, so the text is set only if it has been
        // assigned elsewhere and a subject name exists.
        if (!TextUtils.isEmpty(mSubjectName) && mTvTimeSubject != null) {
            // Example: the helper's Chinese month text, then a newline, then the subject name, as
            // two lines in one TextView.
            mSubjectTime = String.format("%s\n%s", mSelectorHelper.getChineseMonth(), mSubjectName);
            mTvTimeSubject.setText(mSubjectTime);
        }
    }

    /**
     * Cancels any pending reward call before starting a new one, so after quick month changes only
     * the latest request is live.
     */
    private void obtainMonthReward() {
        if (mCall != null) {
            mCall.cancel();
        }

        // Requests the award for the helper's current month and subject; mCall holds this call so
        // the next invocation can cancel it.
        mCall = ChallengeApi.ready
                .getRankAward(mSelectorHelper.getMonthYear(), mSelectorHelper.getMonthSubject())
                .requestV2(this, new ReqCallBackV2<ReGetAward>() {
                    @Override
                    public void onReqSuccess(ReGetAward result) {
                        // An empty award list shows no dialog.
                        if (CommonUtil.isEmpty(result.getAwards())) {
                            return;
                        }
                        new AchieveMonthRewardDialog(ChallengeRankActivity.this).show(result.getAwards(),result.getAwardMessage());
                        mCall = null;
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mCall = null;
                    }
                });
    }

    /**
     * Merges the challenge-info request and the upgrade check into one request with a single
     * completion callback.
     */
    protected void callMerge(final boolean isFirstRefresh) {
        // The month is zero-padded to two digits (3 becomes "03") and the year is passed as a
        // string.
        final XLCall challengeInfoCall = ChallengeApi.ready.getChallengeInformation(mSelectorHelper.mGradeNum, LoginManager.getInstance().getChildrenStudentId(), mSelectorHelper.subjectId, mSelectorHelper.year + "", String.format("%02d", mSelectorHelper.month));

        final XLCall upGrade = ChallengeApi.ready.upGrade();

        // The merged result map is keyed by the XLCall objects, which is why both calls are kept
        // in final locals.
        new XLCallMerger().setCalls(challengeInfoCall, upGrade).request(this, new ReqMergedCallBackAdapter() {
            @Override
            public void onComplete(@NonNull Map<XLCall, RE_Result> resultMap) {
                obtainChallengeInformation(resultMap.get(challengeInfoCall), isFirstRefresh);
                // A failed upgrade check leaves mUpGrade at its previous value, false until one
                // succeeds.
                if (resultMap.get(upGrade).isSuccess()) {
                    mUpGrade = ((RE_UpGrade) resultMap.get(upGrade)).upgrade;
                }
            }
        });
    }

    /**
     * On success, copies area, challenge times, attack count and grade info into the shared
     * helper, then marks loading done; otherwise shows the error state.
     */
    private void obtainChallengeInformation(final RE_Result result, boolean isFirstRefresh) {
        if (CallBackUtil.isCallBackSuccess(result, Re_ChallengeInformation.class)) {
            final Re_ChallengeInformation challengeInformation = (Re_ChallengeInformation) result;

            mSelectorHelper.areaName = challengeInformation.areaName;
            mSelectorHelper.challengeClassmateTime = challengeInformation.challengeTime;
            mSelectorHelper.attackCount = challengeInformation.attackCount;
            mSelectorHelper.challengeSubjectTime = challengeInformation.normalTime;
            mSelectorHelper.gradeInfo = challengeInformation.gradeInfo;
            onComplete(isFirstRefresh);
        } else {
            onError();
        }
    }

    /**
     * Shared by the reward request and the month label.
     */
    public void initDatePicker() {
        // mSelectCalendar starts at now and is replaced by each picked date, so reopening the
        // picker shows the last choice.
        mSelectCalendar = Calendar.getInstance();

        mChallengeTimePickerView = new ChallengeTimePickerView(this);
        mChallengeTimePickerView.setCyclic(false);

        // The picker runs from one year ago to now, does not wrap, and starts at the current date.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -1);
        mChallengeTimePickerView.setStartDate(startDate);
        mChallengeTimePickerView.setEndDate(Calendar.getInstance());

        mChallengeTimePickerView.setTime(Calendar.getInstance());
        mChallengeTimePickerView.setOnTimeSelectListener(this);


        // Fetches the reward for the helper's current month as soon as the picker is set up.
        obtainMonthReward();
    }

    /**
     * The dropdown is the anchor's measured width plus 10dp and is shifted up by 8dp.
     */
    public void showRankType() {
        new XLPopup.Builder(this, mTvChallengeRankStudent)
                .setLayout(R.layout.pop_select_rank_type)
                .setWidth(mTvChallengeRankStudent.getMeasuredWidth() + DisplayUtil.dip2px(10))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(final View pop, final PopupWindow popupWindow) {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // rankType 1 means by class and 0 means by student; the label text
                                // follows the choice.
                                if (v.getId() == R.id.tv_class_type) {
                                    mSelectorHelper.rankType = 1;
                                    mTvChallengeRankStudent.setText("按班级");
                                } else if (v.getId() == R.id.tv_student_type) {
                                    mSelectorHelper.rankType = 0;
                                    mTvChallengeRankStudent.setText("按学生");
                                }
                                // Runs the hook and dismisses the popup, then asks listeners to
                                // refresh the ranking only, not the description.
                                onRankTypeChange();
                                popupWindow.dismiss();
                                onSelectionChange(true, false);
                            }
                        };
                        pop.findViewById(R.id.tv_class_type).setOnClickListener(clickListener);
                        pop.findViewById(R.id.tv_student_type).setOnClickListener(clickListener);
                    }
                })
                .build()
                .showAsDropDown();
    }

    /**
     * Empty here; called after rankType and the label change and before the selection event is
     * posted.
     */
    protected void onRankTypeChange() {

    }

    /**
     * Posts the helper together with the two flags that tell listeners what to reload.
     */
    protected void onSelectionChange(boolean refreshRank, boolean refreshDesc) {
        RxBusManager.getInstance().post(new ChallengeSelectionChangeEvent(mSelectorHelper, refreshRank, refreshDesc));
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();

        if (i == R.id.tv_challenge_rankMonth) {
            // The picker is reset to the last chosen date even when it is already showing, but it
            // is shown only if it is not.
            mChallengeTimePickerView.setTime(mSelectCalendar);
            if (mChallengeTimePickerView.isShowing()) {
                return;
            }
            mChallengeTimePickerView.show();
        } else if (i == R.id.tv_challenge_rankStudent) {
            showRankType();
        } else if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_text) {
            new XLAlertPopup.Builder(this, rootView)
                    .setTitle("说明")
                    .setContent(getString(R.string.challenge_rank_instruction))
                    .build()
                    .show();
        }
    }

    /**
     * Empty here; bindViewPager calls it just before setAdapter, so mXLFragmentPagerAdapter must
     * be assigned by an override.
     */
    void initViewpagerAdapter() {

    }

    private void updateUI() {
        mTvChallengeRankMonth.setText(mSelectorHelper.month + "月");

        updateSubject();
    }

    @Override
    public void onTimeSelect(final Calendar date) {
        mSelectCalendar = date;
        // Calendar.MONTH is zero-based, so +1 gives the calendar month: a March date yields 2,
        // stored as 3.
        mSelectorHelper.month = mSelectCalendar.get(Calendar.MONTH) + 1;// 选中的月份
        mSelectorHelper.year = mSelectCalendar.get(Calendar.YEAR);// 选中的年
        // A month change refreshes the description only and refetches the reward; callMerge is not
        // run again.
        onSelectionChange(false, true);
        obtainMonthReward();
        updateUI();
    }

    /**
     * isFirstRefresh is ignored here; it only switches the indicator to its success state.
     */
    public void onComplete(boolean isFirstRefresh) {
        mFlChallengeRankLoading.success();
    }

    public void onError() {
        mFlChallengeRankLoading.error("加载数据失败", null);
    }

    /**
     * Retry from the error state shows loading again and reruns the merged request as a first
     * refresh.
     */
    @Override
    public void onErrorReLoadData() {
        mFlChallengeRankLoading.loading();
        callMerge(true);
    }

    void bindViewPager() {
        initViewpagerAdapter();
        mVpChallengeRankViewPager.setAdapter(mXLFragmentPagerAdapter);
        mTableLayoutChallengeRank.setupWithViewPager(mVpChallengeRankViewPager);
    }

    @Override
    public void onFabMenuItemClick(int menuId) {
        // Both actions stop after needUpGrade shows its popup, so nothing starts while an upgrade
        // is pending.
        switch (menuId) {
            case FAB_MENU_ID_CHALLENGE_SUBJECT:
                if (needUpGrade(rootView)) {
                    return;
                }
                goChallengeSubject();
                break;
            case FAB_MENU_ID_CHALLENGE_CLASSMATE:
                if (needUpGrade(rootView)) {
                    return;
                }
                goChallengeStudent();
                break;
        }

    }

    protected void goChallengeSubject() {
        final ChallengeParamHelper paramHelper = initParamHelper();
        paramHelper.isChallengeClassmate = false;
        paramHelper.startChallengeSubject(this);
    }

    /**
     * paramHelper is marked for a classmate challenge before either path is taken.
     */
    protected void goChallengeStudent() {
        final ChallengeParamHelper paramHelper = initParamHelper();
        paramHelper.isChallengeClassmate = true;
        // A student picks the classmate on the classmates page; a teacher's challenge names none.
        if (!LoginManager.getInstance().isTeacher()) {
            ChallengeStudentActivity.start(this, paramHelper);
            return;
        }
        paramHelper.startChallengeStudent(this, null, rootView);

    }

    /**
     * Each call builds a new param helper that refers to the shared selector helper, so it sees
     * the current subject, month and rank type.
     */
    protected ChallengeParamHelper initParamHelper() {
        final ChallengeParamHelper paramHelper = new ChallengeParamHelper();
        paramHelper.mHelper = mSelectorHelper;
        return paramHelper;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded floating menu and goes no further; otherwise the
        // default back handling runs.
        if (mFabMenu != null && mFabMenu.isExpanded()) {
            mFabMenu.collapse();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Empty implementation of the ranking fragment's refresh-complete callback.
     */
    @Override
    public void challengeRefreshComplete() {

    }

    /**
     * Returns true after showing the upgrade popup, and the caller must then stop; the positive
     * button starts an update check with the current version name.
     */
    protected boolean needUpGrade(View rootView) {
        if (mUpGrade) {
            new XLAlertPopup.Builder(this, rootView)
                    .setDrawableRes(R.mipmap.ch_ic_blue_rocket_bug)
                    .setContent("请升级到最新版本使用金榜题名")
                    .setPositiveText("去升级")
                    .setTouchOutsideCancelable(true)
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            if (isPositive) {
                                XLAppUpdateHelper.updateVersion(ChallengeRankActivity.this,DeviceUtil.getVersionName(),false);
                            }
                        }
                    })
                    .build()
                    .show();
            return true;
        }
        return false;

    }
}
