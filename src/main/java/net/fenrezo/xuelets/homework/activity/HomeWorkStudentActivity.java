/*
 * Shows one homework to a student, or to a parent viewing a child, as a pager of up to three tabs
 * (questions, scores, wrong questions) with one action-bar button that changes role. initParams
 * takes the work id, type and subject from a push or from the launching intent, and bindDatas
 * shows the loading view and calls fetchData. Each successful fetch stores the status fields,
 * builds or grows the pager, then sets the right-hand button and the title from those same fields.
 * Button clicks are routed by the tag the show* methods put on the button. Results from the answer
 * screens call fetchData again, which pushes fresh detail into the question tab.
 */
package net.fenrezo.xuelets.homework.activity;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.Locale;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.fastwork.activity.FastWorkAnswerActivity;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.CardQueListStudentFragment;
import net.fenrezo.xuelets.homework.fragment.CardStudentAchievementFragment;
import net.fenrezo.xuelets.homework.fragment.HomeWorkWrongQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.StudentAchievementFragment;
import net.fenrezo.xuelets.homework.fragment.StudentQueListFragment;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.model.Re_ShowWrongQueTab;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

/**
 * 学生端查看作业
 */
@XLRouteAnno("homeWork/studentHomeWorkDetail")
public class HomeWorkStudentActivity extends XLBaseNotifySwipeBackActivity implements ViewPager.OnPageChangeListener, LoadingIndicatorView.IListener {

    public static final String PARAM_WORK_ID = "work_id";
    public static final String PARAM_SUBJECT_NAME = "subject_name";
    public static final String PARAM_WORK_TYPE = "work_type";

    /**
     * Request codes for the game screen and the normal answer screen, matched in onActivityResult
     * to decide when to refetch.
     */
    public static final int REQ_CODE_GAME_HOMEWORK = 10085;
    public static final int REQ_CODE_DO_HOMEWORK = 10086;

    private LoadingIndicatorView mLoadingIndicatorView;
    private XLActionbarLayout mXLActionbarLayout;
    private NoScrollViewPager mVpWorkDetail;
    private AlphaTabsIndicator mAlphaTabsIndicator;
    private View mViewShadow;

    private TextView mTvTitleRight;
    private AnimatorSet mAnimatorSet;
    /**
     * The last value passed to toggleDoOrSubmit, kept so that returning to page 0 can rebuild the
     * button the same way.
     */
    private boolean mIsShowShare;
    /**
     * Starts with one title in initParams; initAdapter may append "成绩" and "错题", so it holds at
     * most three.
     */
    private ArrayList<String> titles = new ArrayList<>(3);
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mBaseFragmentPagerAdapter;
    private XLBaseFragment mCurrentFragment;
    private String mWorkId;
    private RE_GetWorkDetail mWorkDetail;
    /**
     * Finish and submit statuses from the server, where 1 means expired or submitted; nearly every
     * branch below tests these two fields.
     */
    private int mFinishStatus;
    private int mSubmitStatus;
    /**
     * toSubmitType 2 selects the late-submission wording; submitNum greater than zero makes the
     * button a submit button instead of a start button.
     */
    private int toSubmitType;
    private int submitNum;
    private String mWorkType;
    private String mSubjectName;
    private boolean mIsShowWrongTab;

