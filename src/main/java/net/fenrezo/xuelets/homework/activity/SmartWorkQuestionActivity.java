/*
 * Runs a timed practice session over a list of homework questions, or shows a finished session
 * with its right and wrong marks when the show-answer flag is set. Questions come either from the
 * launching intent or from the server, by challenge id for review or by unit and work id for
 * answering. They fill a pager whose pages are select or fill fragments chosen by question type. A
 * LinkedHashMap keyed by page index holds the user's answers: fragments reach it through
 * getUserAnswer, the answer card reads it to colour each number, and submission copies it into the
 * request. A non-null mXLCall marks a submission in progress, and an error code of "1" shows a
 * toast and then finishes the screen after one second.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.fragment.BaseSmartWorkQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.SmartWorkFillQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.SmartWorkSelectQuestionFragment;
import net.fenrezo.xuelets.homework.interfaces.ISmartWorkAnswerListener;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;
import net.fenrezo.xuelets.homework.model.Re_GetSmartQuestions;
import net.fenrezo.xuelets.homework.model.Re_SmartWorkAnswerDetail;
import net.fenrezo.xuelets.homework.model.Re_SubmitSmartWork;
import net.fenrezo.xuelets.homework.util.Api;

public class SmartWorkQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, ISmartWorkAnswerListener {

    /**
     * Intent extra keys read in initParams. startAnswer sets the unit and work ids, the startCheck
     * variants set either a challenge id or a serialized question list with a start index, and
     * every starter sets the show-answer flag.
     */
    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    public static final String PARAM_QUESTION_LIST = "PARAM_QUESTION_LIST";
    public static final String PARAM_IS_SHOW_ANSWER = "PARAM_IS_SHOW_ANSWER";
    public static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";

    private View mClockOutContainer;
    private XLActionbarLayout mActionbarLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private NumberProgressLayout mProgressLayout;
    private ViewPager mViewPager;
    private AnswerCardView mAnswerCardView;
    private CircleClockTimerView mClockTimerView;
    private XLCall mXLCall;
    private BaseFragmentPagerAdapter<M_Question, BaseSmartWorkQuestionFragment> mPagerAdapter;
    /**
     * Index of the visible page. onPageSelected updates it, and the progress bar,
     * getCurrentFragment, isCurrentPage and slideToNext read it.
     */
    @SaveInstance
    private int mCurrentPosition;
    /**
     * Questions shown by the pager. They come from the intent, or are fetched and put into the
     * adapter in renderSuccess; initParams swaps null for an empty list.
     */
    @SaveInstance
    private List<M_Question> mServerQuestionList;
    /**
     * Answers keyed by 0-based page index, built once in initQuestion with keys 0..n-1 in list
     * order. It stays null until the first successful render, and getSubmitLearnDTOList depends on
     * the keys being contiguous.
     */
    @SaveInstance
    private LinkedHashMap<Integer, M_SmartUserSubmitAnswer> mUserAnswerMap;
    private String mUnitId;
    private String mWorkId;


    /**
     * Comes from the intent in review mode, or from the fetched result in answer mode, where it
     * stays null until that fetch succeeds. Submission sends it.
     */
    private String mChallengeId;
    /**
     * True when reviewing. It hides the clock and the submit buttons, skips the answer backfill in
     * createFragment, and makes the answer card colour pages by correctness.
     */
    private boolean mIsShowAnswer;

    /**
     * Answer mode; no question list is passed, so bindDatas fetches the questions by unit and work
     * id.
     */
    public static void startAnswer(Context context, String unitId, String workId) {
        Intent starter = new Intent(context, SmartWorkQuestionActivity.class);
        starter.putExtra(PARAM_UNIT_ID, unitId);
        starter.putExtra(PARAM_WORK_ID, workId);
        starter.putExtra(PARAM_IS_SHOW_ANSWER, false);
        context.startActivity(starter);
    }

    /**
     * Review mode; the questions and their answers are fetched by this challenge id.
     */
    public static void startCheck(Context context, String challengeID) {
        Intent starter = new Intent(context, SmartWorkQuestionActivity.class);
        starter.putExtra(PARAM_CHALLENGE_ID, challengeID);
        starter.putExtra(PARAM_IS_SHOW_ANSWER, true);
        context.startActivity(starter);
    }

    /**
     * Review mode with the questions already at hand, so bindDatas renders them without a request.
     * selectId is the starting page index, and the cast needs the list's runtime class to be
     * Serializable.
     */
    public static void startCheck(Context context, List<M_Question> list, int selectId) {
        Intent starter = new Intent(context, SmartWorkQuestionActivity.class);
        starter.putExtra(PARAM_QUESTION_LIST, (Serializable) list);
        starter.putExtra(PARAM_QUESTION_INDEX, selectId);
        starter.putExtra(PARAM_IS_SHOW_ANSWER, true);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_work_question);
        setStatusBarColor(getResources().getColor(R.color.color_156df0));
    }

    /**
     * Removes any delayed finish posted by handleSmartWorkFinish so it cannot run after the screen
     * is gone, and releases the clock view.
     */
    @Override
    protected void onDestroy() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (mClockTimerView != null) {
            mClockTimerView.destroy();
        }
        if (mFinishRunnable != null) {
            XLExecutor.removeCallback(mFinishRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 8);

        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
        // Null when launched by startAnswer or the challenge-id startCheck; the check below turns
        // it into an empty list so the adapter and bindDatas never see null.
        mServerQuestionList = (ArrayList<M_Question>) getIntent().getSerializableExtra(PARAM_QUESTION_LIST);
        mIsShowAnswer = getIntent().getBooleanExtra(PARAM_IS_SHOW_ANSWER, false);
        mCurrentPosition = getIntent().getIntExtra(PARAM_QUESTION_INDEX, 0);
        // Only negative indexes are clamped; an index past the end is passed to the pager as is.
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mServerQuestionList == null) {
            mServerQuestionList = new ArrayList<>();
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_learn_question);
        mClockOutContainer = bindView(R.id.iv_smartWork_outSide);
        mProgressLayout = (NumberProgressLayout) bindView(R.id.npl_learn_question);
        mViewPager = (ViewPager) bindView(R.id.vp_learn_question);
        mAnswerCardView = (AnswerCardView) bindView(R.id.answer_card_learn);
        mClockTimerView = (CircleClockTimerView) bindView(R.id.circle_clock_timer_learn);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_learn);

        mLoadingIndicatorView.readyForWork(this, mViewPager, mProgressLayout, mClockTimerView);
        mActionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleLeftImageView().setImageResource(R.mipmap.arrow_white_left);

        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPrevClicked() {
                // On the first page this asks for item -1. Any real page change comes back through
                // onPageSelected, which updates mCurrentPosition.
                mViewPager.setCurrentItem(mCurrentPosition - 1);
            }

            @Override
            public void onNextClicked() {
                slideToNext();
            }

            @Override
            public void onPageClicked() {
                showAnswerCard();
            }
        });

        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                // Jumping to a page through the answer card also goes through onPageSelected, so
                // the progress bar follows.
                mViewPager.setCurrentItem(position);
                mAnswerCardView.hide();
            }
        }, this, this);

        // In answer mode each new page first writes the user's stored answers into the question's
        // answer entities, so a rebuilt page shows what was already entered; this needs
        // mUserAnswerMap to exist. A qType of 3 gets the fill fragment and every other type gets
        // the select fragment.
        mPagerAdapter = new BaseFragmentPagerAdapter<M_Question, BaseSmartWorkQuestionFragment>(getSupportFragmentManager(), mServerQuestionList) {
            @NonNull
            @Override
            public BaseSmartWorkQuestionFragment createFragment(int position, M_Question entity) {
                if (!mIsShowAnswer) {
                    //作答时回填用户已填写的答案
                    entity.setAnswers(refreshUserAnswerList(mUserAnswerMap.get(position), entity.getAnswers()));
                }
                return ConvertUtil.toInt(entity.getQType()) != 3 ? SmartWorkSelectQuestionFragment.newInstance(entity, position, mIsShowAnswer)
                        : SmartWorkFillQuestionFragment.newInstance(entity, position, mIsShowAnswer);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before onPageChanged so the progress bar, the posted event and later
                // getCurrentFragment calls all see the new page.
                mCurrentPosition = position;
                onPageChanged(mCurrentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Copies stored user text onto the question's answer entities in place and returns the same
     * list. Matches use a case-insensitive answer id, so a user answer with id "A1" and text "x"
     * sets sContent "x" and isStuans "1" on the entity with id "a1". With no stored answer, or
     * none inside it, the list comes back unchanged.
     */
    private List<M_Question.AnswersEntity> refreshUserAnswerList(M_SmartUserSubmitAnswer userSubmitAnswer, List<M_Question.AnswersEntity> answers) {
        if (userSubmitAnswer == null) {
            return answers;
        }
        for (M_Question.AnswersEntity item : answers) {
            if (CommonUtil.isEmpty(userSubmitAnswer.getAnswers())) {
                continue;
            }
            for (M_SmartUserSubmitAnswer.UserTinyAnswer userAnswer : userSubmitAnswer.getAnswers()) {
                if (CommonUtil.equalsIgnoreCase(userAnswer.getAnswerId(), item.getAnswerId())) {
                    item.setsContent(userAnswer.getUserAnswer());
                    item.setIsStuans("1");
                }
            }
        }

        return answers;
    }

    /**
     * An intent-supplied list is rendered directly, and an empty one triggers a fetch.
     * onErrorReLoadData calls this again after a failure, so a list that is still empty is fetched
     * again.
     */
    @Override
    public void bindDatas() {
        if (CommonUtil.isEmpty(mServerQuestionList)) {
            queryQuestion();
        } else {
            renderQuestion();
        }
    }

    /**
     * Review mode fetches by challenge id. Answer mode fetches by unit and work id and keeps the
     * returned challenge id for submission. In answer mode an error code of "1" shows the empty
     * state and lets handleSmartWorkFinish close the screen; any other failure shows the error
     * view with a retry.
     */
    private void queryQuestion() {
        mLoadingIndicatorView.loading();

        if (mIsShowAnswer) {
            Api.ready.getSmartWorkQuestionsWithAnswer(mChallengeId)
                    .requestV2(this, new ReqCallBackV2<Re_SmartWorkAnswerDetail>() {
                        @Override
                        public void onReqSuccess(Re_SmartWorkAnswerDetail result) {
                            renderSuccess(result.wrapper);
                        }

                        @Override
                        public void onReqFailed(String errorMessage, String code) {
                            mLoadingIndicatorView.error(errorMessage, code);
                        }
                    });
        } else {
            Api.ready.getSmartWorkQuestions(mUnitId, mWorkId)
                    .requestV2(this, new ReqCallBackV2<Re_GetSmartQuestions>() {
                        @Override
                        public void onReqSuccess(Re_GetSmartQuestions result) {
                            // 获得挑战id
                            mChallengeId = result.challengeId;
                            // 渲染视图
                            renderSuccess(result.getWrapper());
                        }

                        @Override
                        public void onReqFailed(String message, String code) {
                            if (handleSmartWorkFinish(message, code)) {
                                mLoadingIndicatorView.empty();
                            } else {
                                mLoadingIndicatorView.error(message, code);
                            }
                        }
                    });
        }
    }

    /**
     * Replaces the adapter's contents with the fetched questions before rendering, so a reload
     * does not keep old pages.
     */
    private void renderSuccess(List<M_Question> questions) {
        mPagerAdapter.clear();
        mPagerAdapter.addAll(questions);

        renderQuestion();
    }

    /**
     * With no questions this shows an error, and no timer, answer map or action-bar setup happens.
     */
    private void renderQuestion() {
        if (CommonUtil.isEmpty(mServerQuestionList)) {
            mLoadingIndicatorView.error("题目不存在", null);
        } else {
            mLoadingIndicatorView.success();

            initQuestion();

            setActionBarStatus();

            mAnswerCardView.setSubmitBtnVisible(!mIsShowAnswer);
            mAnswerCardView.switchTitleRender(mIsShowAnswer);

        }
    }

    /**
     * Review mode only sets the title and hides the clock. Answer mode turns the left title into
     * an end-practice button and the right into a submit button; both route through onClick, to
     * finishActivity and to showAnswerCard. It then starts the clock.
     */
    private void setActionBarStatus() {
        if (mIsShowAnswer) {
            mActionbarLayout.setTitle("答题情况");
            mActionbarLayout.refreshTitleLayout();

            mClockTimerView.setVisibility(View.GONE);
            mClockOutContainer.setVisibility(View.GONE);
        } else {
            mActionbarLayout.getTitleLeftImageView().setVisibility(View.GONE);
            mActionbarLayout.getTitleLeftTextView().setVisibility(View.VISIBLE);
            mActionbarLayout.getTitleLeftTextView().setText("结束练习");
            mActionbarLayout.getTitleLeftTextView().setOnClickListener(this);
            mActionbarLayout.getTitleLeftTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_power, 0, 0, 0);
            mActionbarLayout.getTitleLeftTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(5));
            mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
            mActionbarLayout.getTitleRightTextView().setText("提交");
            mActionbarLayout.getTitleRightTextView().setOnClickListener(this);

            startClockTimer();
        }
    }

    /**
     * The answer map is built only while it is null, so later renders keep the answers already
     * recorded. Review mode seeds each entry from its question, while answer mode starts each one
     * empty. Each key is the question's list position, which equals its page index.
     */
    private void initQuestion() {
        //首次进入时为每道题初始化用户答案
        if (mUserAnswerMap == null) {
            int index = 0;
            mUserAnswerMap = new LinkedHashMap<>(mServerQuestionList.size());
            for (M_Question question : mServerQuestionList) {
                M_SmartUserSubmitAnswer submitLearnDTO = new M_SmartUserSubmitAnswer();
                submitLearnDTO.setQueId(question.getQuestionId());
                submitLearnDTO.setParentId(question.getParentId());
                submitLearnDTO.setWrappedQID(question.getWrappedQID());
                submitLearnDTO.setType(ConvertUtil.toInt(question.getQType()));
                submitLearnDTO.setSort(ConvertUtil.toInt(question.getSort()));
                if (mIsShowAnswer) {
                    submitLearnDTO.initAnswer(question);
                } else {
                    submitLearnDTO.initAnswer();
                }
                mUserAnswerMap.put(index, submitLearnDTO);
                index++;
            }
        }

        // onPageChanged is also called directly because setting the page the pager already shows,
        // such as page 0 on first load, does not fire onPageSelected.
        mViewPager.setCurrentItem(mCurrentPosition);

        onPageChanged(mCurrentPosition);
    }

    /**
     * The progress bar shows a 1-based number, so position 2 of 5 questions reads 3 of 5. The new
     * position is also posted on the event bus.
     */
    private void onPageChanged(int position) {
        mProgressLayout.bindData(position + 1, mServerQuestionList.size());
        RxBusManager.getInstance().post(new QuestionPosChangeEvent(position));
    }


    /**
     * Submit is enabled only once every question counts as answered.
     */
    public void showAnswerCard() {
        if (!CommonUtil.isEmpty(mServerQuestionList)) {
            mAnswerCardView.setSubmitBtnEnable(checkIsAllAnswered());
            mAnswerCardView.setSubmitBtnVisible(!isShowAnswer());
            mAnswerCardView.show(getUserAnswerStateList());
        }
    }


    //判断是否全部回答
    private boolean checkIsAllAnswered() {
        if (CommonUtil.isEmpty(mUserAnswerMap)) {
            return false;
        }
        Iterator<Map.Entry<Integer, M_SmartUserSubmitAnswer>> iterator = mUserAnswerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, M_SmartUserSubmitAnswer> chainEntry = iterator.next();
            M_SmartUserSubmitAnswer question = chainEntry.getValue();
            if (question == null) {
                return false;
            }
            boolean isAnswered = checkIsAnswered(question);
            if (!isAnswered) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty answer list counts as unanswered. Every part needs an answer id, and type 3
     * questions also need non-empty text in every part. For example, a type 3 question with two
     * blanks, one of them empty, returns false.
     */
    private boolean checkIsAnswered(M_SmartUserSubmitAnswer question) {
        if (CommonUtil.isEmpty(question.getAnswers())) {
            return false;
        }
        for (M_SmartUserSubmitAnswer.UserTinyAnswer userAnswer : question.getAnswers()) {
            if (TextUtils.isEmpty(userAnswer.getAnswerId())) {
                return false;
            }

            if (question.getType() == 3 && TextUtils.isEmpty(userAnswer.getUserAnswer())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one numbered circle per question, labelled from 1. Unanswered or missing entries show
     * Empty. Answered ones show Selected while answering, and in review show Correct or Wrong from
     * the question's isRw flag; an unanswered question in review shows Empty, not Wrong.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        int size = mServerQuestionList.size();
        List<M_CircleNumberGrid> answerCardGridList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            M_SmartUserSubmitAnswer userAnswer = mUserAnswerMap.get(i);
            M_CircleNumberGrid answerCardGrid = new M_CircleNumberGrid();
            answerCardGrid.setText(String.valueOf(i + 1));
            answerCardGridList.add(answerCardGrid);

            if (userAnswer == null) {
                answerCardGrid.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
            } else {
                boolean answered = checkIsAnswered(userAnswer);
                if (!answered) {
                    answerCardGrid.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
                } else {
                    if (isShowAnswer()) {
                        M_Question question = mServerQuestionList.get(i);
                        answerCardGrid.setOptionStateEnum(question.isRw() ? QuestionState.OptionStateEnum.Correct : QuestionState.OptionStateEnum.Wrong);
                    } else {
                        answerCardGrid.setOptionStateEnum(QuestionState.OptionStateEnum.Selected);
                    }
                }
            }
        }
        return answerCardGridList;
    }

    /**
     * The answer card's submit button goes through the completeness check, while submitToServer
     * itself does not repeat it.
     */
    private void onAnswerCardSubmitClicked() {
        if (!checkIsAllAnswered()) {
            ToastUtil.toastBottom(this, "请回答完所有题目");
        } else {
            submitToServer();
        }
    }

    /**
     * A non-null mXLCall means a submission is already under way, so repeat calls only toast.
     * Audio, the page timer and the clock are paused before sending. A non-"1" failure restarts
     * them and offers a retry, and a null result wrapper counts as a failure. mXLCall is cleared
     * only when the retry is confirmed; after a "1" failure, or until that confirmation, further
     * calls only toast.
     */
    @Override
    public void submitToServer() {
        if (mXLCall != null) {
            ToastUtil.xToast("正在提交中...");
            return;
        }
        BaseSmartWorkQuestionFragment fragment = getCurrentFragment();
        if (fragment != null) {
            XLAudioController.getInstance().stopAndRelease();
            fragment.stopTimer();
        }
        stopClockTimer();
        // 显示提交对话框
        displayLoadingDlg();

        // Each submitted item is the entry's copy() result with refreshLatexAnswer applied, and
        // the list size is sent as the count.
        List<M_SmartUserSubmitAnswer> list = getSubmitLearnDTOList();
        mXLCall = Api.ready.submitSmartWork(mChallengeId, list, list.size(), mUnitId, mWorkId)
                .requestV2(new ReqCallBackV2<Re_SubmitSmartWork>() {
                    @Override
                    public void onReqSuccess(Re_SubmitSmartWork result) {

                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        // 提交成功，跳转到结果页
                        dismissLoadingDlg();
                        mAnswerCardView.hide();
                        // The screen finishes before the result page starts and the homework
                        // change event is posted for this work id.
                        finish();
                        SmartWorkResultActivity.start(SmartWorkQuestionActivity.this, result.wrapper, mUnitId, mWorkId);
                        RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.CORRECT, mWorkId));
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String responseCode) {
                        dismissLoadingDlg();
                        if (handleSmartWorkFinish(errorMessage, responseCode)) {
                            mAnswerCardView.setSubmitBtnEnable(false);
                        } else {
                            startClockTimer();
                            BaseSmartWorkQuestionFragment fragment = getCurrentFragment();
                            if (fragment != null) {
                                fragment.startTimer();
                            }
                            // 显示失败框
                            new XLAlertPopup
                                    .Builder(SmartWorkQuestionActivity.this, mViewPager)
                                    .setDrawableRes(R.mipmap.bg_network_error_popup)
                                    .setContent("提交失败，是否再次提交？")
                                    .setNegativeText("放弃做题")
                                    .setPositiveText("再次提交")
                                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                        @Override
                                        public void onClick(View dlg, boolean isConfirmed) {
                                            if (isConfirmed) {
                                                mXLCall = null;
                                                submitToServer();
                                            } else {
                                                finish();
                                            }
                                        }
                                    })
                                    .build()
                                    .show();
                        }

                    }
                });
    }


    /**
     * Error code "1" toasts the server message, or a default text when that is empty, and
     * schedules finish after 1000 ms. It returns true so the caller shows the empty state or
     * disables submit instead of an error. Other codes return false.
     */
    private boolean handleSmartWorkFinish(String message, String errorCode) {
        if ("1".equals(errorCode)) {
            if (TextUtils.isEmpty(message)) {
                message = "已收作业";
            }
            ToastUtil.xToast(message);
            if (mFinishRunnable == null) {
                mFinishRunnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
            }
            XLExecutor.runOnUiThread(mFinishRunnable, 1000);
            return true;
        }


        return false;
    }

    /**
     * Created on first use and reused, so every delayed finish is the same Runnable that onDestroy
     * removes.
     */
    private Runnable mFinishRunnable;

    @Override
    public String getUnitId() {
        return mUnitId;
    }

    @Override
    public String getChallengeId() {
        return mChallengeId;
    }

    /**
     * Walks keys 0..size-1 in order, so the submitted list follows question order.
     */
    private List<M_SmartUserSubmitAnswer> getSubmitLearnDTOList() {
        List<M_SmartUserSubmitAnswer> list = new ArrayList<>();
        for (int i = 0; i < mUserAnswerMap.size(); i++) {
            M_SmartUserSubmitAnswer copy = mUserAnswerMap.get(i).copy();
            copy.refreshLatexAnswer();
            list.add(copy);
        }
        return list;
    }

    /**
     * Returns only a fragment the adapter already holds for the current page; callers null-check
     * the result.
     */
    private BaseSmartWorkQuestionFragment getCurrentFragment() {
        if (mPagerAdapter != null) {
            return mPagerAdapter.getExistFragment(mCurrentPosition);
        }
        return null;
    }

    /**
     * Routes the title buttons and the answer card buttons. The title submit only opens the answer
     * card; the real submission needs the card's own submit button.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image || i == R.id.title_left_text) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finishActivity();
        } else if (i == R.id.title_right_text) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            showAnswerCard();
        } else if (i == R.id.btn_submit_answer_card) {
            onAnswerCardSubmitClicked();
        } else if (i == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        }
    }

    /**
     * An open answer card is closed first, so back then leaves the screen only on the next press.
     */
    @Override
    public void onBackPressed() {
        if (mAnswerCardView != null && mAnswerCardView.isShown()) {
            mAnswerCardView.hide();
        } else {
            finishActivity();
        }
    }

    /**
     * Asks for confirmation only for a student answering a non-empty question list. Leaving,
     * either way, cancels any submission in progress and clears mXLCall.
     */
    private void finishActivity() {
        if (LoginManager.getInstance().isStudent() && !isShowAnswer() && !CommonUtil.isEmpty(mServerQuestionList)) {
            new XLAlertPopup.Builder(this, mViewPager)
                    .setTitle("退出答题则成绩无效")
                    .setContent("答完所有题目，提交后才会获得作业成绩")
                    .setNegativeText("继续挑战")
                    .setPositiveText("退出")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View dlg, boolean isConfirmed) {
                            if (isConfirmed) {
                                if (mXLCall != null) {
                                    mXLCall.cancel();
                                    mXLCall = null;
                                }
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            if (mXLCall != null) {
                mXLCall.cancel();
                mXLCall = null;
            }
            finish();
        }
    }

    /**
     * Stops audio before moving on. On the last page, review mode leaves through finishActivity,
     * which skips the confirmation there, and answer mode opens the answer card.
     */
    @Override
    public void slideToNext() {
        XLAudioController.getInstance().stopAndRelease();
        if (!isLastPage(mCurrentPosition)) {
            mViewPager.setCurrentItem(mCurrentPosition + 1);
        } else {
            if (isShowAnswer()) {
                finishActivity();
            } else {
                showAnswerCard();
            }
        }
    }


    /**
     * Review mode has no clock, so both timer helpers do nothing there. submitToServer pauses the
     * clock, and it is started again after a non-"1" failure.
     */
    private void startClockTimer() {
        if (!isShowAnswer() && mClockTimerView != null) {
            mClockTimerView.start();
        }
    }

    private void stopClockTimer() {
        if (!isShowAnswer() && mClockTimerView != null) {
            mClockTimerView.pause();
        }
    }


    /**
     * Returns the map's own entry rather than a copy, so changes made through it show up in the
     * answer card state and in the submission.
     */
    @Override
    public M_SmartUserSubmitAnswer getUserAnswer(int position) {
        return mUserAnswerMap.get(Integer.valueOf(position));
    }

    @Override
    public boolean isCurrentPage(int position) {
        return position == mCurrentPosition;
    }

    @Override
    public boolean isLastPage(int position) {
        // With 5 questions only position 4 is last; an empty list gives -1, so no page matches.
        return position == mServerQuestionList.size() - 1;
    }

    public boolean isShowAnswer() {
        return mIsShowAnswer;
    }


    //错误视图点击时的 回调
    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
