/*
 * Shows the outcome of a finished challenge: a solo subject challenge (type 0), a classmate
 * challenge, or a defend record (type 2). It is opened either with a ready result object or with
 * an id and month-subject that are used to query the server, including when launched from a
 * notification. initParams fills the id, type and result fields, initViews adapts buttons to the
 * role and type, and bindDatas renders the result and, for students, queues reward and achievement
 * dialogs. The share button captures the root view after switching to a capture layout, and
 * onActivityResult restores the normal layout.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;
import net.fenrezo.xuelets.challenge.model.ChallengeServerAchieve;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.re.ReGetCurrentAchieve;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeClassmateUserEntity;
import net.fenrezo.xuelets.challenge.util.ChallengeDetailHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeUtils;
import net.fenrezo.xuelets.challenge.util.CircleCaptureShareHelper;
import net.fenrezo.xuelets.challenge.view.AchieveRewardDialog;
import net.fenrezo.xuelets.challenge.view.ChallengeIconTextLayout;
import net.fenrezo.xuelets.challenge.view.ChallengeResultUserInfoLayout;

@XLRouteAnno("parent/challengeResult")
public class ChallengeResultV2Activity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    private static final String PARAM_ATTACH_TIME = "PARAM_ATTACH_TIME";

    public static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    public static final String PARAM_MONTH_SUBJECT = "PARAM_MONTH_SUBJECT";
    public static final String PARAM_CHALLENGE_TYPE = "PARAM_CHALLENGE_TYPE";
    public static final String PARAM_RESULT_DTO = "PARAM_RESULT_DTO";
    private static final String PARAM_DEFEND_TIME = "PARAM_DEFEND_TIME";
    /**
     * Challenge id used for the result query and for loading question details in studentDetail.
     */
    private String mChallengeId;
    /**
     * Month-subject key sent with the result and achievement queries; it can stay null when the
     * page is opened with a ready result object.
     */
    private String mMonthSubject;
    /**
     * 0 selects the subject layout, 2 the defend layout; any other value uses the classmate layout
     * with attack and defend sides in their normal order.
     */
    private int mChallengeType;
    /**
     * Filled only from notification parameters; otherwise it stays null when passed to the result
     * query.
     */
    private String mLogId;
    private String mStudentId;
    /**
     * When true the share button is hidden, and the flag is copied into the helper used for the
     * detail page.
     */
    private boolean mIsActivity = false;

    /**
     * Non-null only when the caller passed a full result, in which case bindDatas renders it
     * without a network request.
     */
    private RE_ChallengeResult mChallengeResult;

    /**
     * Passes the whole result through the intent, so the page renders immediately and never
     * queries the server.
     */
    public static void start(Context context, RE_ChallengeResult challengeResult, int challengeType) {
        Intent intent = new Intent(context, ChallengeResultV2Activity.class);
        intent.putExtra(PARAM_RESULT_DTO, challengeResult);
        intent.putExtra(PARAM_CHALLENGE_TYPE, challengeType);
        context.startActivity(intent);
    }

    public static void start(Context context, String challengeId, String monthSubject, int challengeType) {
        start(context, challengeId, monthSubject, challengeType, false);
    }

    /**
     * The extras written here are read back in initParams under the same keys, so a key change
     * must be made in both places.
     */
    public static void start(Context context, String challengeId, String monthSubject, int challengeType, boolean isActivity) {
        Intent intent = new Intent(context, ChallengeResultV2Activity.class);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_MONTH_SUBJECT, monthSubject);
        intent.putExtra(PARAM_CHALLENGE_TYPE, challengeType);
        intent.putExtra("PARAM_CHALLENGE_IS_ACTIVITY", isActivity);
        context.startActivity(intent);
    }

    private ChallengeIconTextLayout mLlContinueCorrect;
    private ChallengeIconTextLayout mLlRank;
    private ChallengeIconTextLayout mLlChallengeTime;
    private TextView mTvRankShift;
    private TextView mTvSubjectCorrectPercent;
    private ImageView mIvSubjectMedal;
    private TextView mTvSubjectPoint;
    private ViewGroup mVgSubjectArea;
    private ViewGroup mVgClassmateArea;
    private TextView mTvClassmatePoint;
    private ImageView mIvClassmateMedal;
    private TextView mTvClassmateMedalText;
    private CircleImageView mIvLeftAvatarIcon;
    private CircleImageView mIvRightAvatarIcon;
    private TextView mTvLeftUserName;
    private TextView mTvRightUserName;
    private ChallengeResultUserInfoLayout mLeftUserInfoLayout;
    private ChallengeResultUserInfoLayout mRightUserInfoLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private View mViewLeftGiveUp;
    private View mViewRightGiveUp;
    private View mViewMonthSubjectContainer;
    private TextView mTvMonthSubject;
    private View mViewCaptureRoot;
    private View mViewCapturePlaceHolder;
    private View mViewTitle;
    private View mViewBtnContainer;
    private View mViewFlash;
    private View mViewClassmateLeftBG;
    private View mViewClassmateRightBG;
    private TextView mTvClassmateLeftTime;
    private TextView mTvClassmateRightTime;
    private CircleImageView mIvLeftAchieve;
    private CircleImageView mIvRightAchieve;
    private View mViewMedalContainer;
    /**
     * Score of the rendered result, kept so studentDetail can pass it on; it stays 0 until
     * renderData runs.
     */
    private int mScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_result_v2);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            String jumpId = getNotifyParam("JUMP_ID");
            // The jump id may carry extra parts after a comma; only the first part is the
            // challenge id, so "12,34" gives "12". A string without a comma, or with a comma at
            // index 0, is used as it is.
            int index = jumpId.indexOf(",");
            if (index > 0) {
                mChallengeId = jumpId.substring(0, index);
            } else {
                mChallengeId = jumpId;
            }
            mLogId = getNotifyParam("logId");
            mStudentId = getNotifyParam("childId");
            if (mManager.containNotifyParam("monthsubject")) {
                mMonthSubject = getNotifyParam("monthsubject");
            } else {
                // Without an explicit month-subject parameter, the key is rebuilt from the
                // creation time formatted as yyyyMM and converted to an int, with the subtitle
                // text appended directly after the digits.
                mMonthSubject = ConvertUtil.toInt(DateTimeUtil.dateToString(new Date(ConvertUtil.toLong(getNotifyParam("createTime"))), "yyyyMM")) + getNotifyParam("subtitle");
            }
            mChallengeType = ConvertUtil.toInt(getNotifyParam("challengeType"));
        } else {
            mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
            mMonthSubject = getIntent().getStringExtra(PARAM_MONTH_SUBJECT);
            mChallengeType = getIntent().getIntExtra(PARAM_CHALLENGE_TYPE, 0);
            mChallengeResult = (RE_ChallengeResult) getIntent().getSerializableExtra(PARAM_RESULT_DTO);
            mIsActivity = getIntent().getBooleanExtra("PARAM_CHALLENGE_IS_ACTIVITY", false);
        }
    }

    @Override
    protected void initViews() {
        mLlContinueCorrect = ((ChallengeIconTextLayout) bindView(R.id.ll_challengeResult_right));
        mLlRank = ((ChallengeIconTextLayout) bindView(R.id.ll_challengeResult_rank));
        mLlChallengeTime = ((ChallengeIconTextLayout) bindView(R.id.ll_challengeResult_time));
        mTvRankShift = (TextView) bindView(R.id.tv_challengeResult_rankShift);
        mTvSubjectCorrectPercent = ((TextView) bindView(R.id.tv_challengeResult_subjectCorrectPercent));
        mTvSubjectPoint = (TextView) bindView(R.id.tv_challengeResult_subjectPoint);
        mIvSubjectMedal = ((ImageView) bindView(R.id.iv_challengeResult_subjectMedal));
        mVgSubjectArea = ((ViewGroup) bindView(R.id.fl_challengeResult_subject));
        mVgClassmateArea = (ViewGroup) bindView(R.id.fl_challengeResult_classMate);
        mIvLeftAvatarIcon = (CircleImageView) bindView(R.id.iv_challengeResult_classmateLeftIcon);
        mIvRightAvatarIcon = (CircleImageView) bindView(R.id.iv_challengeResult_classmateRightIcon);
        mIvClassmateMedal = (ImageView) bindView(R.id.iv_challengeResult_classmateMedal);
        mTvClassmatePoint = (TextView) bindView(R.id.tv_challengeResult_classmatePoint);
        mTvLeftUserName = ((TextView) bindView(R.id.tv_challengeResult_classmateLeftName));
        mTvRightUserName = ((TextView) bindView(R.id.tv_challengeResult_classmateRightName));
        mLeftUserInfoLayout = (ChallengeResultUserInfoLayout) bindView(R.id.ll_challengeResult_classmateLeftInfo);
        mRightUserInfoLayout = ((ChallengeResultUserInfoLayout) bindView(R.id.ll_challengeResult_classmateRightInfo));
        mTvClassmateMedalText = ((TextView) bindView(R.id.tv_challengeResult_classmateMedalText));
        mLoadingIndicatorView = ((LoadingIndicatorView) bindView(R.id.ll_challengeResult_loading));
        mViewLeftGiveUp = bindView(R.id.iv_challengeResult_classmateLeftGiveUp);
        mViewRightGiveUp = bindView(R.id.iv_challengeResult_classmateRightGiveUp);
        mViewMonthSubjectContainer = bindView(R.id.fl_challengeResult_monthSubjectContainer);
        mTvMonthSubject = (TextView) bindView(R.id.tv_challengeResult_monthSubject);
        TextView shareBtn = (TextView) bindViewWithClick(R.id.tv_challengeResult_share);
        View detailBtn = bindViewWithClick(R.id.tv_challengeResult_viewDetail);
        mViewCaptureRoot = bindView(R.id.fl_challengeResult_root);
        mViewCapturePlaceHolder = bindView(R.id.view_challengeResult_capturePlaceHolder);
        mViewTitle = bindView(R.id.rl_challengeResult_title);
        mViewBtnContainer = bindView(R.id.ll_challengeResult_btnContainer);
        mViewFlash = bindView(R.id.iv_challengeResult_flashLight);
        // The indicator takes this activity as its listener, so its retry action reaches
        // onErrorReLoadData; it is given the content view and the flash view.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.ll_challengeResult_content), mViewFlash);

        mViewClassmateLeftBG = bindView(R.id.iv_challengeResult_classmateLeftBG);
        mViewClassmateRightBG = bindView(R.id.iv_challengeResult_classmateRightBG);
        mViewMedalContainer = bindView(R.id.fl_challengeResult_medalContainer);
        mIvLeftAchieve = (CircleImageView) bindView(R.id.iv_challengeResult_classmateLeftAchieve);
        mIvRightAchieve = (CircleImageView) bindView(R.id.iv_challengeResult_classmateRightAchieve);
        mTvClassmateLeftTime = (TextView) bindView(R.id.tv_challengeResult_leftTime);
        mTvClassmateRightTime = (TextView) bindView(R.id.tv_challengeResult_rightTime);

        //根据不同类型调整ui
        if (mChallengeType == 2) {
            // Defend records have no detail button, and the title changes to the defend-result
            // text.
            detailBtn.setVisibility(View.GONE);
        }
        if (mChallengeType == 2) {
            ((TextView) bindView(R.id.title_text)).setText("防守结果");
        }
        // For a teacher the share button becomes a re-challenge button: its text changes, its icon
        // is removed, and its horizontal padding is widened to 50dp; onClick branches on the same
        // role check.
        if (LoginManager.getInstance().isTeacher()) {
            shareBtn.setText("继续挑战");
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            int paddingH = DisplayUtil.dip2px(50);
            shareBtn.setPadding(paddingH, 0, paddingH, 0);
        } else if (mIsActivity || UserLimitManager.getInstance().isUserLimit("302020")) {
            shareBtn.setVisibility(View.GONE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        if (mChallengeResult != null) {
            renderData(mChallengeResult);
        } else {
            mLoadingIndicatorView.loading();
            ChallengeApi.ready.queryChallengeResult(mChallengeId, mMonthSubject, mChallengeType, mLogId, mStudentId).requestV2(this, new ReqCallBackV2<RE_ChallengeResult>() {
                @Override
                public void onReqSuccess(RE_ChallengeResult result) {
                    renderData(result);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mLoadingIndicatorView.error(errorCode, errorMessage);
                }
            });
        }

        if (LoginManager.getInstance().isStudent()) {
            initReward();
            // When the page was opened with a result object but no month-subject extra, the
            // result's own monthsubject is used so the achievement query still has a key.
            initAchieve(mMonthSubject == null && mChallengeResult != null ? mChallengeResult.competitionResultDTO.monthsubject : mMonthSubject);
        }
    }

    /**
     * Takes a pending award left in temporary storage under PARAM_AWARD_INFO and shows it in the
     * shared reward dialog. The entry is removed straight after reading, so a later bindDatas
     * call, such as a retry, finds nothing and returns early.
     */
    private void initReward() {
        AccAwardDTO accAward = XLDataManager.getAsSerializable(XLDataType.Temp, "PARAM_AWARD_INFO", AccAwardDTO.class);
        XLDataManager.remove(XLDataType.Temp, "PARAM_AWARD_INFO");
        if (accAward == null) {
            return;
        }
        if (mAchieveRewardDialog == null) {
            mAchieveRewardDialog = new AchieveRewardDialog(this);
        }
        ChallengeAward challengeAward = new ChallengeAward(accAward);
        mAchieveRewardDialog.addAward(challengeAward);
        mAchieveRewardDialog.show();
    }

    /**
     * Shared by initReward and initAchieve, so a stored award and server achievements are shown in
     * one dialog instead of two.
     */
    AchieveRewardDialog mAchieveRewardDialog;

    /**
     * Queries the current achievements on the UI thread, passing 2000 as the delay, and adds each
     * one to the shared dialog. The dialog is created here if initReward did not create it, and
     * show is skipped when it is already visible. A failed query is ignored.
     */
    protected void initAchieve(final String monthSubject) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //查询当前成就
                ChallengeApi.ready.getCurrentAchieve(monthSubject).requestV2(ChallengeResultV2Activity.this, new ReqCallBackV2<ReGetCurrentAchieve>() {
                    @Override
                    public void onReqSuccess(ReGetCurrentAchieve result) {
                        if (mAchieveRewardDialog == null) {
                            mAchieveRewardDialog = new AchieveRewardDialog(ChallengeResultV2Activity.this);
                        }
                        for (ChallengeServerAchieve serverAchieve : result.getAchieveDTO()) {
                            mAchieveRewardDialog.addAward(new ChallengeAward(serverAchieve));
                        }
                        if (!mAchieveRewardDialog.isShowing()) {
                            mAchieveRewardDialog.show();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
            }
        }, 2000,this);
    }

    /**
     * Hides the loading state, stores the score, and then fills the text rows and either the
     * subject or the classmate image area depending on the challenge type.
     */
    private void renderData(RE_ChallengeResult record) {
        mLoadingIndicatorView.success();
        mScore = record.competitionResultDTO.score;
        // Posting defers the flash animation until the view has been laid out.
        mViewFlash.post(new Runnable() {
            @Override
            public void run() {
                mViewFlash.startAnimation(AnimationUtils.loadAnimation(ChallengeResultV2Activity.this, R.anim.anim_flash_light));
            }
        });
        // The month and subject name are split over two lines with an HTML break. This label is
        // only visible while the capture layout is active.
        mTvMonthSubject.setText(Html.fromHtml(String.format("%s<br/>%s", ChallengeUtils.convertSubjectMonthToChineseMonth(record.competitionResultDTO.monthsubject), record.competitionResultDTO.subjectName)));
        renderTextArea(record.competitionResultDTO.spendTime, record.competitionResultDTO.continuityCorrect, record.competitionResultDTO.rank, record.competitionResultDTO.rankChange);

        //图片区域
        if (mChallengeType == 0) {
            renderSubjectImageArea(record.competitionResultDTO.attackInfo.rate, record.competitionResultDTO.score);
        } else {
            boolean isDefendRecord = (mChallengeType == 2);
            // For defend records the defend side is drawn on the left and the attack side on the
            // right; for other classmate challenges the attack side is on the left. The variable
            // names do not follow this swap, but the left/right order in renderClassMateImageArea
            // does.
            ChallengeClassmateUserEntity defendEntity = ChallengeUtils.mapChallengeInfo(isDefendRecord ? record.competitionResultDTO.defendInfo : record.competitionResultDTO.attackInfo);
            ChallengeClassmateUserEntity attackEntity = ChallengeUtils.mapChallengeInfo(isDefendRecord ? record.competitionResultDTO.attackInfo : record.competitionResultDTO.defendInfo);
            renderClassMateImageArea(record.competitionResultDTO.result, record.competitionResultDTO.score, defendEntity, attackEntity);
        }
    }

    /**
     * The time row is used only for subject challenges. For other types it is hidden and the
     * streak row gets a 10dp top margin. The rank row and its change marker are filled only when
     * rank is non-null.
     */
    private void renderTextArea(long spendTime, int continuityCorrect, Integer rank, int rankChange) {
        mLlContinueCorrect.bindData(String.format("%d题", continuityCorrect));
        if (mChallengeType == 0) {
            mLlChallengeTime.bindData(DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(spendTime));
        } else {
            mLlChallengeTime.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) mLlContinueCorrect.getLayoutParams()).topMargin = DisplayUtil.dip2px(10);
        }
        if (rank != null) {
            mLlRank.bindData("" + rank);
            // A zero change hides the marker. Otherwise the absolute value is shown, with a green
            // up arrow for a positive change and a yellow down arrow for a negative one, so -3
            // shows "3" with the down arrow.
            if (rankChange == 0) {
                mTvRankShift.setVisibility(View.GONE);
            } else {
                mTvRankShift.setText("" + Math.abs(rankChange));
                mTvRankShift.setVisibility(View.VISIBLE);
                boolean isRankUp = rankChange > 0;
                int arrowRes = isRankUp ? R.mipmap.ch_green_arrow_up : R.mipmap.ch_yellow_arrow_down;
                mTvRankShift.setCompoundDrawablesWithIntrinsicBounds(arrowRes, 0, 0, 0);
                mTvRankShift.setTextColor(getResources().getColor(isRankUp ? R.color.color_48ec92 : R.color.color_fdd62d));
            }
        }

        // Posted so getWidth returns the measured width. All visible rows take the streak row's x,
        // which aligns their left edges. Example: a 1080px screen, a 400px row and 10dp equal to
        // 30px give (1080 - 400 - 30) / 2 = 325.
        mLlContinueCorrect.post(new Runnable() {
            @Override
            public void run() {
                int centerX = (DisplayUtil.getScreenWidth() - mLlContinueCorrect.getWidth() - DisplayUtil.dip2px(10)) / 2;
                mLlContinueCorrect.setX(centerX);
                mLlContinueCorrect.setVisibility(View.VISIBLE);
                if (rank != null) {
                    mLlRank.setX(centerX);
                    mLlRank.setVisibility(View.VISIBLE);
                }
                if (mChallengeType == 0) {
                    mLlChallengeTime.setX(centerX);
                    mLlChallengeTime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void renderSubjectImageArea(int correctPercent, int point) {
        mVgSubjectArea.setVisibility(View.VISIBLE);
        // Clamps the rate to 0..100, so 120 shows as 100% and -5 as 0%.
        correctPercent = Math.max(Math.min(correctPercent, 100), 0);
        mTvSubjectCorrectPercent.setText(String.format("%d%%", correctPercent));
        // Teachers get no points text; the view keeps whatever text the layout gives it.
        if (!LoginManager.getInstance().isTeacher()) {
            mTvSubjectPoint.setText(String.format("积分+%d", point));
        }

        // A 60% rate earns the gold medal and 59% the silver one.
        boolean isGoldMedal = correctPercent >= 60;
        if (isGoldMedal) {
            mIvSubjectMedal.setImageResource(R.mipmap.ch_medal_yellow_challenge_subject);
        } else {
            mIvSubjectMedal.setImageResource(R.mipmap.ch_medal_silver_subject_challenge);
        }
    }

    private void renderClassMateImageArea(int result, int score, ChallengeClassmateUserEntity leftInfo, ChallengeClassmateUserEntity rightInfo) {
        mVgClassmateArea.setVisibility(View.VISIBLE);
        // Points are hidden for teachers and for defend records, so the "+N" text only appears for
        // a student's own attack.
        boolean isOwnChallenge = LoginManager.getInstance().isTeacher() || (mChallengeType == 2);
        mTvClassmatePoint.setVisibility(isOwnChallenge ? View.GONE : View.VISIBLE);
        if (!isOwnChallenge) {
            mTvClassmatePoint.setText(String.format("+%d积分", score));
        }
        // A result of 0 is a loss and 1 a win, each with defend-specific wording for type 2. Any
        // other value is shown as a draw with the green medal.
        switch (result) {
            case 0:
                mIvClassmateMedal.setImageResource(R.mipmap.ch_medal_silver_challenge_classmate);
                mTvClassmateMedalText.setText(((mChallengeType == 2) ? "防守失败" : "失败"));
                break;
            case 1:
                mIvClassmateMedal.setImageResource(R.mipmap.ch_medal_yellow_challenge_classmate);
                mTvClassmateMedalText.setText(((mChallengeType == 2) ? "防守成功" : "胜利"));
                break;
            default:
                mIvClassmateMedal.setImageResource(R.mipmap.ch_medal_green_challenge_classmate);
                mTvClassmateMedalText.setText("平局");
        }

        mIvLeftAvatarIcon.bindData(leftInfo.avatarUrl);
        mIvRightAvatarIcon.bindData(rightInfo.avatarUrl);
        mTvLeftUserName.setText(leftInfo.userName);
        mTvRightUserName.setText(rightInfo.userName);
        // Give-up marks are toggled for each side independently, so both players can show one.
        mViewLeftGiveUp.setVisibility(leftInfo.isGiveUp ? View.VISIBLE : View.GONE);
        mViewRightGiveUp.setVisibility(rightInfo.isGiveUp ? View.VISIBLE : View.GONE);

        mLeftUserInfoLayout.bindData(leftInfo.rank, leftInfo.correctPercent, leftInfo.point);
        mRightUserInfoLayout.bindData(rightInfo.rank, rightInfo.correctPercent, rightInfo.point);

        mIvLeftAchieve.bindData(leftInfo.achieveIconUrl);
        mIvRightAchieve.bindData(rightInfo.achieveIconUrl);
        String leftFormTime = DateTimeUtil.smartFormatMillionForClockZh(leftInfo.spendTime);
        String rightFormTime = DateTimeUtil.smartFormatMillionForClockZh(rightInfo.spendTime);
        mTvClassmateLeftTime.setText("用时: " + leftFormTime);
        mTvClassmateRightTime.setText("用时: " + rightFormTime);

        // Runs after every view is filled, so the entry animation starts from the final content.
        playClassmateAnimation();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Capture mode hides the title bar and buttons and shows the month-subject label and a
     * placeholder, so the captured root image carries context instead of controls. share turns it
     * on and onActivityResult turns it off.
     */
    public void switchCaptureUI(boolean isCapture) {
        if (isCapture) {
            mViewTitle.setVisibility(View.GONE);
            mViewBtnContainer.setVisibility(View.GONE);
            mViewMonthSubjectContainer.setVisibility(View.VISIBLE);
            mViewCapturePlaceHolder.setVisibility(View.VISIBLE);
        } else {
            mViewTitle.setVisibility(View.VISIBLE);
            mViewBtnContainer.setVisibility(View.VISIBLE);
            mViewMonthSubjectContainer.setVisibility(View.GONE);
            mViewCapturePlaceHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();

        } else if (i == R.id.tv_challengeResult_share) {
            // The share button has two jobs, decided by the same teacher check that relabelled it
            // in initViews.
            if (LoginManager.getInstance().isTeacher()) {
                //老师触发的，则是再次挑战按钮
                reChallenge();
            } else {//学生触发，则是分享按钮
                share();
            }

        } else if (i == R.id.tv_challengeResult_viewDetail) {
            if (!LoginManager.getInstance().isTeacher()) {
                studentDetail();
            } else {
                teacherDetail();
            }

        }
    }

    /**
     * Shows a loading dialog, switches to the capture layout, and passes 100 as the delay before
     * capturing so the visibility changes can be laid out first. The dialog and layout are only
     * reverted in onActivityResult.
     */
    private void share() {
        displayLoadingDlg("生成分享图片");
        switchCaptureUI(true);
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CircleCaptureShareHelper.shareViewToCircle(ChallengeResultV2Activity.this, mViewCaptureRoot);
            }
        }, 100);
    }

    /**
     * Needs a helper stored earlier under CHALLENGE_PARAM_HELPER and silently does nothing without
     * one. Only its mHelper is copied into a fresh helper. Type 0 starts a subject challenge, and
     * any other type starts a classmate challenge with the loading indicator.
     */
    private void reChallenge() {
        ChallengeParamHelper helper = XLDataManager.getAsSerializable(XLDataType.Temp, "CHALLENGE_PARAM_HELPER", ChallengeParamHelper.class);
        if (helper == null) {
            return;
        }
        ChallengeParamHelper paramHelper = new ChallengeParamHelper();
        paramHelper.mHelper = helper.mHelper;
        if (mChallengeType == 0) {
            paramHelper.isChallengeClassmate = false;
            paramHelper.startChallengeSubject(this);
        } else {
            paramHelper.isChallengeClassmate = true;
            paramHelper.startChallengeStudent(this, null, mLoadingIndicatorView);
        }
    }

    /**
     * Loads the questions and answers for mChallengeId and opens the review page with a helper
     * built from them. The book id is read from the first question only when the list is
     * non-empty, which avoids get(0) on an empty list. A failure dismisses the dialog and shows a
     * toast.
     */
    private void studentDetail() {
        displayLoadingDlg();
        ChallengeDetailHelper.loadQuestionList(mChallengeId, new ChallengeDetailHelper.LoadDataInterface() {
            @Override
            public void loadQuestionListSuccess(ArrayList<M_ChallengeQuestion> mQuestionList, HashMap<Integer, ChallengeUserAnswer> mUserAnswerMap) {
                dismissLoadingDlg();
                ChallengeParamHelper helper = new ChallengeParamHelper();
                helper.challengeId = mChallengeId;
                helper.mQuestionList = mQuestionList;
                helper.mUserAnswerMap = mUserAnswerMap;
                helper.mTotalQuestionCount = mQuestionList.size();
                helper.mChallengeSuccessScore = mScore;
                helper.isChallengeActivity = mIsActivity;
                if (helper.mTotalQuestionCount > 0) {
                    helper.mBookId = mQuestionList.get(0).bookId;
                }
                ChallengeQuestionActivity.startCheck(ChallengeResultV2Activity.this, helper);
            }

            @Override
            public void loadQuestionFail(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "获取题目详情失败");

            }
        });
    }

    private void teacherDetail() {
        // Teachers open the review page without a helper.
        ChallengeQuestionActivity.startCheck(this, null);
    }

    /**
     * Moves the left view in from the left and the right view in from the right, each by
     * numberPixel, and both end at their laid-out positions.
     */
    private void playPairShiftViewAnim(int numberPixel, View leftView, View rightView) {
        AnimUtil.generateTranslationXAnim(leftView, -numberPixel, 0).start();
        AnimUtil.generateTranslationXAnim(rightView, numberPixel, 0).start();
    }

    /**
     * Backgrounds and time labels slide in from half the screen width, and info panels from a
     * quarter. For a 1080px screen that is 540px and 270px. At the same time the medal scales from
     * 0 to 1 with 1000 passed as the duration.
     */
    private void playClassmateAnimation() {
        int halfScreenW = DisplayUtil.getScreenWidth() / 2;
        playPairShiftViewAnim(halfScreenW, mViewClassmateLeftBG, mViewClassmateRightBG);
        playPairShiftViewAnim(halfScreenW, mTvClassmateLeftTime, mTvClassmateRightTime);
        playPairShiftViewAnim(halfScreenW / 2, mLeftUserInfoLayout, mRightUserInfoLayout);
        AnimUtil.generateScaleAnim(1000, mViewMedalContainer, new float[]{0, 1}).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share request undoes what share() set up: the loading dialog is dismissed and the
        // normal layout restored.
        if (requestCode == CircleCaptureShareHelper.REQUEST_CODE) {
            dismissLoadingDlg();
            switchCaptureUI(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The stored re-challenge helper is dropped when this page is destroyed, so reChallenge
        // can no longer find it afterwards.
        XLDataManager.remove(XLDataType.Temp, "CHALLENGE_PARAM_HELPER");
        super.onDestroy();
    }

    @Override
    public void doAction(String action, Object param) {
        super.doAction(action, param);
        //关闭当前挑战结果页
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_NEW_CHALLENGE_STARTED")) {
            finish();
        }
    }
}
