/*
 * Runs a timed question-by-question challenge and, in a review mode, shows the stored answers of
 * one. initViews reads mIsAnswerMode, and in review mode paramHelper, both set by initParams. In
 * answer mode the subclass's fetchQuestion loads the questions. initQuestion then builds one pager
 * fragment per question and may charge a challenge ticket. When the loading animation ends,
 * onLoadingAnimFinished creates the countdown, and every page shown restarts it at 180000 ms.
 * Answers collect in paramHelper.mUserAnswerMap, keyed by page position. Each submit flows from
 * the progress bar through the current fragment to showSubmitSingleQuestionResult.
 * submitResultToServer then sends the whole map and opens the result screen.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.event.AppCenterRefreshEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.component.AndroidBug5497Workaround;
import net.fenrezo.android.extension.helper.XLCountDownTimer;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.android.media.audio.MediaRecordUtil;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.tools.ITimeFormatter;
import net.fenrezo.android.ui.widget.custom.EmergencyTimeView;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.event.ChallengePosChangeEvent;
import net.fenrezo.xuelets.challenge.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.challenge.fragment.BaseChallengeQuestionFragment;
import net.fenrezo.xuelets.challenge.fragment.ChallengeFillQuestionFragment;
import net.fenrezo.xuelets.challenge.fragment.ChallengeListenQuestionFragment;
import net.fenrezo.xuelets.challenge.fragment.ChallengeSelectQuestionFragment;
import net.fenrezo.xuelets.challenge.fragment.ChallengeSpokenFragment;
import net.fenrezo.xuelets.challenge.imp.IChallengeQuestionListener;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.RE_CostChallengeCount;
import net.fenrezo.xuelets.challenge.model.re.RE_SubmitChallengeResult;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.XLChallengeQuestionException;
import net.fenrezo.xuelets.challenge.view.ChallengeLastQuestionView;
import net.fenrezo.xuelets.challenge.view.ChallengeToastView;
import net.fenrezo.xuelets.challenge.view.CircleClockTextView;
import net.fenrezo.xuelets.challenge.view.IChallengeQuestionLoadingView;
import net.fenrezo.xuelets.challenge.view.ProgressLayout;

import org.json.JSONObject;

/**
 * Subclasses supply the challenge-specific parts: fetching questions, the top bar and loading
 * view, what the top bar does after each result, the final submit and quit handling, and the
 * teacher result data. The voice, question and loading-animation interfaces let fragments and the
 * loading view call back into this activity.
 */
public abstract class ChallengeQuestionBaseActivity extends XLBaseNotifyActivity implements VoiceAnalysisLayout.IVoiceAnalysisListener, IChallengeQuestionListener, IChallengeQuestionLoadingView.ILoadingAnimListener {

    public static final String PARAM_IS_ANSWER_MODE = "PARAM_IS_ANSWER_MODE";
    /**
     * The countdown for one question, 180000 ms or three minutes. It restarts at this full value
     * each time a page is shown.
     */
    public static final long SINGLE_QUESTION_TIME = 180000L;
    /**
     * Below this many remaining milliseconds the countdown shows its emergency warning.
     */
    private static final long TIME_UP_PROMPT_TIME = 30000L;
    /**
     * Added to the delay returned by onSubmitTopViewAction before afterSubmitTopViewAction runs.
     */
    public static final long SINGLE_RESULT_ANIM_TIME = 1000L;

    ViewGroup mFlContainer;
    ProgressLayout mProgressLayout;
    NoScrollViewPager mViewPager;
    RelativeLayout mRlContent;
    protected ImageView mLeftBtn;
    CircleClockTextView mTvClock;
    protected ImageView mIvVoice;
    EmergencyTimeView mEmergencyTimeView;

    ChallengeToastView mChallengeToastView;

    View mMaskView;

    TextView mTvTime;

    protected View mTopView;
    IChallengeQuestionLoadingView mQuestionLoadingView;
    TextView mTvPrompt;
    View mShadowView;
    ChallengeLastQuestionView mIvLastQuestionView;

    protected boolean mIsVoiceOn;
    protected boolean mIsAnswerMode = true;

    protected ChallengeParamHelper paramHelper;
    /**
     * Length of the current run of correct answers. A wrong answer resets it to 0.
     */
    private int mStreakCount;
    /**
     * Longest run seen so far. Correct, correct, wrong, correct gives runs 1, 2, 0, 1, so this
     * holds 2.
     */
    protected int mMaxStreakCount;

    protected int mCorrectCount;

    /**
     * Index of the page on screen, starting at 0. It is also the key into
     * paramHelper.mUserAnswerMap and paramHelper.mQuestionList.
     */
    protected int mCurrentPosition;
    /**
     * Wall-clock milliseconds taken when the countdown is created. The submit request sends it as
     * the begin time.
     */
    protected long mBeginTime;

    protected ITimeFormatter mTimeFormatter = new ITimeFormatter.MinuteSecondFormatter();

    BaseFragmentPagerAdapter<M_ChallengeQuestion, BaseChallengeQuestionFragment> mPagerAdapter;

    private VoiceAnalysisManager mVoiceAnalysisManager;

    private XLCountDownTimer mXLCountDownTimer;
    /**
     * Always SINGLE_QUESTION_TIME once a page is shown. setQueTime subtracts the remaining time
     * from it.
     */
    private long mCurrentQuestionStartTime;
    private Dialog mCorrectLoadingDialog;
    private ObjectAnimator mCircleOutsideAnim;
    private ObjectAnimator mCircleInsideAnim;