    /**
     * Launches the screen with the three extras that initParams reads on the non-notification
     * path.
     */
    public static void show(Context context, String workId, String subjectName, String workType) {
        Intent mIntent = new Intent();
        mIntent.putExtra(PARAM_WORK_ID, workId);
        mIntent.putExtra(PARAM_SUBJECT_NAME, subjectName);
        mIntent.putExtra(PARAM_WORK_TYPE, workType);
        mIntent.setClass(context, HomeWorkStudentActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_homework);
        StatusBarUtil.setTransparent(this, true);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch carries the id and parameters in the push itself, so the intent
        // extras are not read in that case.
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
            mWorkType = getNotifyParam("workType");
            mSubjectName = getNotifyParam("subjectName");
        } else if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
            mWorkType = getIntent().getStringExtra(PARAM_WORK_TYPE);
        }
        // Only the question tab exists at first; the score and wrong-question tabs are added once
        // a fetch shows the work as finished or submitted.
        titles.add("题目");

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionBar_student_homework);
        mTvTitleRight = mXLActionbarLayout.getTitleRightTextView();
        mVpWorkDetail = bindView(R.id.vp_studentQuestion);
        mVpWorkDetail.setNoScroll(true);
        mVpWorkDetail.addOnPageChangeListener(this);
        mLoadingIndicatorView = bindView(R.id.loading_student_homework);
        mLoadingIndicatorView.readyForWork(this, mVpWorkDetail);
        mAlphaTabsIndicator = bindView(R.id.ll_studentQuestion_tab);
        mTvTitleRight.setOnClickListener(this);
        mAnimatorSet = AnimUtil.generateScaleAnim(mTvTitleRight);
        mViewShadow = bindView(R.id.shadow_questionStudent);
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        fetchData();
    }

    /**
     * The wrong-tab flag is requested only while the pager is missing or still has one tab. On
     * success or failure it goes on to initAdapter, and a failure leaves mIsShowWrongTab at its
     * previous value. Once the tabs exist, later fetches skip the request and only refresh the
     * question tab.
     */
    private void showWrongQueTab() {
        if (mBaseFragmentPagerAdapter == null || mBaseFragmentPagerAdapter.getCount() == 1) {
            ReqCallBackV2 callback = new ReqCallBackV2<Re_ShowWrongQueTab>() {
                @Override
                public void onReqSuccess(Re_ShowWrongQueTab result) {
                    mIsShowWrongTab = CommonUtil.isOne(result.wrapper.show);
                    initAdapter();
                }

                @Override
                public void onReqFailed(String errCode, String errMessage) {
                    initAdapter();
                }
            };

            Api.ready.showWrongQueTab(mWorkId).requestV2(callback);
        } else {
            queTabRefreshComplete();
        }
    }

    /**
     * Parent accounts send the child's student and school ids; students send null for both.
     */
    public void fetchData() {
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String schoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        Api.ready.v3_getStudentHomeworkDetail(mWorkId, "", studentId, schoolId)
                .requestV2(this, new ReqCallBackV2<RE_GetWorkDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetWorkDetail result) {
                        mWorkDetail = result;
                        // The status fields are stored before any UI call, because initAdapter,
                        // toggleDoOrSubmit and getActionBarTitle all read them.
                        mFinishStatus = ConvertUtil.toInt(result.wrapper.workBase.finishStatus);
                        mSubmitStatus = result.wrapper.overView.submitStatus;
                        toSubmitType = result.wrapper.overView.toSubmitType;
                        submitNum = result.wrapper.overView.submitItemNum;
                        // A work type from the intent or push wins; the server value is used only
                        // when none was given, turned into a string, e.g. 13 becomes "13".
                        if (mWorkType == null) {
                            mWorkType = "" + result.wrapper.workBase.workType;
                        }
                        // So does the subject, which a push (101) gives none of.
                        if (TextUtils.isEmpty(mSubjectName)) {
                            mSubjectName = result.wrapper.workBase.subjectName;
                        }
                        // Finished or submitted work goes through the wrong-tab request first, so
                        // its initAdapter call is asynchronous. The button and title below are set
                        // right away without waiting for it.
                        if (mFinishStatus == 1) {
                            showWrongQueTab();
                        } else {
                            if (mSubmitStatus == 1) {
                                showWrongQueTab();
                            } else {
                                initAdapter();
                            }
                        }
                        toggleDoOrSubmit(isShowSource());
                        updateUI();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }
                });
    }

    /**
     * Returns true unless the current pager page is a CardQueListStudentFragment, in which case
     * that fragment's scroll state decides. Before the adapter exists it is always true.
     */
    public boolean isShowSource() {
        boolean result = true;
        if (mBaseFragmentPagerAdapter != null) {
            XLBaseFragment fragment = mBaseFragmentPagerAdapter.getCurrentPrimaryItem();
            if (fragment instanceof CardQueListStudentFragment) {
                result = ((CardQueListStudentFragment) fragment).isRecyclerScrollSource();
            }
        }
        return result;
    }

    public void updateUI() {
        mXLActionbarLayout.setTitle(getActionBarTitle());
    }

    /**
     * Submitted takes priority over expired. For example, submitStatus 1 with finishStatus 1 gives
     * the "已交" title. Open work gets one of two prompts depending on toSubmitType.
     */
    private String getActionBarTitle() {
        if (mSubmitStatus == 1) {
            return String.format(Locale.CHINESE, "%s作业—已交", getSubjectName());
        } else if (mFinishStatus == 1) {
            return String.format(Locale.CHINESE, "%s作业—已过期", getSubjectName());
        } else {
            if (toSubmitType == 2) {
                return "请完成并补交作业";
            }
            return "请按时写作业";
        }
    }

    private String getSubjectName() {
        // Work type "6", an empty type or an empty subject all give the fixed label "课外". These
        // checks run before the fast-work check.
        if (TextUtils.equals(String.valueOf(6), mWorkType) || TextUtils.isEmpty(mWorkType) || TextUtils.isEmpty(mSubjectName)) {
            return "课外";
        }

        if (HomeworkUtils.isFastWork(mWorkType)) {
            return "答题卡";
        }

        // A parent looking at open work sees the child's name in place of the subject; any other
        // case uses the subject name.
        if (mFinishStatus == 1 || mSubmitStatus == 1 || !LoginManager.getInstance().isParent()) {
            return mSubjectName;
        }

        return LoginManager.getInstance().getChildrenStudentName();
    }

    /**
     * Folds the two status fields into the 1/0 flag that the achievement fragments receive.
     */
    private int isWorkFinished() {
        return (mFinishStatus == 1 || mSubmitStatus == 1) ? 1 : 0;
    }

    /**
     * Submitted or expired work sets mFinishStatus to 1 so later checks see it as finished. It
     * shows share if submitted, otherwise hides the button, and returns before the animation. Open
     * work otherwise shows submit when submitNum > 0 and start when it is 0. For example, finish
     * 0, submit 0, isShowShare false, submitNum 2 gives "交作业", or "补交作业" when toSubmitType is 2.
     */
    public void toggleDoOrSubmit(boolean isShowShare) {
        mIsShowShare = isShowShare;
        mTvTitleRight.setVisibility(View.VISIBLE);
        if (mFinishStatus == 1 || mSubmitStatus == 1) {
            mFinishStatus = 1;
            if (mSubmitStatus == 1) {
                showShare();
            } else {
                mTvTitleRight.setVisibility(View.GONE);
            }
            return;
        } else if (isShowShare && mSubmitStatus == 1) {
            showShare();
        } else if (mSubmitStatus != 1 && isShowShare) {
            mTvTitleRight.setVisibility(View.GONE);
        } else if (submitNum > 0) {
            showSubmit();
        } else {
            showDoHomework();
        }
        // The scale animation plays only on the open-work paths; the early return above skips it.
        mAnimatorSet.start();
    }

    private void showShare() {
        // The button stays hidden when the user is limited for this key, and for work type 9, even
        // after submission.
        if (UserLimitManager.getInstance().isUserLimit("201020")) {
            mTvTitleRight.setVisibility(View.GONE);
            return;
        }

        if (ConvertUtil.toInt(mWorkType) == 9) {
            mTvTitleRight.setVisibility(View.GONE);
            return;
        }

        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setText("分享");
        // The tag is what onClick switches on, so each show* method must set it alongside the
        // text.
        mTvTitleRight.setTag(TAG_SHARE);
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_student_share, 0, 0, 0);
        mTvTitleRight.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
        mTvTitleRight.setBackgroundDrawable(null);
        mTvTitleRight.setTextColor(getResources().getColor(R.color.white));
        mTvTitleRight.setPadding(DisplayUtil.dip2px(11), DisplayUtil.dip2px(5), DisplayUtil.dip2px(11), DisplayUtil.dip2px(5));
    }

    public static final String TAG_SHARE = "tag_share";

    /**
     * Used only for the score page, from onPageSelected; its tag makes a click forward
     * ACTION_COMMUNICATE to the score fragment.
     */
    private void showCommunicate() {
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setText("交流");
        mTvTitleRight.setTag(TAG_COMMUNICATE);
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_homework_communication, 0, 0, 0);
        mTvTitleRight.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        mTvTitleRight.setBackgroundDrawable(null);
        mTvTitleRight.setTextColor(getResources().getColor(R.color.white));
    }

    private void initAdapter() {
        // The adapter is created once per activity. The fragments it creates capture mWorkDetail
        // as it stands at creation, and later detail reaches the question tab only through
        // queTabRefreshComplete.
        if (mBaseFragmentPagerAdapter == null) {
            mBaseFragmentPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), titles) {
                @NonNull
                @Override
                public XLBaseFragment createFragment(int position, String title) {
                    // Position 0 is the question list and 1 is the scores, each with a card
                    // variant for fast work; any other position, in practice 2, is the
                    // wrong-question list.
                    switch (position) {
                        case TAB_QUESTION:
                            if (HomeworkUtils.isFastWork(mWorkType)) {
                                return CardQueListStudentFragment.newInstance(mWorkId, mWorkType, mWorkDetail);
                            }
                            return StudentQueListFragment.newInstance(mWorkId, mWorkType, mWorkDetail);
                        case TAB_ACHIEVEMENT:
                            if (HomeworkUtils.isFastWork(mWorkType)) {
                                return CardStudentAchievementFragment.newInstance(mWorkId,
                                        HomeworkUtils.fileListToUrls(mWorkDetail.wrapper.workBase.fileList),
                                        HomeWorkHelper.simplifyQuestionWithScoreWithoutSort(mWorkDetail.wrapper.itemList),
                                        isWorkFinished());
                            }

                            return StudentAchievementFragment.newInstance(mWorkId,
                                    HomeWorkHelper.simplifyQuestionWithScore(mWorkDetail.wrapper.itemList),
                                    isWorkFinished());
                        default:
                            return HomeWorkWrongQuestionFragment.newInstance(mWorkId);
                    }
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }
            };
            mVpWorkDetail.setAdapter(mBaseFragmentPagerAdapter);
            mAlphaTabsIndicator.setupWithViewPager(mVpWorkDetail);
        }

        // Tabs grow only for finished or submitted work and only while a single tab exists, so
        // refetches never append titles twice. For example, submitted work with the wrong tab
        // enabled ends with titles "题目", "成绩", "错题".
        if ((mFinishStatus == 1 || mSubmitStatus == 1) && mBaseFragmentPagerAdapter.getCount() == 1) {
            titles.add("成绩");

            if (mIsShowWrongTab) {
                titles.add("错题");
            }

            mBaseFragmentPagerAdapter.notifyDataSetChanged();
            // The indicator's child views are cleared and rebuilt so it matches the new tab count,
            // and the hidden tab container and shadow are then shown.
            mAlphaTabsIndicator.removeAllViews();
            mAlphaTabsIndicator.init();
            findViewById(R.id.fr_tabsContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
        }

        // Every path through initAdapter ends by dismissing the loading view and refreshing the
        // question tab.
        mLoadingIndicatorView.success();
        queTabRefreshComplete();
    }

    /**
     * Needs a non-null adapter; both callers reach it only after the adapter has been created. It
     * sends the latest detail to the question fragment if that fragment already exists.
     */
    private void queTabRefreshComplete() {
        XLBaseFragment fragment = mBaseFragmentPagerAdapter.getExistFragment(TAB_QUESTION);
        XLBaseFragment.doAction(fragment, ACTION_REFRESH, mWorkDetail);
    }

    private void showSubmit() {
        // For parents this returns without touching the button.
        if (LoginManager.getInstance().isParent()) {
            return;
        }
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setTag(TAG_SUBMIT);
        mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_bt_yellow));
        mTvTitleRight.setPadding(0, 0, 0, DisplayUtil.dip2px(5));
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // toSubmitType 2 switches the label to the late-submission text.
        String submit = toSubmitType == 2 ? "补交作业" : "交作业";
        mTvTitleRight.setText(submit);
        mTvTitleRight.setTextColor(getResources().getColor(R.color.color_000000));
    }

    private void showDoHomework() {
        // Parents cannot start answering, so the button is hidden for them.
        if (LoginManager.getInstance().isParent()) {
            mTvTitleRight.setVisibility(View.GONE);
        } else {
            mTvTitleRight.setVisibility(View.VISIBLE);
            mTvTitleRight.setTag(TAG_HOMEWORK);
            mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_yellow_dark_bt));
            mTvTitleRight.setPadding(0, 0, 0, DisplayUtil.dip2px(5));
            mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvTitleRight.setText("开始答题");
            mTvTitleRight.setTextColor(getResources().getColor(R.color.color_000000));
        }
    }

    public static final String TAG_HOMEWORK = "tag_homework";
    public static final String TAG_SUBMIT = "tag_submit";
    public static final String TAG_COMMUNICATE = "TAG_COMMUNICATE";

    /**
     * Moves to the score tab with a smooth scroll, then passes the index to whichever score
     * fragment type is current.
     */
    public void changeToAchieve(int index) {
        mVpWorkDetail.setCurrentItem(1, true);
        mCurrentFragment = mBaseFragmentPagerAdapter.getCurrentPrimaryItem();
        if (mCurrentFragment instanceof StudentAchievementFragment) {
            ((StudentAchievementFragment) mCurrentFragment).doAction(ACTION_CHANGE_POSITION, index);
        } else if (mCurrentFragment instanceof CardStudentAchievementFragment) {
            ((CardStudentAchievementFragment) mCurrentFragment).doAction(ACTION_CHANGE_POSITION, index);
        }
    }

    private void gotoCommunicate() {
        mCurrentFragment = mBaseFragmentPagerAdapter.getCurrentPrimaryItem();
        if (mCurrentFragment instanceof StudentAchievementFragment) {
            ((StudentAchievementFragment) mCurrentFragment).doAction(ACTION_COMMUNICATE, null);
        } else if (mCurrentFragment instanceof CardStudentAchievementFragment) {
            ((CardStudentAchievementFragment) mCurrentFragment).doAction(ACTION_COMMUNICATE, null);
        }
    }

    /**
     * Page positions shared by createFragment; the wrong-question page is position 2 and is
     * reached through the default branch.
     */
    private static final int TAB_QUESTION = 0;// 题目
    private static final int TAB_ACHIEVEMENT = 1;// 成绩

    public static final String PARAM_QUE_LIST = "PARAM_QUE_LIST";
    public static final String ACTION_CHANGE_POSITION = "ACTION_CHANGE_POSITION";
    public static final String ACTION_COMMUNICATE = "ACTION_COMMUNICATE";
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    public static final String PARAM_WORK_FINISH_STATE = "PARAM_WORK_FINISH_STATE";
    public static final String PARAM_WORK_DETAIL = "PARAM_WORK_DETAIL";
    public static final String PARAM_WORK_WORK_BASE = "PARAM_WORK_WORK_BASE";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }
        // A right button with no tag is ignored, and any other tag value falls through the switch
        // without effect.
        if (v.getId() == R.id.title_right_text) {
            if (v.getTag() == null) {
                return;
            }
            switch (v.getTag().toString()) {
                case TAG_HOMEWORK:
                    doHomeWork();
                    break;
                case TAG_SUBMIT:
                    submitHomeWork(v);
                    break;
                case TAG_COMMUNICATE:
                    gotoCommunicate();
                    break;
                case TAG_SHARE:
                    HomeWorkHelper.openHtml(this, mWorkId, null);
                    break;
            }
        }
    }


    /**
     * Passes the clicked view along with the work id, the numeric work type and toSubmitType to
     * the shared submit helper.
     */
    public void submitHomeWork(View parentView) {
        HomeWorkHelper.submitHomeWork(this, parentView, mWorkId, ConvertUtil.toInt(mWorkType), toSubmitType);
    }


    /**
     * Work type 3 opens the game web page and 13 opens the fast-work answer screen. Every other
     * type opens the question screen at item 0, which needs mWorkDetail to be loaded already.
     */
    public void doHomeWork() {
        int workType = ConvertUtil.toInt(mWorkType);
        switch (workType) {
            case 3:
                startGame();
                break;
            case 13:
                FastWorkAnswerActivity.startAnswer(this, mWorkId, 0);
                break;
            default:
                DoHomeworkQuestionActivity.start(this, mWorkId, mWorkDetail.wrapper.itemList, 0, REQ_CODE_DO_HOMEWORK);
        }
    }


    public void startGame() {
        LessonSyncWebViewActivity.start(this, mWorkId, REQ_CODE_GAME_HOMEWORK);
    }

    /**
     * Retrying after a load error repeats the full initial load, including the loading indicator.
     */
    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The answer-card screen and the answer screen reload whatever the result code is. The game screen
        // and request 110 reload only on RESULT_OK.
        if (requestCode == FastWorkAnswerActivity.REQUEST_CODE_ANSWER || requestCode == REQ_CODE_DO_HOMEWORK) {
            fetchData();
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_CODE_GAME_HOMEWORK:
            case 110:
                fetchData();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Page 0 rebuilds the button from the saved mIsShowShare, page 1 turns it into the communicate
     * button, and page 2 or any other page hides it. The shadow shows on every page except the
     * first.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                toggleDoOrSubmit(mIsShowShare);
                mViewShadow.setVisibility(View.GONE);
                break;
            case 1:
                showCommunicate();
                mViewShadow.setVisibility(View.VISIBLE);
                break;
            case 2:
            default:
                mTvTitleRight.setVisibility(View.GONE);
                mViewShadow.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * When Android restores this activity from saved state it closes itself at once and does not
     * rebuild the pager or refetch.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

}
