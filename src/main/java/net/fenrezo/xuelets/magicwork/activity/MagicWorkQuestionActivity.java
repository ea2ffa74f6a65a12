/*
 * Runs a timed question session in one of two modes chosen from the launch intent. Answer mode
 * fetches questions for a unit practice, or for a review when a book id is given; check mode
 * replays questions, answers and judgements the caller passes in. Questions are paged through a
 * ViewPager of fragments, and the public getters and putUserAnswer are how answers are read and
 * recorded. Answers, completeness flags and per-question elapsed times live in maps keyed by
 * question id. The answer card is rebuilt from these maps, and submission copies them into a list
 * for the server before opening the result screen.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.magictext.IImageQueue;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.magictext.ImageTaskQueue;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.solution.ViewQuestionSolution;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.event.ReviewEvent;
import net.fenrezo.xuelets.magicwork.fragment.MagicWorkQuestionFragment;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;

/**
 * Implements the loading-indicator retry, answer-card circle clicks, image queue and
 * solution-panel callbacks, so those views report back to this screen.
 */
public class MagicWorkQuestionActivity extends XLBaseActivity
        implements LoadingIndicatorView.IListener, CircleNumberGridLayout.ICircleClickedListener, IImageQueue, ViewQuestionSolution.ISolutionClickListener {
    /**
     * Intent keys used by the launchers and initParams. The other extras use string literals
     * directly, so each literal must match exactly on both sides.
     */
    private static final String PARAM_IS_ANSWER = "PARAM_IS_ANSWER";
    private static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    private static final String PARAM_QUESTION_POSITION = "PARAM_QUESTION_POSITION";

    private static final int MIN_TAKE_TIME = 1000;        // 学生做题最小时间，如果提交时间小于该值，替换为该值
    /**
     * Question type codes, compared with each question's qType after ConvertUtil.toIntForServer.
     * Any other code is treated as unsupported by getOptionState, which then returns null.
     */
    public static final int TYPE_SINGLE_SELECT = 11;
    public static final int TYPE_JUDGE = 2;
    public static final int TYPE_FILL_TEXT = 3;
    public static final int TYPE_MULTI_SELECT = 12;

    private ViewPager mViewPager;
    private TextView mBtnNext, mTvPageIndicator, mTvBarRight;
    private View mBtnPrev;
    private AnswerCardView mAnswerCardView;
    private CircleClockTimerView mCircleClockTimerView;
    private FrameLayout mIntroLayout;
    private ViewQuestionSolution mSolutionView;
    private LoadingIndicatorView mLoadingIndicator;

    /**
     * Rebuilt from scratch on every getUserAnswerStateList call, so it reflects the answer maps
     * only as of the latest call.
     */
    private List<M_CircleNumberGrid> mUserAnswerStateList;   // 答题卡，状态列表
    private FragmentStatePagerAdapter mPagerAdapter;
    /**
     * Index of the visible page. It starts at 0 in answer mode and at the caller's position in
     * check mode, and onPageSelected keeps it current.
     */
    private int mQuestionPosition = 0;
    private int mTotalQuestionAmount;
    /**
     * mIsSubmitting blocks a second submit while a request is in flight. mIsReadIntro is true
     * while the solution panel is showing, and it makes back close that panel first.
     */
    private boolean mIsAnswerMode = true, mIsSubmitting, mIsReadIntro;
    /**
     * Weak references to fill-text fragments, keyed by page position and filled as the adapter
     * creates pages. The map is created only by the two answer-mode fetches, so it stays null in
     * check mode.
     */
    private SparseArray<WeakReference<MagicWorkQuestionFragment>> mFillTextFragmentList;
    /**
     * Handler and runnable for the delayed gesture hint, created lazily on first use and reused
     * afterwards.
     */
    private Handler mIntroHandler;
    private Runnable mIntroRunnable;
    private ImageTaskQueue mImageQueue;             //图片加载任务队列
    /**
     * Set when answer-mode pages are bound, and sent as the start timestamp with unit-practice
     * submissions only.
     */
    private long mStartTime;                        // 开始学生做题的时间点
    private String mBookId, mUnitId, mIsPay, mAppType, mChallengeId, mPracticeId;
    private boolean mIsNowTerm;

    private HashMap<String, M_AnsQue> mUserAnswerList;              // 用户答题数据，是个map，课巩、复习是一个question 对应一个answer
    private HashMap<String, Boolean> mUserQuestionAnswerStateList;  // 判题结果,key：questionId;value:是否正确（客户端判题）
    private HashMap<String, Integer> mServerQuestionIndex;          // 服务器题目数据中，questionId 对应的index
    private HashMap<String, Integer> mQuestionTakeTimeList;// 每题答题时间，记录，回看流程，每个question 对应的做题时间，answer中的queTime进行更新

    private HashMap<String, String> mQuestionSortMap;               // 每个题目的排序
    private HashMap<String, String> mQuestionParentIdMap;           // 每个题目的父Id

    private RE_GetMagicWorkQuestion mServerQuestionResult;  // 服务器题目数据

    /**
     * Empty between stopCountQuestionTime and the next startCountQuestionTime, so a second stop in
     * a row does nothing.
     */
    private String mCurrentQuestionId;                      // 当前正在作答的问题id

    private long mCurrentQuestionTakeTime;          // 当前正在做的题目，开始做题的时间
    /**
     * Keeps the last stopped question so that a failed submission can resume timing it.
     */
    private String mTempQuestionId;                         // 临时变量保存

    /**
     * Starts unit-practice answer mode. The context must be an Activity because it is cast for
     * show. The missing book id later selects the unit fetch and unit submit paths.
     */
    public static void startAnswer(Context context, String unitId, String practiceId, String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_PRACTICE_ID", practiceId);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        intent.putExtra(PARAM_IS_ANSWER, true);
        show((Activity) context, 1, intent, MagicWorkQuestionActivity.class);
    }

    // 复习
    public static void startAnswer(Context context, String bookId, Boolean nowTerm) {
        // PARAM_IS_ANSWER is not put here, so initParams falls back to its default of true and
        // this launch is answer mode too. The non-empty book id routes both fetch and submit to
        // the review calls.
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra("PARAM_BOOK_ID", bookId);
        intent.putExtra("PARAM_NOW_TERM", nowTerm);
        show((Activity) context, 1, intent, MagicWorkQuestionActivity.class);
    }

    /**
     * Opens check mode on a finished session at a given page. The question data and both answer
     * maps travel as serializable extras and are read back in initParams. Unlike the answer
     * launchers, this uses plain startActivity.
     */
    public static void startCheck(Context context, int questionPosition, String unitId, String practiceId,
                                  String challengeId, RE_GetMagicWorkQuestion question,
                                  HashMap<String, M_AnsQue> userAnswerList,
                                  HashMap<String, Boolean> userQuestionAnswerStateList,
                                  String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_POSITION, questionPosition);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_PRACTICE_ID", practiceId);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra("PARAM_SERVER_ANSWER", question);
        intent.putExtra("PARAM_ANSWER_STATE", userQuestionAnswerStateList);
        intent.putExtra("PARAM_USER_ANSWER", userAnswerList);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        intent.putExtra(PARAM_IS_ANSWER, false);
        context.startActivity(intent);
    }

    /**
     * Same as the other startCheck but without a practice id, so getPracticeId in the opened
     * screen falls back to the unit id.
     */
    public static void startCheck(Context context, int questionPosition, String unitId, String challengeId,
                                  RE_GetMagicWorkQuestion question,
                                  HashMap<String, M_AnsQue> userAnswerList,
                                  HashMap<String, Boolean> userQuestionAnswerStateList,
                                  String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_POSITION, questionPosition);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra("PARAM_SERVER_ANSWER", question);
        intent.putExtra("PARAM_USER_ANSWER", userAnswerList);
        intent.putExtra("PARAM_ANSWER_STATE", userQuestionAnswerStateList);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        intent.putExtra(PARAM_IS_ANSWER, false);
        context.startActivity(intent);
    }

    public boolean getIsAnswerMode() {
        return mIsAnswerMode;
    }

    /**
     * Returns null when the question has no stored answer. getOptionState replaces that null with
     * a list of blanks.
     */
    public List<String> getUserAnswerIdList(String questionId) {
        if (!mUserAnswerList.containsKey(questionId)) {
            return null;
        }
        return mUserAnswerList.get(questionId).getAIds();
    }

    /**
     * Looks the id up through the cached index first, and otherwise scans the list and caches the
     * index it finds. For example, the first lookup of the third question scans indices 0 to 2 and
     * stores 2, and later lookups read index 2 directly. Returns null when no data is loaded or
     * the id is absent.
     */
    public M_Question getQuestion(String questionId) {
        if (mServerQuestionResult == null) {
            return null;
        }
        List<M_Question> questionList = mServerQuestionResult.getQuestions();
        if (mServerQuestionIndex != null && mServerQuestionIndex.containsKey(questionId)) {
            int index = mServerQuestionIndex.get(questionId);
            return questionList.get(index);
        }

        for (int i = 0; i < questionList.size(); i++) {
            if (questionList.get(i).getQuestionId().equals(questionId)) {
                if (mServerQuestionIndex != null) {
                    mServerQuestionIndex.put(questionId, i);
                }
                return questionList.get(i);
            }
        }
        return null;
    }

    /**
     * In answer mode the stored flag is checkUserData's result; in check mode it is the judgement
     * passed in by the caller. A question with no entry reports false.
     */
    public boolean isUserAnswerCorrect(String questionId) {
        if (mUserQuestionAnswerStateList.containsKey(questionId)) {
            return mUserQuestionAnswerStateList.get(questionId);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magicwork_question);
        setStatusBarColor();
        // mIsAnswerMode and mBookId are read from the intent in initParams; their defaults, true
        // and null, select the unit-practice fetch. Check mode binds at once because all its data
        // arrived in the intent.
        if (mIsAnswerMode) {
            // 课程巩固 或者 复习
            if (TextUtils.isEmpty(mBookId)) {
                // 课程巩固
                bindData();
            } else {
                // 学一复习
                getMagicReviewQuestion();
            }
        } else {
            // 查看试题
            bindMyView();
        }
    }

    @Override
    protected void initParams() {
        if (getIntent() == null) {
            return;
        }
        // Created in both modes because page changes record time and getQuestion caches indices
        // even when checking.
        mServerQuestionIndex = new HashMap<>();
        mQuestionTakeTimeList = new HashMap<>();
        mIsAnswerMode = getIntent().getBooleanExtra(PARAM_IS_ANSWER, true);
        mUnitId = getIntent().getStringExtra("PARAM_UNIT_ID");
        mPracticeId = getIntent().getStringExtra("PARAM_PRACTICE_ID");
        mIsPay = getIntent().getStringExtra("PARAM_IS_PAY");
        mAppType = getIntent().getStringExtra("PARAM_APP_TYPE");
        mBookId = getIntent().getStringExtra("PARAM_BOOK_ID");
        mIsNowTerm = getIntent().getBooleanExtra("PARAM_NOW_TERM", false);
        if (mIsAnswerMode) {
            mQuestionPosition = 0;
            mUserAnswerList = new HashMap<>();
            mUserQuestionAnswerStateList = new HashMap<>();
        } else {
            // Check mode requires PARAM_SERVER_ANSWER, because its question count sizes the pager
            // and getQuestions is called on it here.
            mQuestionPosition = getIntent().getIntExtra(PARAM_QUESTION_POSITION, 0);
            mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
            mServerQuestionResult = (RE_GetMagicWorkQuestion) getIntent().getSerializableExtra("PARAM_SERVER_ANSWER");
            mTotalQuestionAmount = mServerQuestionResult.getQuestions().size();
            mUserAnswerList = (HashMap<String, M_AnsQue>) getIntent().getSerializableExtra("PARAM_USER_ANSWER");
            mUserQuestionAnswerStateList = (HashMap<String, Boolean>) getIntent().getSerializableExtra("PARAM_ANSWER_STATE");
        }
    }

    /**
     * 启动答题时间计时器，回看流程不需要
     */
    private void startClockTimer(boolean canStart) {
        // Only the answer-mode clock is ever started or paused; in check mode the view is hidden
        // and this returns at once.
        if (!mIsAnswerMode || mCircleClockTimerView == null) {
            return;
        }
        if (canStart) {
            mCircleClockTimerView.start();
        } else {
            mCircleClockTimerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsReadIntro) {
            mSolutionView.requestFocus();
        }
    }

    // 课程巩固
    private void bindData() {
        // A fresh fragment map for each load, so a retry through onErrorReLoadData replaces the
        // old one.
        mFillTextFragmentList = new SparseArray<>();
        displayLoadingDlg("正在出题中...");
        MagicApi.ready
                .getMagicWorkQuestion(mUnitId, mPracticeId, mIsPay)
                .requestV2(this, new ReqCallBackV2<RE_GetMagicWorkQuestion>() {
                    @Override
                    public void onReqSuccess(RE_GetMagicWorkQuestion result) {
                        dismissLoadingDlg();
                        mChallengeId = result.challengeId;
                        getWorkQuestion(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        // Failure is shown on the loading indicator, whose refresh action calls
                        // onErrorReLoadData to retry the same source.
                        mLoadingIndicator.error(errorCode, errorMessage);
                    }
                });
    }

    // 学一复习
    private void getMagicReviewQuestion() {
        mFillTextFragmentList = new SparseArray<>();
        displayLoadingDlg("正在出题中...");
        MagicApi.ready
                .getMagicReviewQuestion(mBookId)
                .requestV2(this, new ReqCallBackV2<RE_GetMagicWorkQuestion>() {
                    @Override
                    public void onReqSuccess(RE_GetMagicWorkQuestion result) {
                        dismissLoadingDlg();
                        mChallengeId = result.challengeId;
                        getWorkQuestion(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        mLoadingIndicator.error(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Shared success path for both fetches. A limited response ends the screen with a toast, and a
     * null response or an empty question list returns before any pages are bound. Otherwise it
     * starts image preloading, binds the pager, and records each question's sort and parent id for
     * submitAnswer. It shows the swipe hint here for a multi-select first question; later pages
     * get the hint from onPageSelected.
     */
    private void getWorkQuestion(RE_GetMagicWorkQuestion response) {
        mLoadingIndicator.success();
        if (response != null && response.isLimited()) {
            ToastUtil.toastBottom(MagicWorkQuestionActivity.this, "没有权限，升级会员后可继续使用");
            finish();
            return;
        }
        mServerQuestionResult = response;
        if (mServerQuestionResult == null) {
            return;
        }
        List<M_Question> questionList = mServerQuestionResult.getQuestions();
        // The count is set before the empty check, so an empty list leaves it at 0.
        mTotalQuestionAmount = questionList.size();
        if (CommonUtil.isEmpty(questionList)) {
            return;
        }
        initTaskQueue();
        bindMyView();
        int size = questionList.size();
        mQuestionSortMap = new HashMap<>(size);
        mQuestionParentIdMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            M_Question question = questionList.get(i);
            mQuestionSortMap.put(question.getQuestionId(), question.getSort());
            mQuestionParentIdMap.put(question.getQuestionId(), question.getParentId());
        }
        if (ConvertUtil.toIntForServer(questionList.get(0).getQType()) == TYPE_MULTI_SELECT) {
            showGestureWindow();
        }
    }

    /**
     * Preloads every question's images through a queue constructed with the argument 4.
     * addImageTask and doneTask feed that queue afterwards.
     */
    void initTaskQueue() {
        mImageQueue = new ImageTaskQueue(this, 4);
        MagicImageHelper.loadQuestionImages(mImageQueue, mServerQuestionResult.getQuestions());
    }

    /**
     * 停止当前问题计时，保存时间
     */
    private void stopCountQuestionTime() {
        // Accumulates milliseconds per question. For example, a first visit of 3000 ms stores
        // 3000, and returning for 2000 ms more stores 5000. Clearing the current id afterwards
        // stops the same interval from being counted twice.
        if (TextUtils.isEmpty(mCurrentQuestionId)) {
            return;
        }
        int takeTime = (int) (new Date().getTime() - mCurrentQuestionTakeTime);
        if (mQuestionTakeTimeList.containsKey(mCurrentQuestionId)) {
            // 如果已经存在该问题的做题时间
            int questionTakeTime = mQuestionTakeTimeList.get(mCurrentQuestionId);
            takeTime += questionTakeTime;
        }
        mQuestionTakeTimeList.put(mCurrentQuestionId, takeTime);
        mTempQuestionId = mCurrentQuestionId;
        mCurrentQuestionId = "";
        mCurrentQuestionTakeTime = 0;
    }

    /**
     * 开始计时
     */
    void startCountQuestionTime(String questionId) {
        // Stopping first charges the question being left with its time, so switching pages gives
        // each question only the time it was on screen.
        stopCountQuestionTime();
        mCurrentQuestionTakeTime = new Date().getTime();
        mCurrentQuestionId = questionId;
    }

    @Override
    protected void initViews() {
        TextView titleLeftText = bindViewWithClick(R.id.title_left_text);
        mTvBarRight = bindViewWithClick(R.id.title_right_text);
        ImageView titleLeftImage = bindViewWithClick(R.id.title_left_image);
        mCircleClockTimerView = bindView(R.id.circle_clock_timer);
        // initViews reads mIsAnswerMode, so it depends on initParams having run. Answer mode shows
        // the exit and submit actions and the clock; check mode shows only a back arrow. The
        // submit action starts disabled, and putUserAnswer enables it once checkCanSubmit passes.
        if (mIsAnswerMode) {
            titleLeftText.setText("结束挑战");
            Drawable tempDrawable = getResources().getDrawable(R.mipmap.ic_power);
            tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
            titleLeftText.setCompoundDrawables(tempDrawable, null, null, null);
            titleLeftText.setCompoundDrawablePadding(DisplayUtil.dip2px(9));
            titleLeftText.setVisibility(View.VISIBLE);
            mTvBarRight.setText("确认交卷");
            mTvBarRight.setTextSize(15f);
            setTitleBarRightTextEnabled(false);
            mTvBarRight.setVisibility(View.VISIBLE);
            titleLeftImage.setVisibility(View.GONE);
            mCircleClockTimerView.setVisibility(View.VISIBLE);
        } else {
            titleLeftText.setVisibility(View.GONE);
            mTvBarRight.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.VISIBLE);
            titleLeftImage.setImageResource(R.mipmap.arrow_white_left);
            mCircleClockTimerView.setVisibility(View.GONE);
        }
        mBtnPrev = bindViewWithClick(R.id.btn_prev);
        mBtnNext = bindViewWithClick(R.id.btn_next);
        mTvPageIndicator = bindViewWithClick(R.id.tv_page_indicator);
        View rvPageIndicator = bindViewWithClick(R.id.rv_page_indicator);
        mSolutionView = bindView(R.id.frameLayout_magicWork_solution);
        mAnswerCardView = bindView(R.id.ll_magicWork_answerCard);
        mAnswerCardView.bindCallback(this, MagicWorkQuestionActivity.this, this);
        mSolutionView.setClickListener(this);
        mAnswerCardView.getTvTitle().setText("每日练习，考上清华北大");
        mLoadingIndicator = bindView(R.id.loading_indicator);
        mLoadingIndicator.addHookContentView(rvPageIndicator);
        mLoadingIndicator.setErrorRefreshListener(this);
        mAnswerCardView.setSubmitBtnVisible(mIsAnswerMode);
        mAnswerCardView.switchTitleRender(!mIsAnswerMode);
    }

    // 设置右上角 确认交卷
    private void setTitleBarRightTextEnabled(boolean enable) {
        // The disabled state uses half-transparent white text with the disabled icon. setEnabled
        // keeps a disabled title action from being clicked.
        mTvBarRight.setTextColor(enable ? Color.WHITE : Color.parseColor("#80ffffff"));
        Drawable tempDrawable = getResources().getDrawable(enable ? R.mipmap.ic_check_circle_normal : R.mipmap.ic_check_circle_disabled);
        mTvBarRight.setCompoundDrawablesWithIntrinsicBounds(tempDrawable, null, null, null);
        mTvBarRight.setCompoundDrawablePadding(DisplayUtil.dip2px(9));
        mTvBarRight.setEnabled(enable);
    }

    // 绑定数据
    private void bindMyView() {
        mIntroLayout = bindView(R.id.frameLayout_magicWork_intro);
        mViewPager = bindView(R.id.viewpager_magicWork_question);
        // For example, position 2 of 10 shows "3/10", shows the previous button and keeps next
        // labelled for the next question, while position 9 switches next to the submit label.
        setBtnPrevEnable(mQuestionPosition != 0);
        setBtnNextEnable(mQuestionPosition != mTotalQuestionAmount - 1);
        mTvPageIndicator.setText(String.format("%d/%d", mQuestionPosition + 1, mTotalQuestionAmount));
        // The adapter calls getItem as pages are created. In answer mode, fill-text fragments are
        // remembered by position so that onPageSelected and closeSolutionWindow can focus their
        // first empty blank. Check mode returns before touching the map, which is null there.
        mPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                MagicWorkQuestionFragment fragment = MagicWorkQuestionFragment.newInstance(
                        position, mTotalQuestionAmount, mServerQuestionResult.getQuestions().get(position));
                if (!mIsAnswerMode) {
                    return fragment;
                }
                if (ConvertUtil.toIntForServer(mServerQuestionResult.getQuestions().get(position).getQType()) == TYPE_FILL_TEXT) {
                    mFillTextFragmentList.put(position, new WeakReference<>(fragment));
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return mTotalQuestionAmount;
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mQuestionPosition = position;
                setBtnPrevEnable(mQuestionPosition != 0);
                setBtnNextEnable(mQuestionPosition != mTotalQuestionAmount - 1);
                mTvPageIndicator.setText(String.format("%d/%d", mQuestionPosition + 1, mTotalQuestionAmount));
                // The keyboard is hidden unless a live fill-text fragment took focus. A weak
                // reference that has been collected falls back to hiding.
                boolean neeHideKeyboard = true;
                if (mIsAnswerMode) {
                    //如果是填空题,翻页到这一页时,直接focus到第一个空的EditText且弹出键盘
                    WeakReference<MagicWorkQuestionFragment> reference = mFillTextFragmentList.get(position);
                    if (reference != null && reference.get() != null) {
                        reference.get().focusEmptyInput();
                        neeHideKeyboard = false;
                    }

                }
                if (neeHideKeyboard) {
                    SoftKeyboardUtil.hideSoftKeyboard(MagicWorkQuestionActivity.this);
                }
                // Timing follows the visible page in both modes, so moving from page 1 to page 2
                // closes page 1's interval and opens page 2's.
                int questionType = ConvertUtil.toIntForServer(mServerQuestionResult.getQuestions()
                        .get(mQuestionPosition).getQType());
                // 记录时间
                startCountQuestionTime(mServerQuestionResult.getQuestions().get(mQuestionPosition).getQuestionId());
                if (questionType == MagicWorkQuestionActivity.TYPE_MULTI_SELECT) {
                    // 如果是多选题，给一个滑动手势提示
                    showGestureWindow();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mQuestionPosition);
        // In answer mode the position is 0, so the first question is timed directly here, and the
        // overall clock starts at the same moment as mStartTime.
        if (mIsAnswerMode) {
            mStartTime = new Date().getTime();
            startClockTimer(true);
            startCountQuestionTime(mServerQuestionResult.getQuestions().get(0).getQuestionId());
        }
    }

    /**
     * 做多选题时，显示滑动提示
     */
    private void showGestureWindow() {
        // The hint is skipped for good once it has been tapped, because its click handler sets the
        // setting read here. The runnable is built once and reposted with a 200 ms delay on each
        // call.
        if (SettingUtil.isReadSwipeGesture()) {
            return;
        }
        if (mIntroHandler == null) {
            mIntroHandler = new Handler();
        }
        if (mIntroRunnable == null) {
            mIntroRunnable = new Runnable() {
                @Override
                public void run() {
                    MagicHelper.showIntroWindow(MagicWorkQuestionActivity.this, mIntroLayout, R.layout.view_intro_gesture, new MagicHelper.IIntroWindowCallback() {
                        @Override
                        public void onLoad(View layout) {
                            // The finger slides from 50 px right to 50 px left and back every 800
                            // ms without end, while the whole hint fades in from 40 percent
                            // opacity over 500 ms.
                            TranslateAnimation translateAnimation = new TranslateAnimation(50, -50, 0, 0);
                            translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
                            translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
                            translateAnimation.setDuration(800);
                            layout.findViewById(R.id.intro_gesture_finger).startAnimation(translateAnimation);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1);
                            alphaAnimation.setDuration(500);
                            layout.startAnimation(alphaAnimation);
                        }

                        @Override
                        public void onClick(View layout) {
                            SettingUtil.setIsReadSwipeGesture(true);
                        }
                    });
                }
            };
        }
        mIntroHandler.postDelayed(mIntroRunnable, 200);
    }

    /**
     * A new answer replaces any earlier one for the same question. Only questions with standard
     * answers get a flag, so a question without them stays Empty on the card and submission cannot
     * pass. On the last page, a non-fill-text answer opens the answer card at once.
     */
    public void putUserAnswer(M_AnsQue answerQuestion) {
        String questionId = answerQuestion.getQueId();
        mUserAnswerList.put(questionId, answerQuestion);
        M_Question currentQuestion = getQuestion(questionId);
        List<M_Question.AnswersEntity> answerEntityList = currentQuestion.getAnswers();
        if (answerEntityList == null || answerEntityList.isEmpty()) {
            // 主观题
        } else {
            int qType = ConvertUtil.toIntForServer(answerQuestion.getType());
            // The flag is checkUserData's completeness result. For example, two blanks answered
            // with two entries give true, and one of two left blank gives false.
            mUserQuestionAnswerStateList.put(questionId, checkUserData(answerQuestion.getAIds(), answerEntityList));
            setTitleBarRightTextEnabled(checkCanSubmit());
            if (mQuestionPosition == mTotalQuestionAmount - 1 && qType != TYPE_FILL_TEXT) {
                changeAnswerCardRender(true);
            }
        }
    }

    /**
     * No bounds check is done here; ViewPager clamps an out-of-range item to the first or last
     * page.
     */
    public void slideToPrev() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mQuestionPosition - 1, true);
        }
    }

    public void slideToNext() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mQuestionPosition + 1, true);
        }
    }

    public void setBtnPrevEnable(boolean enable) {
        mBtnPrev.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * In check mode the button disappears on the last page. In answer mode it stays and reads
     * "交卷", which onClick treats as a request to open the answer card.
     */
    public void setBtnNextEnable(boolean enable) {
        if (!enable && !mIsAnswerMode) {
            mBtnNext.setVisibility(View.GONE);
        } else {
            mBtnNext.setVisibility(View.VISIBLE);
        }
        mBtnNext.setText(enable ? "下一题" : "交卷");
    }

    /**
     * 检查是否可以提交
     */
    public boolean checkCanSubmit() {
        // getUserAnswerStateList rebuilds mUserAnswerStateList and returns that same list, so the
        // loop sees fresh states. Any Empty entry, such as an unanswered question or a fill-text
        // question with a blank, blocks submission.
        List<M_CircleNumberGrid> numberList = getUserAnswerStateList(true);
        if (numberList == null) {
            return false;
        }
        for (M_CircleNumberGrid item : mUserAnswerStateList) {
            if (item.getOptionStateEnum() == QuestionState.OptionStateEnum.Empty) {
                return false;
            }
        }
        return true;
    }

    // 提交答案
    private void submitAnswer() {
        // The order matters: completeness check, then the in-flight guard, then the timing stop.
        // This saves the current question's time before the list is built and lets mTempQuestionId
        // resume it if the request fails.
        if (!checkCanSubmit()) {
            new XLAlertPopup.Builder(this, mSolutionView)
                    .setTitle("提示")
                    .setContent("您还有题目未做完，请完成之后再进行提交")
                    .build().show();
            return;
        }
        if (mIsSubmitting) {
            ToastUtil.xToast("正在提交中...");
            return;
        }
        mIsSubmitting = true;
        stopCountQuestionTime();
        displayLoadingDlg("正在生成评测结果...");
        startClockTimer(false);
        List<M_AnsQue> userAnswerList = new ArrayList<>(mTotalQuestionAmount);
        Iterator<M_Question> iq = mServerQuestionResult.getQuestions().iterator();
        while (iq.hasNext()) {
            M_Question item = iq.next();
            String questionId = item.getQuestionId();
            // Every question has an entry here, because checkCanSubmit requires a flag for each
            // question and putUserAnswer stores the answer whenever it stores a flag.
            M_AnsQue userAnswerData = mUserAnswerList.get(questionId).copy();
            // Each time is raised to at least MIN_TAKE_TIME. For example, 400 ms becomes 1000,
            // 2500 stays 2500, and a question that was never timed sends 1000.
            int tempTakeTime = MIN_TAKE_TIME;
            if (mQuestionTakeTimeList != null && mQuestionTakeTimeList.containsKey(questionId)) {
                Integer takeTime = mQuestionTakeTimeList.get(questionId);
                if (takeTime != null) {
                    tempTakeTime = Math.max(MIN_TAKE_TIME, takeTime);
                }
            }
            userAnswerData.generateAnswer();
            userAnswerData.setParentId("");
            userAnswerData.setQueTime(String.valueOf(tempTakeTime));
            // The time is also written onto the server question object, which is passed on to the
            // result screen.
            item.setQueTime(tempTakeTime);
            String queId = userAnswerData.getQueId();
            // Sort and parent id come from the maps built in getWorkQuestion, with empty strings
            // when an id is missing.
            userAnswerData.setSort(mQuestionSortMap.containsKey(queId) ? mQuestionSortMap.get(queId) : "");
            userAnswerData.setParentId(mQuestionParentIdMap.containsKey(queId) ? mQuestionParentIdMap.get(queId) : "");
            userAnswerList.add(userAnswerData);
        }
        // Unit practice sends the start and end timestamps, the practice id and the app type;
        // review sends only the challenge, book id, question count and answers.
        if (TextUtils.isEmpty(mBookId)) {
            // 课程巩固
            MagicApi.ready.submitMagicWork(mChallengeId, mUnitId, mServerQuestionResult.getQuestionCount(), String
                    .valueOf(mStartTime), String.valueOf(new Date()
                    .getTime()), mPracticeId, userAnswerList, mAppType)
                    .request(new ReqCallBack<RE_MagicResult>() {
                        @Override
                        public void onReqSuccess(RE_MagicResult result) {
                            dismissLoadingDlg();
                            submitWork(result);
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            dismissLoadingDlg();
                            submitWorkError(errorMessage);
                        }
                    });
        } else {
            // 课后复习
            MagicApi.ready
                    .submitMagicReview(mChallengeId, mBookId, mServerQuestionResult.getQuestionCount(), userAnswerList)
                    .request(new ReqCallBack<RE_MagicResult>() {
                        @Override
                        public void onReqSuccess(RE_MagicResult result) {
                            dismissLoadingDlg();
                            submitWork(result);
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            dismissLoadingDlg();
                            submitWorkError(errorMessage);
                        }
                    });
        }
    }

    /**
     * Restores answering after a failed submit: the clock resumes, the guard clears, and timing
     * restarts on the question that was current when submitting began.
     */
    private void submitWorkError(String errorMessage) {
        startClockTimer(true);
        mIsSubmitting = false;
        ToastUtil.xToast(errorMessage, R.string.alert_send_fail);
        startCountQuestionTime(mTempQuestionId);
    }

    /**
     * The result screen gets the clock's elapsed time cast to int, the questions carrying their
     * recorded times, and the answer map. mIsSubmitting is left set because this screen finishes.
     */
    private void submitWork(RE_MagicResult result) {
        startClockTimer(true);
        finish();
        if (TextUtils.isEmpty(mBookId)) {
            // 课程巩固
            MagicWorkResultActivity.start(this, result.getMagicResult(), mUnitId, (int) mCircleClockTimerView.getPassedTimeInLong(),
                    mServerQuestionResult, mUserAnswerList, mIsPay, mAppType);
        } else {
            // 学一复习
            MagicWorkResultActivity.startByReview(this, result.getMagicResult(), mUnitId, (int) mCircleClockTimerView.getPassedTimeInLong(),
                    mServerQuestionResult, mUserAnswerList, mIsPay, mBookId, mIsNowTerm);
        }
        if (LoginManager.getInstance().isStudent()) {
            // 只学生版提交作业成功后通知"学一复习"页刷新
            RxBusManager.getInstance()
                    .post(new ReviewEvent());
        }
    }

    //  变更答题卡状态
    private void changeAnswerCardRender(boolean canShow) {
        // Showing the card rebuilds its states for the current mode, refreshes the card's submit
        // button and hides the keyboard.
        if (canShow) {
            mAnswerCardView.show(getUserAnswerStateList(mIsAnswerMode));
            mAnswerCardView.setSubmitBtnEnable(checkCanSubmit());
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else {
            mAnswerCardView.hide();
        }
    }

    /**
     * 答题卡部分的状态列表，两种模式，一是做题模式的 空、已选，二是看答案模式下的空、对、错
     *
     * @param answerMode 是否是做题模式
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList(boolean answerMode) {
        // A worked example in answer mode: an answered choice question shows Selected, a fill-text
        // question with entries "4" and "" shows Empty even though it has a flag, and an
        // unanswered question shows Empty. In check mode, a true flag shows Correct and a false or
        // missing flag shows Wrong.
        mUserAnswerStateList = new ArrayList<>(mTotalQuestionAmount);
        for (int i = 0; i < mTotalQuestionAmount; i++) {
            String questionId = mServerQuestionResult.getQuestions().get(i).getQuestionId();
            M_CircleNumberGrid mNumberGridItem = new M_CircleNumberGrid();
            mNumberGridItem.setText(String.valueOf(i + 1));
            if (answerMode) {
                // 做题模式
                if (!mUserQuestionAnswerStateList.containsKey(questionId)) {
                    // 如果没有这个题目的答案，表示没作答
                    mNumberGridItem.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
                } else {
                    // 否则，表示已选择或已作答
                    boolean isEmptyInput = false;
                    if (ConvertUtil.toIntForServer(getQuestion(questionId).getQType()) == TYPE_FILL_TEXT) {
                        // 判断填空题
                        List<String> userSelectTextList = mUserAnswerList.get(questionId).getAIds();
                        for (String item : userSelectTextList) {
                            if (TextUtils.isEmpty(item)) {
                                // 如果有一个空的，表示这道题没选完
                                isEmptyInput = true;
                                break;
                            }
                        }
                    }
                    mNumberGridItem.setOptionStateEnum(isEmptyInput ? QuestionState.OptionStateEnum.Empty : QuestionState.OptionStateEnum.Selected);
                }
            } else {
                // 查看答案模式
                mNumberGridItem.setOptionStateEnum(!mUserQuestionAnswerStateList.containsKey(questionId) ? QuestionState.OptionStateEnum.Wrong :
                        (mUserQuestionAnswerStateList.get(questionId) ? QuestionState.OptionStateEnum.Correct : QuestionState.OptionStateEnum.Wrong));
            }
            mUserAnswerStateList.add(mNumberGridItem);
        }
        return mUserAnswerStateList;
    }

    /**
     * @param solutionId 解析Id
     * @param solution   文字解析
     * @param dotSource  点的Source
     * @param isVideo    是否视频解析
     */
    public void showSolution(String solutionId, String solution, String dotSource, boolean isVideo) {
        // Marks the panel as open so that back and onResume deal with it first, then reports the
        // view through BJDotServiceHelper with the challenge and unit ids.
        if (mIsAnswerMode) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
        }
        mIsReadIntro = true;
        mSolutionView.show(solutionId, solution);
        BJDotServiceHelper.dotMagicSolution(mChallengeId, mUnitId,
                dotSource, solutionId, isVideo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The page indicator and the submit-labelled next button both open the answer card rather
        // than submitting. Only the card's own submit button calls submitAnswer.
        if (id == R.id.title_left_image || id == R.id.title_left_text) {
            finishQuestion();
        } else if (id == R.id.title_right_text) {
            // 待提交而已点击右上角的 交卷
            changeAnswerCardRender(true);
        } else if (id == R.id.btn_prev) {
            slideToPrev();
        } else if (id == R.id.btn_next) {
            // The label set by setBtnNextEnable decides the action, so that text must stay in step
            // with this comparison.
            if ((mBtnNext.getText()).equals("下一题")) {
                slideToNext();
            } else {
                changeAnswerCardRender(true);
            }
        } else if (id == R.id.tv_page_indicator) {
            changeAnswerCardRender(true);
        } else if (id == R.id.btn_close_answer_card) {
            changeAnswerCardRender(false);
        } else if (id == R.id.btn_submit_answer_card) {
            submitAnswer();
        }
    }

    /**
     * After closing, answer mode refocuses the current page's fill-text fragment if it is still
     * alive.
     */
    void closeSolutionWindow() {
        mSolutionView.release();
        mIsReadIntro = false;
        //隐藏解析后重新获取焦点并弹出键盘
        if (mIsAnswerMode) {
            if (mFillTextFragmentList != null && mFillTextFragmentList.get(mQuestionPosition) != null) {
                MagicWorkQuestionFragment fragment = mFillTextFragmentList.get(mQuestionPosition).get();
                if (fragment != null) {
                    fragment.focusEmptyInput();
                }
            }
        }
    }

    void solutionFeedBack(boolean feedback) {
        // Sends feedback on the current page's question's solution: "1" for true and "2" for
        // false. Neither outcome of the request is acted on.
        M_Question question = mServerQuestionResult.getQuestions().get(mQuestionPosition);
        if (question != null) {
            MagicApi.ready.solutionFeedback(question.getSolutionId(), feedback ? "1" : "2")
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {

                        }

                        @Override
                        public void onReqFailed(String errorMessage) {

                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open solution panel, and only on a later press goes through
        // finishQuestion.
        if (mIsReadIntro) {
            mSolutionView.release();
            mIsReadIntro = false;
            return;
        }
        finishQuestion();
    }

    private void finishQuestion() {
        // Back works in this order: close the answer card, leave at once in check mode, or in
        // answer mode ask before quitting. Only the negative choice finishes, and the dialog warns
        // that quitting voids the result.
        if (mAnswerCardView != null && mAnswerCardView.isShown()) {
            mAnswerCardView.hide();
            return;
        }
        if (!mIsAnswerMode) {
            finish();
            return;
        }
        SoftKeyboardUtil.hideSoftKeyboard(this);
        new XLAlertPopup.Builder(this, mTvPageIndicator)
                .setTitle("退出挑战则成绩无效")
                .setContent("答完所有题目，确认交卷后才会获得评测结果和排名。")
                .setNegativeText("退出")
                .setPositiveText("继续挑战")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (!isPositive) {
                            finish();
                        }
                    }
                })
                .build().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image queue exists only after a successful answer-mode load, hence the null check.
        // The timer and solution views are always bound in initViews.
        if (mImageQueue != null) {
            mImageQueue.stop();
        }
        mCircleClockTimerView.destroy();
        mSolutionView.release();
    }

    public HashMap<String, QuestionState.OptionStateEnum> getOptionState(String questionId) {
        // A choice question with no answer gets one blank per option, so no option id matches and
        // every option shows Empty in answer mode or Disable in check mode. Fill-text answers are
        // compared with the standard answer ids by QuestionUtils. Unknown types and unknown ids
        // return null.
        M_Question question = getQuestion(questionId);
        if (question == null) {
            return null;
        }
        int qType = ConvertUtil.toIntForServer(question.getQType());
        switch (qType) {
            case TYPE_SINGLE_SELECT:
            case TYPE_JUDGE:
            case TYPE_MULTI_SELECT:
                List<String> selectIdList = getUserAnswerIdList(questionId);
                int size = question.getAnswers().size();
                if (selectIdList == null) {
                    selectIdList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        selectIdList.add("");
                    }
                }
                return getSelectOptionState(selectIdList, question.getAnswers());
            case TYPE_FILL_TEXT:
                M_AnsQue userAnswer = mUserAnswerList.get(questionId);
                List<M_UserAnswerOption> userSelectTextList = (userAnswer == null ? new ArrayList<M_UserAnswerOption>() : userAnswer.getAnswers());
                List<String> standardList = QuestionUtils.answerEntityToAnswerIds(question.getAnswers());
                return QuestionUtils.getInputOptionState(userSelectTextList, standardList, mIsAnswerMode);
            default:
                break;
        }
        return null;
    }

    /**
     * Returns true when every entry is non-empty and there are as many entries as standard
     * answers. For example, one entry "A" against one answer is true, "A" and "" against two is
     * false, and three entries against two is false. The entries are not compared with the
     * answers' contents.
     */
    private boolean checkUserData(List<String> inputtedAnswer, List<M_Question.AnswersEntity> answersList) {
        if (inputtedAnswer == null || inputtedAnswer.isEmpty()) {
            return false;
        }
        if (CommonUtil.isEmpty(inputtedAnswer)) {
            return false;
        }
        if (inputtedAnswer.size() != answersList.size()) {
            return false;
        }
        for (String item : inputtedAnswer) {
            if (TextUtils.isEmpty(item)) {
                return false;
            }
        }
        return true;
    }

    private HashMap<String, QuestionState.OptionStateEnum> getSelectOptionState(List<String> selectIdList, List<M_Question.AnswersEntity> answersList) {
        // Answer mode marks chosen options Selected and the rest Empty; check mode uses
        // Selected_Gray and Disable instead.
        HashMap<String, QuestionState.OptionStateEnum> optionStateHashMap = new HashMap<>(answersList.size());
        for (int i = 0; i < answersList.size(); i++) {
            M_Question.AnswersEntity answer = answersList.get(i);
            boolean isAnswer = selectIdList.contains(answer.getAnswerId());
            if (mIsAnswerMode) {
                optionStateHashMap.put(answer.getAnswerId(), isAnswer ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
            } else {
                optionStateHashMap.put(answer.getAnswerId(), isAnswer ? QuestionState.OptionStateEnum.Selected_Gray : QuestionState.OptionStateEnum.Disable);
            }
        }
        return optionStateHashMap;
    }

    /**
     * 检查当前导航到的item是不是当前页
     */
    public boolean isActivePage(int item) {
        // Compares against the page last reported by onPageSelected, or against the start position
        // before any page change.
        return mQuestionPosition == item;
    }

    @Override
    public void onCircleClicked(int index) {
        // When the index differs from the current page, the jump goes through onPageSelected, so
        // timing, button states and the keyboard follow the new page.
        mViewPager.setCurrentItem(index);
        changeAnswerCardRender(false);
    }

    @Override
    public void addImageTask(String url, ILoadingCallback imageView) {
        // Check mode loads images directly. Answer mode routes them through the preloading queue,
        // and doneTask hands finished images back to it.
        if (!mIsAnswerMode) {
            ImageManager.loadDrawable(this, url, imageView);
            return;
        }
        if (mImageQueue != null) {
            mImageQueue.addTaskAndExec(url, 1, 0, imageView);
        }
    }

    @Override
    public void doneTask(String url, Drawable drawable, Bitmap bitmap) {
        if (!mIsAnswerMode) {
            return;
        }
        if (mImageQueue != null) {
            mImageQueue.loadMore(url, drawable, bitmap);
        }
    }

    public String getChallengeId() {
        return mChallengeId;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public String getPracticeId() {
        // Launches without a practice id fall back to the unit id.
        return TextUtils.isEmpty(mPracticeId) ? mUnitId : mPracticeId;
    }

    public String getBookId() {
        return mBookId;
    }

    @Override
    public void onErrorReLoadData() {
        // Retries whichever fetch the book id selected at launch.
        if (TextUtils.isEmpty(mBookId)) {
            bindData();
        } else {
            getMagicReviewQuestion();
        }
    }

    @Override
    public void onVideoClick() {
        //点击"视频解析"
        this.mSolutionView.playVideo();
    }

    @Override
    public void onPositiveClick() {
        // The positive choice closes the panel and sends feedback false, which solutionFeedBack
        // turns into "2"; the negative choice below sends true, which becomes "1".
        closeSolutionWindow();
        solutionFeedBack(false);
    }

    @Override
    public void onNegativeClick() {
        closeSolutionWindow();
        solutionFeedBack(true);
    }

    @Override
    public void onDefaultClick() {
        closeSolutionWindow();
    }
}