    /**
     * Blocks a second whole-result submission while one is in flight. It is cleared on a failed
     * request and when a student jumps to the result screen.
     */
    private boolean isSubmittingAnswer;
    /**
     * True once a ticket has been charged, or at once for an activity challenge. quitChallenge
     * only asks for confirmation when it is set.
     */
    private boolean mHasConsumeCount;
    /**
     * Set by the first submitResultToServer. After that, the complete button resubmits the whole
     * result with status "1" instead of submitting the current question again.
     */
    private boolean mIsAllCorrected;

    /**
     * Makes the quit confirmation act only once, even if the popup reports more than one negative
     * click.
     */
    private boolean isQuit = false;
    private static final long ROTATE_SPEED = 3000L;
    private String mCurrentQuestionId;

    /**
     * Page on which a recording last started successfully. Analysis results go to this page even
     * if the user has since moved on.
     */
    private int mRecordPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent, so registerTopView pads the top bar by the status
        // bar height.
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_challenge_question);
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Each call creates its own MediaPlayer and releases it in its completion listener, so
     * overlapping sounds do not share a player. Nothing plays when voice is off, or when
     * MediaPlayer.create returns null because the resource could not be opened.
     */
    public void playMp3(int soundId) {
        if (!mIsVoiceOn) {
            return;
        }
        MediaPlayer mMediaPlayer = MediaPlayer.create(this, soundId);
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        });
        mMediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // The voice engine, the shared recorder and the countdown are all stopped before
        // super.onDestroy. The null checks cover review mode, which never builds the voice
        // manager, and exit before loading ends, when no timer exists yet.
        if (mVoiceAnalysisManager != null) {
            mVoiceAnalysisManager.release();
        }
        MediaRecordUtil.getInstance().release();
        if (mXLCountDownTimer != null) {
            mXLCountDownTimer.stopCountDown();
        }
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        super.initParams();
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 21);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The whole challenge state travels in this serialized helper: the questions, the answer
        // map, the ids and the counts.
        paramHelper = (ChallengeParamHelper) intent.getSerializableExtra("PARAM_HELPER");

        mIsAnswerMode = getIntent().getBooleanExtra(PARAM_IS_ANSWER_MODE, true);

        // Review mode returns here, so mVoiceAnalysisManager stays null and no speech engine is
        // started.
        if (!mIsAnswerMode) {
            return;
        }

        // The analysis callbacks only forward to the spoken fragment through
        // commandSpokenFragment. On success the score, as text, is the key and the recording file
        // path is the value.
        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisStart() {
                commandSpokenFragment("ACTION_START_RECORD", null);
            }

            @Override
            public void onAnalysisSuccess(int score, JSONObject obj) {
                KeyValuePair data = new KeyValuePair();
                data.setKey(score + "");
                data.setValue(mVoiceAnalysisManager.getRecordFilePath());
                commandSpokenFragment("ACTION_ANALYSIS_SUCCESS", data);
            }

            @Override
            public void onAnalysisFail() {
                commandSpokenFragment("ACTION_ANALYSIS_FAIL", null);
            }
        });
        // initEngineSync blocks, so it runs on the background executor rather than the UI thread.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                mVoiceAnalysisManager.initEngineSync();
            }
        });
    }

    /**
     * The start command reaches the current page and analysis results reach the recorded page,
     * only if its fragment exists and is a spoken fragment. In every other case they are dropped.
     */
    private void commandSpokenFragment(String action, Object param) {
        // Callbacks that come before initFragment has built the adapter are dropped.
        if (mPagerAdapter == null) {
            return;
        }
        Fragment fragment = mPagerAdapter.getExistFragment("ACTION_START_RECORD".equals(action) ? mCurrentPosition : mRecordPosition);
        if (fragment instanceof ChallengeSpokenFragment) {
            ((ChallengeSpokenFragment) fragment).doAction(action, param);
        }
    }

    @Override
    protected void initViews() {
        // bindAllView must run first, and initTopView must assign mTopView, mLeftBtn and mIvVoice
        // before registerTopView uses them.
        bindAllView();
        initTopView();

        registerTopView();

        initLoadingView();
        UIUtils.trySetRippleBg(mLeftBtn, R.drawable.selector_transparent_gray_circle);

        // In answer mode swiping is turned off, so pages change only through slideToNext or
        // setCurrentItem.
        mViewPager.setNoScroll(mIsAnswerMode);
        if (mIsAnswerMode) {
            initLoadingDialog();
            getQuestions();
        } else {
            // Review mode builds the pages at once, with no loading animation or ticket. It shows
            // the total time worked out from the stored answers.
            mShadowView.setVisibility(View.VISIBLE);
            prepareQuestion();
            mTvTime.setText(mTimeFormatter.format(QuestionUtils.getQuestionTime(paramHelper.mUserAnswerMap)));
        }
    }

    private void bindAllView() {
        mFlContainer = (ViewGroup) bindView(R.id.fl_challenge_container);
        mProgressLayout = (ProgressLayout) bindView(R.id.pl_page_indicator_challenge_question);
        mViewPager = (NoScrollViewPager) bindView(R.id.vp_challenge_question);
        mEmergencyTimeView = (EmergencyTimeView) bindView(R.id.emergency_challenge_question);
        mRlContent = (RelativeLayout) bindView(R.id.rl_question_content);
        mChallengeToastView = (ChallengeToastView) bindView(R.id.challenge_toast);
        mMaskView = bindView(R.id.view_challenge_mask);
        mTvPrompt = (TextView) bindView(R.id.tv_prompt_challenge_question);
        mShadowView = bindView(R.id.shadow_challenge_question);
        mIvLastQuestionView = (ChallengeLastQuestionView) bindView(R.id.iv_last_challenge);
    }

    /**
     * The user's saved voice setting decides the initial icon and whether playMp3 makes sound. The
     * top bar goes in as the first child of the content layout, and the pager is ruled below it by
     * id, so mTopView needs a view id.
     */
    private void registerTopView() {
        mLeftBtn.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mIsVoiceOn = SettingUtil.getIsChallengeVoiceOn();
        mIvVoice.setImageResource(mIsVoiceOn ? R.mipmap.ic_voice_white_on : R.mipmap.ic_voice_white_off);
        mTopView.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        mRlContent.addView(mTopView, 0);
        ((RelativeLayout.LayoutParams) mViewPager.getLayoutParams()).addRule(RelativeLayout.BELOW, mTopView.getId());
    }


    private void getQuestions() {
        // A recreated activity does not load again, because onRestoreInstanceState finishes it.
        if (mSaveInstanceState != null) {
            return;
        }

        mQuestionLoadingView.setQuestionLoadingListener(this);
        mQuestionLoadingView.loading();
        // The top bar and progress bar stay hidden until onLoadingAnimFinished slides them in.
        mTopView.setVisibility(View.INVISIBLE);
        mProgressLayout.setVisibility(View.INVISIBLE);
        fetchQuestion();
    }

    /**
     * This may be called from a request thread, so the popup is posted to the UI thread 300 ms
     * later and skipped if the activity is finishing. An empty message falls back to the default
     * failure text. The positive button fetches again, and the negative button exits.
     */
    protected void onFetchQuestionFailed(String msg) {
        final String finalMsg = (TextUtils.isEmpty(msg) ? getString(R.string.challenge_fail_content) : msg);
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                new XLAlertPopup.Builder(ChallengeQuestionBaseActivity.this, mViewPager)
                        .setDrawableRes(getNetErrorBg())
                        .setTitle(getString(R.string.challenge_fail_title))
                        .setContent(finalMsg)
                        .setNegativeText(getString(R.string.challenge_fail_exit))
                        .setPositiveText(getString(R.string.challenge_fail_refetch))
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View v, boolean isPositive) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (isPositive) {
                                    fetchQuestion();
                                } else {
                                    finish();
                                }
                            }
                        }).build().show();
            }
        },300,this);
    }

    protected abstract void fetchQuestion();

    /**
     * With no questions it shows a toast, finishes the activity and returns false, so callers must
     * stop. An answer map given through the helper is kept, as in review mode. Otherwise
     * placeholders are made with keys starting at 0.
     */
    private boolean prepareQuestion() {
        if (CommonUtil.isEmpty(paramHelper.mQuestionList)) {
            ToastUtil.xToast("获取题目失败");
            finish();
            return false;
        }

        if (paramHelper.mUserAnswerMap == null) {
            paramHelper.mUserAnswerMap = parseUserAnswerMap(paramHelper.mQuestionList, 0);
        }
        initFragment();
        return true;
    }

    /**
     * Builds one placeholder answer per question, keyed by start plus its index: start 5 with
     * three questions gives keys 5, 6 and 7. Each placeholder has empty content, time "0" and rw
     * "0". A LinkedHashMap keeps question order for values(), and putUserAnswer replacing a key
     * keeps its place.
     */
    protected LinkedHashMap<Integer, ChallengeUserAnswer> parseUserAnswerMap(@NonNull List<M_ChallengeQuestion> questionList, int start) {
        LinkedHashMap<Integer, ChallengeUserAnswer> map = new LinkedHashMap<>();
        for (int i = 0; i < questionList.size(); i++) {
            M_ChallengeQuestion question = questionList.get(i);
            ChallengeUserAnswer answer = new ChallengeUserAnswer();
            answer.qType = question.qType;
            answer.queId = question.questionId;
            answer.version = question.version;
            answer.difficulty = question.difficulty;
            answer.sContent = "";
            answer.queTime = "0";
            answer.rw = "0";
            map.put(start + i, answer);
        }
        return map;
    }

    /**
     * An activity challenge counts as already paid. Students in a normal challenge must be charged
     * a ticket before the pages are revealed. Everyone else goes straight to loadingSuccess, which
     * plays the reveal animation.
     */
    protected void initQuestion() {
        if (!prepareQuestion()) {
            return;
        }
        boolean isActivityChallenge = isActivityChallenge();

        //活动挑战
        if (isActivityChallenge) {
            mHasConsumeCount = true;
        }
        if (!isActivityChallenge && LoginManager.getInstance().isStudent()) {
            consumeTicket();
        } else {
            mQuestionLoadingView.loadingSuccess(mRlContent);
        }
    }

    /**
     * Only a successful charge reveals the questions and marks the ticket used. If the server
     * refuses the charge, a popup that cannot be dismissed by an outside touch finishes the
     * activity when it closes. If the request fails, the user can retry, which calls this method
     * again, or exit.
     */
    protected void consumeTicket() {
        ChallengeApi.ready.costChallengeCount(paramHelper.mHelper.subjectId, getChallengeType())
                .requestV2(this, new ReqCallBackV2<RE_CostChallengeCount>() {
                    @Override
                    public void onReqSuccess(RE_CostChallengeCount result) {
                        if (result.isCostSuccess()) {
                            mQuestionLoadingView.loadingSuccess(mRlContent);
                            mHasConsumeCount = true;
                        } else {
                            new XLAlertPopup.Builder(ChallengeQuestionBaseActivity.this, mViewPager)
                                    .setTitle("挑战次数已用完")
                                    .setContent("每个科目每天挑战科目和挑战同学最多三次")
                                    .setPositiveText("知道了")
                                    .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            finish();
                                        }
                                    })
                                    .setTouchOutsideCancelable(false)
                                    .build()
                                    .show();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String requestUrl) {
                        new XLAlertPopup.Builder(ChallengeQuestionBaseActivity.this, mViewPager)
                                .setDrawableRes(getNetErrorBg())
                                .setTitle("挑战次数扣除失败")
                                .setContent(TextUtils.isEmpty(errorMsg) ? "请尝试重新挑战" : errorMsg)
                                .setNegativeText(getString(R.string.challenge_fail_exit))
                                .setPositiveText("重新挑战")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View v, boolean isPositive) {
                                        if (isPositive) {
                                            consumeTicket();
                                        } else {
                                            finish();
                                        }
                                    }
                                })
                                .setTouchOutsideCancelable(false)
                                .build()
                                .show();
                    }
                });
    }


    /**
     * Each page's fragment type follows the server question type. Codes 2, 11 and 12, and any code
     * not listed, give a select fragment. 3 gives a fill-in fragment, 51 a spoken fragment and 52
     * a listening fragment. Each fragment gets its own entry from the answer map by position.
     */
    private void initFragment() {
        mPagerAdapter = new BaseFragmentPagerAdapter<M_ChallengeQuestion, BaseChallengeQuestionFragment>(getSupportFragmentManager(), paramHelper.mQuestionList) {
            @NonNull
            @Override
            public BaseChallengeQuestionFragment createFragment(int position, M_ChallengeQuestion question) {
                ChallengeUserAnswer userAnswer = paramHelper.mUserAnswerMap.get(position);
                switch (ConvertUtil.toIntForServer(question.qType)) {
                    case 2:
                    case 11:
                    case 12:
                        return ChallengeSelectQuestionFragment.newInstance(question, position, userAnswer);
                    case 3:
                        return ChallengeFillQuestionFragment.newInstance(question, position, userAnswer);
                    case 51:
                        return ChallengeSpokenFragment.newInstance(question, position, userAnswer);
                    case 52:
                        return ChallengeListenQuestionFragment.newInstance(question, position, userAnswer);
                    default:
                        return ChallengeSelectQuestionFragment.newInstance(question, position, userAnswer);
                }
            }

            @Override
            public long getItemId(int position) {
                // The item id is the position, so the adapter ties each fragment to its page
                // index.
                return position;
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // This keeps the current position, the question id and the 1-based progress number in
            // step with the pager. It restarts the countdown through onQuestionShowed. The submit
            // button is disabled only when that page's answer is already submitted, and it stays
            // enabled if the page has no entry.
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mCurrentQuestionId = paramHelper.mQuestionList.get(position).questionId;
                mProgressLayout.setData(mCurrentPosition + 1);
                onQuestionShowed();
                if (paramHelper.mUserAnswerMap.containsKey(position)) {
                    ChallengeUserAnswer challengeUserAnswer = paramHelper.mUserAnswerMap.get(position);
                    mProgressLayout.setSubmitBtnEnabled(!(challengeUserAnswer != null && challengeUserAnswer.isSubmitted));
                } else {
                    mProgressLayout.setSubmitBtnEnabled(true);
                }
                RxBusManager.getInstance().post(new ChallengePosChangeEvent(position));
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        // mCurrentPosition is still 0 here, so the progress bar starts at 1 of the total count.
        mProgressLayout.bindData(mCurrentPosition + 1, paramHelper.mTotalQuestionCount);
        mCurrentQuestionId = paramHelper.mQuestionList.get(mCurrentPosition).questionId;

        if (mIsAnswerMode) {
            mProgressLayout.setQuestionIsComplete(false);
            // Both buttons go through the current fragment. Once a whole-result submit has run,
            // complete instead resubmits through submitResult("1").
            mProgressLayout.setProgressListener(new ProgressLayout.IProgressListener() {
                @Override
                public void onNext(int currentPage, int totalPage) {
                    submitSingleQuestion(false);
                }

                @Override
                public void onComplete() {
                    if (!mIsAllCorrected) {
                        submitSingleQuestion(false);
                    } else {
                        submitResult("1");
                    }
                }
            });
        } else {
            mProgressLayout.setQuestionIsComplete(true);
        }
        //发射默认加载
        if (isAnswerMode()) {
            RxBusManager.getInstance().post(new ChallengePosChangeEvent(0));
        } else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RxBusManager.getInstance().post(new ChallengePosChangeEvent(0));
                }
            }, 500, this);
        }
    }

    /**
     * The timer is only created and configured here. onQuestionShowed starts it, so nothing counts
     * down before the first page appears.
     */
    private void initCountDown() {
        mXLCountDownTimer = new XLCountDownTimer(SINGLE_QUESTION_TIME);
        mTvClock.setMaxMillis(SINGLE_QUESTION_TIME);
        mXLCountDownTimer.setITimeListener(new XLCountDownTimer.ITimeListener() {
            private boolean isShow;

            @Override
            public void onTimeTick(long millisLeft) {
                mTvClock.setTime((int) millisLeft);
                // The warning fires once per question countdown, the first time fewer than 30000
                // ms remain. A tick above 30000 ms, as after the countdown restarts for the next
                // question, stops the emergency animation and re-arms the warning. A tick at
                // exactly 30000 ms does neither.
                if (millisLeft < TIME_UP_PROMPT_TIME && !isShow) {
                    isShow = true;
                    mEmergencyTimeView.startAnim();
                    mTvPrompt.setVisibility(View.VISIBLE);
                    mTvPrompt.setText("时间不多了，请您尽快完成挑战！");
                    AnimUtil.generateToastAnim(mTvPrompt, 1500).start();
                } else if (millisLeft > TIME_UP_PROMPT_TIME) {
                    isShow = false;
                    mEmergencyTimeView.stopAnim();
                }
            }

            @Override
            public void onFinish() {
                // When time runs out, the emergency animation stops and any spoken recording is
                // paused first. The question is then submitted with isCounter true, so it is
                // scored even without an answer.
                mEmergencyTimeView.stopAnim();
                if (isFinishing()) {
                    return;
                }
                //考虑语音功能对作答的影响
                if (mPagerAdapter.getCurrentPrimaryItem() instanceof ChallengeSpokenFragment) {
                    ((ChallengeSpokenFragment) mPagerAdapter.getCurrentPrimaryItem()).pauseRecord();
                }
                submitSingleQuestion(true);
            }
        });
        // The session begin time is taken when loading ends, not when the activity opens.
        mBeginTime = new Date().getTime();
    }

    /**
     * Smooth-scrolls to the next page. onPageSelected then updates the state and restarts the
     * clock. Past the last page, ViewPager keeps the index in range.
     */
    public void slideToNext() {
        mViewPager.setCurrentItem(mCurrentPosition + 1, true);
    }

    abstract protected void afterSubmitTopViewAction(boolean isCorrect);

    @Override
    public void onAnswering() {
    }

    /**
     * Fragments push their answer here. It overwrites the entry at the current position, unless
     * the incoming answer is already marked submitted.
     */
    @Override
    public void putUserAnswer(ChallengeUserAnswer mChallengeUserAnswer) {
        if (mChallengeUserAnswer.isSubmitted) {
            return;
        }
        paramHelper.mUserAnswerMap.put(mCurrentPosition, mChallengeUserAnswer);
    }

    /**
     * Stops any playing audio and disables the submit button before delegating. isCounter is true
     * when the countdown ran out. Without a live activity or a current fragment, nothing happens.
     */
    public void submitSingleQuestion(boolean isCounter) {
        if (!isAlive()) {
            return;
        }
        XLAudioController.getInstance().stopAndRelease();
        mProgressLayout.setSubmitBtnEnabled(false);
        BaseChallengeQuestionFragment currentFragment = mPagerAdapter.getCurrentPrimaryItem();
        if (currentFragment == null) {
            return;
        }
        currentFragment.submitQuestion(isCounter);
    }

    @Override
    @CallSuper
    public void showSubmitSingleQuestionResult(boolean isCount, final boolean isCorrect, boolean isAnswer) {
        dismissLoadingDlg();

        // If the timer did not run out and there was no answer, the button is re-enabled and
        // nothing is recorded, so the user can still answer.
        if (!isCount && !isAnswer) {
            mProgressLayout.setSubmitBtnEnabled(true);
            return;
        }
        // The question's score counts only when the answer is correct. A wrong answer shows 0 and
        // breaks the streak.
        int score = getCurrentQuestion().score;
        if (isCorrect) {
            mCorrectCount++;
            mStreakCount++;
            playMp3(R.raw.music_answer_right);
        } else {
            playMp3(R.raw.music_answer_wrong);
            mStreakCount = 0;
            score = 0;
        }
        if (mStreakCount > mMaxStreakCount) {
            mMaxStreakCount = mStreakCount;
        }
        mMaskView.setVisibility(View.VISIBLE);
        mChallengeToastView.show(mStreakCount, score, isCorrect);

        if (!isCorrect) {
            mEmergencyTimeView.animOnce();
        }
        // The question time must be recorded before the entry is marked submitted. setQueTime also
        // stops the countdown.
        setQueTime();
        paramHelper.mUserAnswerMap.get(mCurrentPosition).isSubmitted = true;
        // The subclass returns the length of its top-bar animation. If it returns 500,
        // afterSubmitTopViewAction runs 1500 ms later.
        long time = onSubmitTopViewAction(isCorrect);
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                afterSubmitTopViewAction(isCorrect);
            }
        }, time + SINGLE_RESULT_ANIM_TIME, this);
    }

    /**
     * Undoes the toast and mask set up by showSubmitSingleQuestionResult.
     */
    protected void hideToast() {
        mChallengeToastView.hide();
        mMaskView.setVisibility(View.GONE);
    }

    protected abstract long onSubmitTopViewAction(boolean isCorrect);

    protected abstract int getChallengeType();

    @Override
    public boolean isActivityChallenge() {
        return false;
    }

    @Override
    public boolean isCurrentPage(int position) {
        return position == mCurrentPosition;
    }

    @Override
    public boolean isAnswerMode() {
        return mIsAnswerMode;
    }

    /**
     * Indexes the question list by the current page, so it requires the list to be loaded.
     */
    public M_ChallengeQuestion getCurrentQuestion() {
        return paramHelper.mQuestionList.get(mCurrentPosition);
    }

    /**
     * Sends every answer in map order. Submitted entries build their content, and unsubmitted ones
     * are reset to the empty placeholder values. Unless the user pressed the button, a loading
     * window is shown and the outcome leads to the result screen or a retry popup. After a button
     * press, success and failure both just finish the activity.
     */
    protected void submitResultToServer(final String qStatus, final String keyNodeId, final String topicId, final boolean isClickButton) {
        if (isFinishing()) {
            return;
        }
        if (isSubmittingAnswer) {
            return;
        }
        if (paramHelper.mUserAnswerMap == null) {
            return;
        }
        isSubmittingAnswer = true;
        mProgressLayout.setSubmitBtnEnabled(true);

        // From here on, the complete button calls submitResult instead of submitting a single
        // question.
        mIsAllCorrected = true;
        List<ChallengeUserAnswer> userAnswerList = new ArrayList<>(paramHelper.mUserAnswerMap.values());
        for (ChallengeUserAnswer mChallengeUserAnswer : userAnswerList) {
            if (mChallengeUserAnswer.isSubmitted) {
                mChallengeUserAnswer.generateContent();
            } else {
                mChallengeUserAnswer.sContent = "";
                mChallengeUserAnswer.queTime = "0";
                mChallengeUserAnswer.rw = "0";
            }
        }

        final String beginTime = String.valueOf(mBeginTime);
        // The end time is the begin time plus the summed per-question times, not the clock time at
        // submission.
        final String endTime = String.valueOf(mBeginTime + QuestionUtils.getQuestionTime(paramHelper.mUserAnswerMap));
        final String totalCount = String.valueOf(paramHelper.mTotalQuestionCount);
        final String correctCount = String.valueOf(mCorrectCount);
        final String mStringUserScore = String.valueOf(paramHelper.getUserAnswerScore());
        // Stops the countdown so onFinish cannot submit a question while the whole result is being
        // sent.
        startCountdown(false);

        if (!isClickButton) {
            showLoadingWindow();
        }

        // A status outside 1 to 3, such as "5", is sent as "1". "2" is sent unchanged.
        int intStatus = ConvertUtil.toInt(qStatus);
        final String finalQStatus;
        if (intStatus < 1 || intStatus > 3) {
            //题目状态仅1、2、3合法，其余按1处理
            finalQStatus = "1";
        } else {
            finalQStatus = qStatus;
        }

        // size不一致时上报异常
        if (paramHelper.mQuestionList.size() != userAnswerList.size()) {
            // A mismatch between the question count and the answer count is logged and reported
            // with both lists as JSON, but the submit still goes ahead.
            String msg = "QuestionList:\n" + JsonUtil.objectToJson(paramHelper.mQuestionList) + "\n\nUserAnswerList\n: " + JsonUtil.objectToJson(userAnswerList);
            LogManager.e(msg);
            XLChallengeQuestionException exception = new XLChallengeQuestionException(msg);
            XLErrorReporter.get().handle(exception);
        }

        ChallengeApi.ready.submitChallengeQuestion(beginTime, endTime, totalCount, correctCount,
                finalQStatus, mStringUserScore, paramHelper.mHelper.getCurMonthSubject(), userAnswerList, keyNodeId, topicId, paramHelper.mBookId,
                paramHelper.randomKey, paramHelper.logId, getAQTye()).requestV2(this, new ReqCallBackV2<RE_SubmitChallengeResult>() {

            @Override
            public void onReqSuccess(final RE_SubmitChallengeResult result) {
                hideLoadingWindow();
                EventBusManager.post(new AppCenterRefreshEvent(paramHelper.mHelper.subjectId));
                // The award data is left in temporary storage under this key for later screens to
                // read.
                XLDataManager.putAsync(XLDataType.Temp, "PARAM_AWARD_INFO", result.accAwardDTO);
                RxBusManager.getInstance().post(new ChallengeReduceCountEvent(paramHelper.mHelper.subjectId, paramHelper.isChallengeClassmate));

                if (!isClickButton) {
                    if (TextUtils.isEmpty(result.getMessage())) {
                        handleJumpToResultActivity(result);
                    } else {
                        // A server message is shown in a dialog that cannot be cancelled. It
                        // closes itself after 2000 ms, and then the result screen opens.
                        final AlertDialog alertDialog = new AlertDialog.Builder(ChallengeQuestionBaseActivity.this).setCancelable(false).create();
                        alertDialog.setMessage(result.getMessage());
                        alertDialog.show();
                        XLExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.safeClose(alertDialog);
                                handleJumpToResultActivity(result);
                            }
                        }, 2000, ChallengeQuestionBaseActivity.this);
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String requestUrl) {
                if (!isClickButton) {
                    hideLoadingWindow();
                    // Clearing the flag lets the retry button submit again. Retrying goes through
                    // the subclass's submitResult with the normalized status.
                    isSubmittingAnswer = false;
                    String errorContent = TextUtils.isEmpty(errorMsg) ? "没有收到成绩，请再尝试提交" : errorMsg;
                    new XLAlertPopup.Builder(ChallengeQuestionBaseActivity.this, mViewPager)
                            .setDrawableRes(getNetErrorBg())
                            .setTitle("网络异常")
                            .setContent(errorContent)
                            .setNegativeText("放弃成绩")
                            .setPositiveText("再次提交")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View v, boolean isPositive) {
                                    if (isPositive) {
                                        submitResult(finalQStatus);
                                    } else {
                                        finish();
                                    }
                                }
                            }).build().show();
                } else {
                    finish();
                }
            }
        });
    }

    private void handleJumpToResultActivity(RE_SubmitChallengeResult result) {
        if (!LoginManager.getInstance().isTeacher()) {
            studentJumpToResultActivity(result);
        } else {
            teacherJumpToResultActivity(result);
        }
    }


    /**
     * The result screen gets the challenge id returned by the server, and the id is also stored in
     * paramHelper so getReportId can return it.
     */
    private void studentJumpToResultActivity(RE_SubmitChallengeResult result) {
        isSubmittingAnswer = false;
        paramHelper.challengeId = result.aclId;
        ChallengeResultV2Activity.start(this, paramHelper.challengeId, paramHelper.mHelper.getCurMonthSubject(), paramHelper.isChallengeClassmate ? 1 : 0, isActivityChallenge());
        finish();
    }

    private void teacherJumpToResultActivity(RE_SubmitChallengeResult result) {
        ChallengeResultV2Activity.start(this, getTeacherJumpInfo(result), paramHelper.isChallengeClassmate ? 1 : 0);
        // Teachers get the subclass's result data, and the whole helper is left in temporary
        // storage under this key.
        XLDataManager.put(XLDataType.Temp, "CHALLENGE_PARAM_HELPER", paramHelper);
        finish();
    }

    protected abstract RE_ChallengeResult getTeacherJumpInfo(RE_SubmitChallengeResult result);

    /**
     * Does nothing before initCountDown has made the timer. Starting always begins again from the
     * full 180000 ms, and it only happens in answer mode with a non-empty list. Stopping has no
     * such conditions.
     */
    private void startCountdown(boolean isOn) {
        if (mXLCountDownTimer == null) {
            return;
        }
        if (isOn) {
            if (mIsAnswerMode && !CommonUtil.isEmpty(paramHelper.mQuestionList)) {
                mXLCountDownTimer.startCountDown(SINGLE_QUESTION_TIME);
            }
        } else {
            mXLCountDownTimer.stopCountDown();
        }
    }

    protected abstract void submitResult(String status);

    /**
     * Subclasses that override this must call it, because it resets the start time and restarts
     * the countdown. The last-question marker appears when the current index equals the total
     * question count minus 1.
     */
    @CallSuper
    protected void onQuestionShowed() {
        mCurrentQuestionStartTime = SINGLE_QUESTION_TIME;
        startCountdown(true);
        if (mIsAnswerMode && mCurrentPosition == paramHelper.mTotalQuestionCount - 1) {
            mIvLastQuestionView.show();
        }
    }

    /**
     * The time spent is the full allowance minus what is left, with a floor of 1000 ms. 180000
     * minus 150000 left gives "30000", and 180000 minus 179500 gives "1000".
     */
    private void setQueTime() {
        mXLCountDownTimer.stopCountDown();
        long queTime = mCurrentQuestionStartTime - mXLCountDownTimer.getMillisLeft();
        if (queTime < 1000) {
            queTime = 1000;
        }
        paramHelper.mUserAnswerMap.get(mCurrentPosition).queTime = String.valueOf(queTime);
    }

    /**
     * This is only built in answer mode, so showLoadingWindow and hideLoadingWindow rely on it.
     * The inner ring turns from 360 to 0 degrees and the outer ring from 0 to 360, in 3000 ms
     * each, so they spin in opposite directions.
     */
    private void initLoadingDialog() {
        mCorrectLoadingDialog = new XLDialog(this, R.style.GiveUpChallengeDialog);
        mCorrectLoadingDialog.setContentView(R.layout.dialog_challenge_correct_loading);
        mCorrectLoadingDialog.setCanceledOnTouchOutside(false);
        mCorrectLoadingDialog.setCancelable(false);

        View mIvCircleInside = mCorrectLoadingDialog.findViewById(R.id.iv_challenge_circle_inside);
        View mIvCircleOutside = mCorrectLoadingDialog.findViewById(R.id.iv_challenge_circle_outside);

        ImageView ivGifCorrectLogo = (ImageView) mCorrectLoadingDialog.findViewById(R.id.iv_correct_loading_gif);
        ivGifCorrectLogo.setImageResource(getCorrectImageRes());

        mCircleInsideAnim = AnimUtil.generateRotateAnim(mIvCircleInside, 360, 0, ROTATE_SPEED);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(mIvCircleOutside, 0, 360, ROTATE_SPEED);
    }

    /**
     * Review mode, non-students and anyone not yet charged leave at once. Otherwise a popup asks
     * for confirmation, and "continue" is the positive button. On confirming, isNeedSubmit decides
     * between the subclass's onQuitChallenge and a plain finish.
     */
    public void quitChallenge() {
        if (!mIsAnswerMode || !LoginManager.getInstance().isStudent() || !mHasConsumeCount) {
            finish();
            return;
        }

        new XLAlertPopup.Builder(this, mViewPager)
                .setDrawableRes(getQuitBg())
                .setTitle("是否放弃挑战")
                .setContent(getQuitPopContent())
                .setNegativeText("确认放弃")
                .setPositiveText("继续挑战")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive || isQuit) {
                            return;
                        }
                        isQuit = true;
                        if (isNeedSubmit()) {
                            onQuitChallenge();
                        } else {
                            finish();
                        }
                    }
                }).build().show();
    }

    protected abstract void onQuitChallenge();

    protected abstract void initLoadingView();

    protected abstract void initTopView();

    @Override
    public String getBookId() {
        return paramHelper.mBookId;
    }

    @Override
    public String getChallengeVoicePath() {
        // The recording path is a fixed name in the temporary audio directory, so each new
        // recording reuses the same file path.
        return XLFileManager.getAudioDir(XLDataType.Temp) + File.separator + "CHALLENGE_VOICE";
    }

    @Override
    public void onBackPressed() {
        // Back goes through the quit confirmation instead of closing the screen at once.
        quitChallenge();
    }

    /**
     * Called when the loading view's animation ends. This is where the countdown is created. The
     * top bar slides down from 75 dp above, and the progress bar slides up from 50 dp below. Both
     * take 500 ms and stay in place afterwards.
     */
    @Override
    public void onLoadingAnimFinished() {
        if (isFinishing()) {
            return;
        }
        initCountDown();

        mTopView.setVisibility(View.VISIBLE);
        int dY = DisplayUtil.dip2px(75);
        TranslateAnimation topViewTransAnim = new TranslateAnimation(0, 0, -dY, 0);
        topViewTransAnim.setDuration(500);
        topViewTransAnim.setFillAfter(true);
        mTopView.startAnimation(topViewTransAnim);

        mProgressLayout.setVisibility(View.VISIBLE);
        int dY1 = DisplayUtil.dip2px(50);
        TranslateAnimation progressLayoutAnim = new TranslateAnimation(0, 0, dY1, 0);
        progressLayoutAnim.setDuration(500);
        progressLayoutAnim.setFillAfter(true);
        mProgressLayout.startAnimation(progressLayoutAnim);
        progressLayoutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide-in ends, a fill-in page gets focus on its empty input and the
                // first countdown starts. The help prompt is shown only the first time, and the
                // saved flag stops it from showing again.
                if (mPagerAdapter == null || mPagerAdapter.getCurrentPrimaryItem() == null) {
                    return;
                }
                if (mPagerAdapter.getCurrentPrimaryItem() instanceof ChallengeFillQuestionFragment) {
                    ((ChallengeFillQuestionFragment) mPagerAdapter.getCurrentPrimaryItem()).focusEmptyInput();
                }
                mShadowView.setVisibility(View.VISIBLE);
                onQuestionShowed();

                if (!SettingUtil.getIsShowChallengeAssist()) {
                    mTvPrompt.setVisibility(View.VISIBLE);
                    AnimUtil.generateToastAnim(mTvPrompt, 1500).start();
                    SettingUtil.setIsShowChallengeAssist(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The close button hides the soft keyboard before the quit flow. The voice button flips
        // the sound setting and saves it for later challenges.
        int id = view.getId();
        if (id == R.id.iv_close_challenge_question) {
            SoftKeyboardUtil.hideSoftKeyboard(view);
            quitChallenge();
        } else if (id == R.id.iv_voice_challenge_question) {
            mIsVoiceOn = !mIsVoiceOn;
            mIvVoice.setImageResource(mIsVoiceOn ? R.mipmap.ic_voice_white_on : R.mipmap.ic_voice_white_off);
            SettingUtil.setIsChallengeVoiceOn(mIsVoiceOn);
        }
    }

    @Override
    public void showLoadingWindow() {
        mCorrectLoadingDialog.show();
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

    @Override
    public void hideLoadingWindow() {
        // Skipped once the activity is finishing. The dialog is closed through
        // DialogUtils.safeClose, and both ring animations are cancelled.
        if (isFinishing()) {
            return;
        }
        DialogUtils.safeClose(mCorrectLoadingDialog);
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }

    public int getNetErrorBg() {
        return R.mipmap.bg_network_error_challenge;
    }

    public int getQuitBg() {
        return R.mipmap.bg_give_up_challenge;
    }

    public boolean isNeedSubmit() {
        return true;
    }

    public String getQuitPopContent() {
        return "你会失去1次挑战机会，且没有积分哦";
    }

    public int getCorrectImageRes() {
        return R.mipmap.white_robot;
    }

    @Override
    public String getReportId() {
        // Returns an empty string until a challenge id has been set by a student's successful
        // submit.
        if (paramHelper == null || TextUtils.isEmpty(paramHelper.challengeId)) {
            return "";
        } else {
            return paramHelper.challengeId;
        }
    }

    /**
     * The default is empty. Subclasses can override it, and the value is passed as the last
     * argument of the submit request.
     */
    public String getAQTye() {
        return "";
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A recreated instance is finished at once, instead of trying to rebuild a half-finished
        // challenge.
        finish();
    }

    @Override
    public void markQuestionTimeOver(int position, boolean isTimeOver) {
        paramHelper.markQuestionTime(position, isTimeOver);
    }

    @Override
    public void doAction(String action, Object param) {
        // Fragments can freeze or unfreeze all touch on the pager. Every action, including these
        // two, is then passed to the parent class.
        if (CommonUtil.equals(action, "ACTION_DISABLE_VIEW_TOUCH")) {
            if (mViewPager != null) {
                mViewPager.setAllEnable(false);
            }
        } else if (CommonUtil.equals(action, "ACTION_ENABLE_VIEW_TOUCH")) {
            if (mViewPager != null) {
                mViewPager.setAllEnable(true);
            }
        }
        super.doAction(action, param);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every spoken fragment that attaches gets this activity as its voice listener, so its
        // record requests reach startVoiceRecord and stopVoiceRecord.
        if (fragment instanceof ChallengeSpokenFragment) {
            ((ChallengeSpokenFragment) fragment).setVoiceAnalysisListener(this);
        }
    }

    @Override
    public void startVoiceRecord() {
        // The current question's content is the reference text for scoring. The page is remembered
        // only when recording starts, so a failed start leaves results routed to the previous
        // recording page.
        boolean isSuc = mVoiceAnalysisManager.startRecordEnglish(paramHelper.mQuestionList.get(mCurrentPosition).content);
        if (isSuc) {
            mRecordPosition = mCurrentPosition;
        }
    }

    @Override
    public void stopVoiceRecord() {
        // Stops the recording. The voice manager's callbacks then report success or failure to the
        // page held in mRecordPosition.
        mVoiceAnalysisManager.stopRecord();
    }

}
