/*
 * Runs one practice session of learning questions, either a smart-coach challenge or a
 * wrong-question coach, in answering mode or in review mode. initParams builds the launch
 * parameters from a notification or from the intent and sets the mode and preloaded questions,
 * which initViews and bindDatas then read. The questions come from the server or from the
 * parameters, fill a ViewPager of per-type fragments, and each fragment reports its answer back by
 * question id into a shared ordered map. The answer card, the submit checks and the request
 * payload are all derived from that map. A successful submit opens a result screen; in review mode
 * of wrong questions, more pages can be fetched when the last one is passed.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.BaseLearnQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnFillQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnListenQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnSelectQuestionFragment;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.RE_SubmitLearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.model.RE_isAchieve;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongQuestionHelper;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.MultiWaveView;
import net.fenrezo.app.learnrecord.view.RobotLoadingView;

/**
 * Serves as the pager host and as the QuestionListener that each question fragment calls back
 * into: fragments store answers through putUserAnswer, ask for paging through slideToNext and
 * isLastPage, and trigger submission through submitToServer.
 */
@XLRouteAnno("learnRecord/wrongCoachDoWork")
public class LearnQuestionActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener, BaseLearnQuestionFragment.QuestionListener {

    /**
     * Intent extra key under which both start overloads put the Serializable LearnQuestionParam,
     * read back in initParams.
     */
    private static final String PARAM_BEAN = "PARAM_BEAN";

    private XLActionbarLayout mActionbarLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Full-screen loading view shown during submission; it is stopped when a result screen opens
     * and hidden when the submit fails.
     */
    private RobotLoadingView mRobotLoadingView;

    /**
     * Session clock; startClockTimer and stopClockTimer skip it in review mode, and view-wrong
     * mode hides it entirely.
     */
    private CircleClockTimerView mClockTimerView;
    private NumberProgressLayout mProgressLayout;
    private ViewPager mViewPager;
    /**
     * Built over mQuestionList; fetched questions are added only through this adapter's clear and
     * addAll, while the rest of the class reads mQuestionList directly.
     */
    private BaseFragmentPagerAdapter<M_LearnQuestion, BaseLearnQuestionFragment> mPagerAdapter;
    private AnswerCardView mAnswerCardView;

    /**
     * Launch parameters; stays null when the intent has no extra, and bindDatas then shows an
     * error instead of loading.
     */
    private LearnQuestionParam mLearnQuestionParam;

    @SaveInstance
    private ArrayList<M_LearnQuestion> mQuestionList;

    @SaveInstance
    private int mCurrentPosition;
    @SaveInstance
    private LinkedHashMap<String, UserAnswer> mUserAnswerMap;

    /**
     * Set only in view-wrong mode; supplies further pages of wrong questions once the user passes
     * the last page.
     */
    private WrongQuestionHelper mWrongQuestionHelper;

    /**
     * Most recent request; every fetch or submit replaces it, and finishActivity cancels it when
     * the user leaves.
     */
    private XLCall mXLCall;
    /**
     * Token of the pending fetch from mWrongQuestionHelper, cleared when that fetch returns and
     * passed to removeCallback in onDestroy.
     */
    private Object mRequestToken;
    private boolean mIsShowAnswer;

    /**
     * Time of the first isAchieve call after a smart-coach submit; callServerAchieve measures its
     * 5-second retry window from it.
     */
    private long mCallServerAchieveTime;

    /**
     * Launches for a result; finishInternal sets RESULT_OK on a normal exit outside review mode.
     */
    public static void start(Activity context, LearnQuestionParam param, int requestCode) {
        Intent intent = new Intent(context, LearnQuestionActivity.class);
        intent.putExtra(PARAM_BEAN, param);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment context, LearnQuestionParam param, int requestCode) {
        Intent intent = new Intent(context.getContext(), LearnQuestionActivity.class);
        intent.putExtra(PARAM_BEAN, param);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_question);
        // Picks the status bar colour by coach mode: the wrong-coach colour resource, or a fixed
        // colour otherwise.
        setStatusBarColor(isWrongCoach() ? ContextCompat.getColor(this, R.color.color475CCF) : Color.parseColor("#007bed"));
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden and the clock destroyed before the base teardown; the helper
        // callback is removed by token afterwards.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (mClockTimerView != null) {
            mClockTimerView.destroy();
        }

        super.onDestroy();

        if (mWrongQuestionHelper != null) {
            mWrongQuestionHelper.removeCallback(mRequestToken);
        }
    }

    @Override
    protected void initParams() {
        super.initParams();

        // A fresh list is needed first because initLearnQuestionParam appends the parameter's
        // questions into it instead of adopting the parameter's own list.
        mQuestionList = new ArrayList<>();

        // 消息推送
        if (mIsFromNotification) {
            // Notification launches carry only string params, so a wrong-coach task parameter is
            // built here; the coach type falls back to 1 through toInt's default argument.
            String taskId = getNotifyParam("KEY_WORKID");
            String quesNum = getNotifyParam("KEY_QUESTNUM");
            String subjectId = getNotifyParam("KEY_SUBJECTID");

            LearnQuestionParam param = LearnQuestionParam.createWrongCoachTask(taskId, quesNum, ConvertUtil.toInt(getNotifyParam("KEY_COACHTYPE"), 1), subjectId);
            initLearnQuestionParam(param);
        } else {
            // Ordinary launches read the parameter that start put into the intent; a missing extra
            // leaves mLearnQuestionParam null.
            Intent intent = getIntent();
            if (intent != null) {
                LearnQuestionParam param = (LearnQuestionParam) intent.getSerializableExtra(PARAM_BEAN);

                initLearnQuestionParam(param);
            }
        }

        // Logs a statistics event whose value depends on coach mode: 17 for wrong coach, 7
        // otherwise.
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", isWrongCoach() ? 17 : 7);

        if (mQuestionList == null) {
            mQuestionList = new ArrayList<>();
        }

        // View-wrong mode is the only mode that uses a paging helper; the helper is not among the
        // @SaveInstance fields.
        if (isViewWrong()) {
            mWrongQuestionHelper = WrongWorkHelper.removeTempWrongQues();

            if (mSaveInstanceState != null) {
                // 若此时 HOLD 过 Activity 以下流程已失效
                finish();
            }
        }
    }

    /**
     * Copies questions, review flag, start index and coach mode from the parameter; with a null
     * parameter the defaults remain: smart mode, index 0 and an empty list.
     */
    private void initLearnQuestionParam(LearnQuestionParam param) {
        mLearnQuestionParam = param;

        if (mLearnQuestionParam != null) {
            if (!CommonUtil.isEmpty(mLearnQuestionParam.questionList)) {
                mQuestionList.addAll(mLearnQuestionParam.questionList);
            }
            mIsShowAnswer = mLearnQuestionParam.showAnswer;
            mCurrentPosition = mLearnQuestionParam.questionIndex;
            mCoachMode = mLearnQuestionParam.mCoachMode;
        }

        // Only the lower bound is enforced here; for example a questionIndex of -3 becomes 0.
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_learn_question);
        mRobotLoadingView = (RobotLoadingView) bindView(R.id.robot_loading_view);
        // Wrong-coach sessions recolour the action bar, the robot loader and its wave view to the
        // wrong-coach colour.
        if (isWrongCoach()) {
            mActionbarLayout.setBackgroundResource(R.color.color475CCF);
            mRobotLoadingView.setBackgroundResource(R.color.color475CCF);
            WrongWorkHelper.setWrongCoachWaveColor(this, (MultiWaveView) mRobotLoadingView.findViewById(R.id.wave_view));
        }
        mProgressLayout = (NumberProgressLayout) bindView(R.id.npl_learn_question);
        mViewPager = (ViewPager) bindView(R.id.vp_learn_question);
        mAnswerCardView = (AnswerCardView) bindView(R.id.answer_card_learn);
        mClockTimerView = (CircleClockTimerView) bindView(R.id.circle_clock_timer_learn);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_learn);

        // In view-wrong mode the clock and its background are hidden, and the loading indicator is
        // not given the timer.
        if (isViewWrong()) {
            bindView(R.id.iv_bg_clock).setVisibility(View.GONE);
            mClockTimerView.setVisibility(View.GONE);

            mLoadingIndicatorView.readyForWork(this, mViewPager, mProgressLayout);
        } else {
            mLoadingIndicatorView.readyForWork(this, mViewPager, mProgressLayout, mClockTimerView);
        }

        mActionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleLeftImageView().setImageResource(R.mipmap.arrow_white_left);

        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPrevClicked() {
                // ViewPager clamps an out-of-range index, so on the first page this leaves the
                // page unchanged.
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

        // Relabels the final progress button while the helper reports that further wrong questions
        // can be fetched.
        if (isViewWrong() && mWrongQuestionHelper != null && mWrongQuestionHelper.hasMore()) {
            mProgressLayout.setCompleteText("下一题");
        }

        // Clicking a circle jumps to that question and closes the card; the two this arguments let
        // onClick handle the card's submit and close buttons.
        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int index) {
                mViewPager.setCurrentItem(index);
                mAnswerCardView.hide();
            }
        }, this, this);

        mPagerAdapter = new BaseFragmentPagerAdapter<M_LearnQuestion, BaseLearnQuestionFragment>(getSupportFragmentManager(), mQuestionList) {

            @Override
            @NonNull
            public BaseLearnQuestionFragment createFragment(int index, @NonNull M_LearnQuestion questionResDto) {
                // Passes any answer already recorded for this question so the fragment can show it
                // again; the value is null when nothing has been answered.
                UserAnswer userAnswer = mUserAnswerMap.get(questionResDto.getQuestionId());
                // The numeric question type selects the fragment: 3 gives the fill fragment, 52
                // the listen fragment, and any other value the select fragment.
                int qType = ConvertUtil.toInt(questionResDto.getQType());
                BaseLearnQuestionFragment result;

                switch (qType) {
                    case 3:
                        result = LearnFillQuestionFragment.newInstance(index, questionResDto, userAnswer);
                        break;
                    case 52:
                        result = LearnListenQuestionFragment.newInstance(index, questionResDto, userAnswer);
                        break;
                    default:
                        result = LearnSelectQuestionFragment.newInstance(index, questionResDto, userAnswer);
                }

                return result;
            }

            // Item ids equal positions, so a page is identified by its index rather than by its
            // question.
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
                // Keeps mCurrentPosition in step with swipes and with setCurrentItem calls, then
                // refreshes progress and notifies subscribers.
                mCurrentPosition = position;
                onPageChanged(mCurrentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setAdapter(mPagerAdapter);

        // Only notification launches of a wrong-coach task check membership here; a failed query
        // closes the activity.
        if (mIsFromNotification && isWrongCoach()) {
            WrongWorkHelper.queryWrongVip(new WrongWorkHelper.VipLimitCallback(this, mActionbarLayout) {
                @Override
                protected void onQueryFaild(String msg) {
                    super.onQueryFaild(msg);
                    LearnQuestionActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void bindDatas() {
        // Without parameters nothing can be fetched, so an error state is shown with no retry
        // target.
        if (mLearnQuestionParam == null) {
            mLoadingIndicatorView.error("题目信息不存在", null);
            return;
        }

        mLoadingIndicatorView.loading();

        // The server is asked only in answering mode with no preloaded questions; review mode with
        // an empty list reaches onQuestionGet and shows its error.
        if (!isShowAnswer() && CommonUtil.isEmpty(mQuestionList)) {
            getQuestionFromServer();
        } else {
            onQuestionGet();
        }
    }

    private void getQuestionFromServer() {
        if (isWrongCoach()) {
            mXLCall = LearnRecordApi.ready.cortQuestions(getWrongCoachType()
                    , mLearnQuestionParam.taskId
                    , mLearnQuestionParam.wrongCoachQuestNum
                    , mLearnQuestionParam.subjectId)
                    .requestV2(new ReqCallBackV2<RE_WrongCoachQuestion>() {
                @Override
                public void onReqSuccess(RE_WrongCoachQuestion result) {
                    // An empty wrong-question result shows a dedicated empty screen instead of the
                    // question error.
                    List<M_LearnQuestion> mQuestionResList = LearnHelper.toMQuestionListByWrong(result.wrapper);

                    if (CommonUtil.isEmpty(mQuestionResList)) {
                        onWrongQuesionEmpty();
                        return;
                    }

                    handleFetchQuestionSuccess(mQuestionResList);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mLoadingIndicatorView.error(errorCode, errorMessage);
                }
            });
        } else {
            mXLCall = LearnRecordApi.ready.getLearnQuestion(mLearnQuestionParam.subjectId, mLearnQuestionParam.tagsId, mLearnQuestionParam.taskId)
                    .requestV2(this, new ReqCallBackV2<QuestionDto>() {
                @Override
                public void onReqSuccess(QuestionDto result) {
                    // No empty check on this path; an empty list reaches onQuestionGet and is
                    // reported as an error there.
                    List<M_LearnQuestion> mQuestionResList = LearnHelper.toMQuestionList(result.wrapper);

                    handleFetchQuestionSuccess(mQuestionResList);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mLoadingIndicatorView.error(errorCode, errorMessage);
                }
            });
        }
    }


    /**
     * Builds the empty screen for wrong coach: recoloured bars, a close icon, a hidden clock
     * background, and text chosen by whether wrongCoachType is 1.
     */
    private void onWrongQuesionEmpty() {
        mActionbarLayout.setBackgroundResource(R.color.color_4a61cd);
        mActionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleLeftImageView().setImageResource(R.mipmap.white_close);
        bindView(R.id.iv_bg_clock).setVisibility(View.GONE);

        TextView complete = (TextView) mLoadingIndicatorView.setCustomEmptyView(R.layout.view_indicator_empty_wrongques).findViewById(R.id.tv_desc);
        complete.setText(getWrongCoachType() == 1 ? "您已经订正所有错题" : "您无错题可巩固");
        mLoadingIndicatorView.setBackgroundResource(R.color.color_4a61cd);
        mLoadingIndicatorView.empty();
    }

    /**
     * Replaces rather than appends the adapter contents, which also replaces mQuestionList that
     * onQuestionGet checks next.
     */
    private void handleFetchQuestionSuccess(List<M_LearnQuestion> mQuestionResList) {
        mPagerAdapter.clear();
        mPagerAdapter.addAll(mQuestionResList);

        onQuestionGet();
    }

    /**
     * 获取题目成功
     */
    private void onQuestionGet() {
        // Reached both after a fetch and for preloaded questions; either missing questions or
        // missing parameters end in the error state.
        if (CommonUtil.isEmpty(mQuestionList)
                || mLearnQuestionParam == null) {
            mLoadingIndicatorView.error("题目不存在", null);
            return;
        }

        mLoadingIndicatorView.success();

        // initQuestion must run before the answer card is used, because it creates mUserAnswerMap;
        // setActionBarStatus also starts the clock outside review mode.
        initQuestion();
        setActionBarStatus();
        // Review mode has no submit button, and the card's title renders its review variant.
        mAnswerCardView.setSubmitBtnVisible(!isShowAnswer());
        mAnswerCardView.switchTitleRender(isShowAnswer());
    }

    /**
     * 初始化actionBar状态
     */
    private void setActionBarStatus() {
        // Review mode keeps the back arrow, sets a title that depends on view-wrong mode, and
        // never starts the clock.
        if (isShowAnswer()) {
            mActionbarLayout.setTitle(isViewWrong() ? "查看错题" : "答题情况");
            mActionbarLayout.refreshTitleLayout();
            mClockTimerView.setVisibility(View.GONE);
            return;
        }

        // Answering mode swaps the arrow for an end-session text that leads to finishActivity,
        // adds a right-hand text that opens the answer card, and then starts the clock.
        mActionbarLayout.getTitleLeftImageView().setVisibility(View.GONE);
        mActionbarLayout.getTitleLeftTextView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleLeftTextView().setText(isWrongCoach() ? "结束练习" : "结束挑战");
        mActionbarLayout.getTitleLeftTextView().setOnClickListener(this);
        mActionbarLayout.getTitleLeftTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_power, 0, 0, 0);
        mActionbarLayout.getTitleLeftTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleRightTextView().setText("提交");
        mActionbarLayout.getTitleRightTextView().setOnClickListener(this);

        startClockTimer();
    }

    private void initQuestion() {
        initUserAnswer();

        // setCurrentItem does not report a selection when the index is already current, for
        // example 0 on first load, so onPageChanged is also called directly.
        mViewPager.setCurrentItem(mCurrentPosition);
        onPageChanged(mCurrentPosition);
    }


    private void onPageChanged(int position) {
        // Progress is 1-based; position 2 of 5 questions shows as 3 of 5, and the 0-based position
        // goes out on the RxBus.
        mProgressLayout.bindData(position + 1, mQuestionList.size());
        RxBusManager.getInstance().post(new QuestionPosChangeEvent(position));

    }

    /**
     * 初始化答案回显
     */
    private void initUserAnswer() {
        // Built only when absent, so a map restored through @SaveInstance keeps the answers given
        // before recreation.
        if (mUserAnswerMap == null) {
            mUserAnswerMap = new LinkedHashMap<>(mQuestionList.size());

            mUserAnswerMap.putAll(convertAnswerMap(mQuestionList));
        }
    }

    /**
     * Only non-null questions with a non-empty user answer list get an entry, keyed by question
     * id; a repeated id keeps the later question's answer.
     */
    private LinkedHashMap<String, UserAnswer> convertAnswerMap(List<M_LearnQuestion> mQuestionResList) {
        LinkedHashMap<String, UserAnswer> userAnswerMap = new LinkedHashMap<>(mQuestionResList.size());
        UserAnswer userAnswer;
        for (M_LearnQuestion questionRes : mQuestionResList) {
            if (questionRes == null) {
                continue;
            }
            if (!CommonUtil.isEmpty(questionRes.getUserAnswerList())) {
                userAnswer = new UserAnswer();
                userAnswer.answerContentList.addAll(questionRes.getUserAnswerList());
                userAnswer.id = questionRes.getQuestionId();
                userAnswerMap.put(userAnswer.id, userAnswer);
            }
        }

        return userAnswerMap;
    }

    // ------------ 答题卡 ---------------------

    /**
     * 显示答题卡
     */
    public void showAnswerCard() {
        // Nothing is shown for an empty list; the card's submit button is enabled only when every
        // question has an answer.
        if (!CommonUtil.isEmpty(mQuestionList)) {
            List<M_CircleNumberGrid> stateList = getUserAnswerStateList();
            mAnswerCardView.show(stateList);

            mAnswerCardView.setSubmitBtnEnable(isAllAnswered());
        }
    }

    /**
     * Computes one card state per question in list order: Empty without an answer, Correct or
     * Wrong by isRw in review mode, Selected otherwise.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        int size = mQuestionList.size();
        M_CircleNumberGrid cardItem;
        UserAnswer userAnswer;
        List<M_CircleNumberGrid> cardItemList = new ArrayList<>(size);
        for (int index = 0; index < size; index += 1) {
            userAnswer = mUserAnswerMap.get(mQuestionList.get(index).getQuestionId());
            cardItem = new M_CircleNumberGrid();
            cardItem.setText(String.valueOf(index + 1));
            if (userAnswer == null) {
                cardItem.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
            } else {
                boolean hasItem = false;
                // Blank strings do not count; for example ["", "B"] is answered, while ["", ""] is
                // answered only if resources or audio exist.
                if (!CommonUtil.isEmpty(userAnswer.answerContentList)) {
                    for (String str : userAnswer.answerContentList) {
                        if (!TextUtils.isEmpty(str)) {
                            hasItem = true;
                            break;
                        }
                    }
                }

                if (!hasItem) {
                    hasItem = !CommonUtil.isEmpty(userAnswer.answerResourceList)
                            || !CommonUtil.isEmpty(userAnswer.answerAudioList);
                }

                if (hasItem) {
                    if (isShowAnswer()) {
                        if (mQuestionList.get(index).isRw()) {
                            cardItem.setOptionStateEnum(QuestionState.OptionStateEnum.Correct);
                        } else {
                            cardItem.setOptionStateEnum(QuestionState.OptionStateEnum.Wrong);
                        }

                    } else {
                        cardItem.setOptionStateEnum(QuestionState.OptionStateEnum.Selected);
                    }
                } else {
                    cardItem.setOptionStateEnum(QuestionState.OptionStateEnum.Empty);
                }
            }
            cardItemList.add(cardItem);
        }

        return cardItemList;
    }

    /**
     * 答题卡提交
     */
    private void onAnswerCardSubmitClicked() {
        // At least one answered question is always required, and wrong coach also requires all of
        // them, before the confirmation popup appears.
        if (!isAnswered()) {
            ToastUtil.toastBottom(LearnQuestionActivity.this, "不能交白卷！");
            return;
        }

        if (isWrongCoach() && !isAllAnswered()) {
            ToastUtil.toastBottom(this, "请完成所有题目! ");
            return;
        }

        new XLAlertPopup.Builder(this, mViewPager)
                .setTitle("提示")
                .setContent("是否确认交卷？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            submitToServer();
                        }
                    }
                })
                .build().show();
    }

    /**
     * True as soon as any question has a state other than Empty.
     */
    private boolean isAnswered() {
        for (M_CircleNumberGrid answerState : getUserAnswerStateList()) {
            if (answerState.getOptionStateEnum() != null
                    && answerState.getOptionStateEnum() != QuestionState.OptionStateEnum.Empty) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否答完了所有题目
     */
    private boolean isAllAnswered() {
        for (M_CircleNumberGrid answerState : getUserAnswerStateList()) {
            if (answerState.getOptionStateEnum() == null
                    || answerState.getOptionStateEnum() == QuestionState.OptionStateEnum.Empty) {
                return false;
            }
        }
        return true;
    }

    /**
     * 提交答案
     */
    @Override
    public void submitToServer() {
        // Shared by the confirmation popup and the retry popup: it shows the loader, stops audio,
        // the page timer and the clock, then sends the mode's request.
        mRobotLoadingView.setLoadingText("计算结果中...");
        mRobotLoadingView.show();
        BaseLearnQuestionFragment fragment = getCurrentFragment();

        if (fragment != null) {
            XLAudioController.getInstance().stopAndRelease();
            fragment.stopTimer();
        }

        stopClockTimer();

        if (isWrongCoach()) {
            requestSubmitWrongCoach();
        } else {
            requestSubmitSmartCoach();
        }
    }

    /**
     * A success with a null wrapper is handled as a failure; otherwise the wrong-coach result
     * screen opens and the session ends normally.
     */
    private void requestSubmitWrongCoach() {
        // 错题订正开始跳转结果页
        mXLCall = LearnRecordApi.ready.submitWrongCoach(getSubmitLearnDTOList()
                , mLearnQuestionParam.wrongCoachType
                , mLearnQuestionParam.subjectId
                , mLearnQuestionParam.taskId)
                .requestV2(new ReqCallBackV2<RE_SubmitLearnQuestion>() {
            @Override
            public void onReqSuccess(RE_SubmitLearnQuestion result) {
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                mAnswerCardView.hide();
                mRobotLoadingView.stop();
                // mQuestionList already carries the submitted answers and times, because
                // getSubmitLearnDTOList wrote them back while this request was built.
                WrongCoachResultActivity.start(LearnQuestionActivity.this, mQuestionList, result.wrapper, mLearnQuestionParam);

                finishInternal(false);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                handleSubmitAnswerFailed();
            }
        });
    }

    private void requestSubmitSmartCoach() {
        // A success with a null wrapper is handled as a failure; otherwise the server is polled
        // until it reports the result ready.
        mXLCall = LearnRecordApi.ready.submitLearnQuestion(getSubmitLearnDTOList()
                , mLearnQuestionParam.challengeId
                , mLearnQuestionParam.subjectId
                , mLearnQuestionParam.taskId)
                .requestV2(new ReqCallBackV2<RE_SubmitLearnQuestion>() {
            @Override
            public void onReqSuccess(final RE_SubmitLearnQuestion result) {
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                mAnswerCardView.hide();
                mCallServerAchieveTime = System.currentTimeMillis();
                callServerAchieve(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                handleSubmitAnswerFailed();
            }
        });
    }

    /**
     * Builds one entry per stored answer in insertion order, skipping null answers, null ids and
     * answers with zero or negative use time.
     */
    private List<SubmitLearnDTO> getSubmitLearnDTOList() {
        List<SubmitLearnDTO> submitList = new ArrayList<>();
        UserAnswer userAnswer;
        for (Map.Entry<String, UserAnswer> entry : mUserAnswerMap.entrySet()) {
            userAnswer = entry.getValue();
            if (userAnswer == null
                    || userAnswer.id == null
                    || userAnswer.useTime <= 0) {
                continue;
            }

            SubmitLearnDTO submitLearnDTO = new SubmitLearnDTO();

            submitLearnDTO.qId = userAnswer.id;
            submitLearnDTO.qTime = userAnswer.useTime;
            submitLearnDTO.aIds.addAll(userAnswer.answerContentList);
            submitLearnDTO.answers.addAll(userAnswer.answers);

            // Question-side fields come from the matching question; the answer and its time are
            // also written back to that question for the result screens.
            M_LearnQuestion question = QuestionUtils.getQuestionById(mQuestionList, userAnswer.id);

            if (question != null) {
                submitLearnDTO.wrappedQID = question.getWrappedQID();
                submitLearnDTO.type = ConvertUtil.toInt(question.getQType());
                submitLearnDTO.sortId = ConvertUtil.toInt(question.getSort());
                question.setUserAnswerList(submitLearnDTO.aIds);
                question.setUseTime(userAnswer.useTime);
            }

            submitList.add(submitLearnDTO);
        }

        return submitList;
    }

    /**
     * Polls isAchieve: true opens the result, while false or a failure retries after 1 second
     * inside a 5-second window counted from mCallServerAchieveTime, then opens the result anyway.
     */
    private void callServerAchieve(final RE_SubmitLearnQuestion submitLearnResult) {
        mXLCall = LearnRecordApi.ready.isAchieve(mLearnQuestionParam.challengeId, mLearnQuestionParam.subjectId, mLearnQuestionParam.taskId)
                .request(new ReqCallBack<RE_isAchieve>() {
            @Override
            public void onReqSuccess(RE_isAchieve result) {
                if (result.wrapper) {
                    jumpToResult();
                } else {
                    onReqFailed("");
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // 5 秒内每隔 1 秒重试
                if ((System.currentTimeMillis() - mCallServerAchieveTime) < 5000) {
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callServerAchieve(submitLearnResult);
                        }
                    }, 1000);
                } else {
                    jumpToResult();
                }
            }

            // Builds the result parameters from the submit response, not from the poll; a session
            // with an empty taskId counts as self-practice.
            private void jumpToResult() {
                CoachResultActivity.CoachResultParam param = new CoachResultActivity.CoachResultParam();
                mRobotLoadingView.stop();
                param.setChallengeId(mLearnQuestionParam.challengeId);
                param.setSubjectId(mLearnQuestionParam.subjectId);
                param.setTaskId(mLearnQuestionParam.taskId);
                param.setPractiseSelf(TextUtils.isEmpty(mLearnQuestionParam.taskId));
                // The rate fraction is truncated to a whole percent; for example 0.756 becomes 75
                // and then the text 75%.
                param.setRate(String.format("%d%%", (int) (submitLearnResult.wrapper.rate * 100)));
                param.setRestNum(submitLearnResult.wrapper.restNum);
                param.setAnswerNum(submitLearnResult.wrapper.totalNum);
                // useTime is taken as milliseconds; for example 125400 becomes 125 seconds before
                // clock formatting.
                param.setUseTime(DateTimeUtil.formatSecondForClockFriendly((int) (submitLearnResult.wrapper.useTime / 1000)));
                param.setContinueTaskId(submitLearnResult.wrapper.taskId);

                CoachResultActivity.showDiagnoseResult(LearnQuestionActivity.this, param);

                finishInternal(false);
            }
        });
    }


    /**
     * 提交答案 失败 回到答题 页面
     */
    private void handleSubmitAnswerFailed() {
        mRobotLoadingView.hide();
        startClockTimer();
        BaseLearnQuestionFragment fragment = getCurrentFragment();

        if (fragment != null) {
            fragment.startTimer();
        }
        new XLAlertPopup.Builder(this, mViewPager)
                .setDrawableRes(R.mipmap.bg_network_error_popup)
                .setContent("交卷失败，是否再次提交？")
                .setNegativeText("放弃成绩")
                .setPositiveText("再次提交")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            submitToServer();
                        } else {
                            finishInternal(true);
                        }
                    }
                })
                .build().show();
    }

    @Nullable
    private BaseLearnQuestionFragment getCurrentFragment() {
        if (mPagerAdapter != null) {
            return mPagerAdapter.getExistFragment(mCurrentPosition);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finishActivity();
        } else if (id == R.id.title_left_text) {
            finishActivity();
        } else if (id == R.id.btn_submit_answer_card) {
            onAnswerCardSubmitClicked();
        } else if (id == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        } else if (id == R.id.title_right_text) {
            showAnswerCard();
        }
    }

    @Override
    public void onBackPressed() {
        if (mAnswerCardView != null && mAnswerCardView.isShown()) {
            mAnswerCardView.hide();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        // Leaving mid-session needs confirmation, and confirming counts as abandoning; review mode
        // or an empty session exits at once without the exit request.
        if (!isShowAnswer() && !CommonUtil.isEmpty(mQuestionList)) {
            new XLAlertPopup.Builder(LearnQuestionActivity.this, mViewPager)
                    .setDrawableRes(R.mipmap.bg_giveup_popup)
                    .setContent("您尚未交卷，确认退出吗？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            if (isPositive) {
                                if (mXLCall != null) {
                                    mXLCall.cancel();
                                }
                                finishInternal(true);
                            }
                        }
                    }).build().show();
        } else {
            if (mXLCall != null) {
                mXLCall.cancel();
            }
            finishInternal(false);
        }
    }

    @Override
    public void slideToNext() {
        XLAudioController.getInstance().stopAndRelease();

        if (!isLastPage(mCurrentPosition)) {
            mViewPager.setCurrentItem(mCurrentPosition + 1);
        } else {
            if (mWrongQuestionHelper != null && mWrongQuestionHelper.hasMore()) {
                fetchViewWrongQues();
            } else if (isShowAnswer()) {
                finishActivity();
            } else {
                showAnswerCard();
            }
        }
    }

    private void fetchViewWrongQues() {
        mLoadingIndicatorView.loading();
        // The token lets onDestroy detach this callback if the activity closes first.
        mRequestToken = mWrongQuestionHelper.fetchData(true, new ReqCallBackV2<RE_WrongTaskQuestion>() {
            @Override
            public void onReqSuccess(RE_WrongTaskQuestion result) {
                mRequestToken = null;
                mLoadingIndicatorView.success();

                // When the helper reports no further pages after this fetch, the result is not
                // appended; the button relabels and a toast appears instead.
                if (!mWrongQuestionHelper.hasMore()) {
                    // 没有更多数据了
                    mProgressLayout.setCompleteText("完成");
                    ToastUtil.toastBottom(XLApp.get(), "没有更多数据啦");
                } else {
                    List<M_LearnQuestion> questionList = LearnHelper.toMQuestionListByWrongTask(result.wrapper);
                    mPagerAdapter.addAll(questionList);

                    // Answers that came with the new questions are merged in so the card and the
                    // fragments show them.
                    mUserAnswerMap.putAll(convertAnswerMap(questionList));
                }

                // Moves to the next page, clamped to the last one; with 10 questions at index 9
                // and 5 appended this gives 10, and with none appended it gives 9.
                int index = Math.min(mCurrentPosition + 1, mQuestionList.size() - 1);
                mViewPager.setCurrentItem(index);
                onPageChanged(index);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRequestToken = null;
                // A failed fetch only clears the loading state and leaves the user on the current
                // page.
                mLoadingIndicatorView.success();
            }
        });
    }

    private void startClockTimer() {
        // Both clock helpers do nothing in review mode or before the view is bound.
        if (!isShowAnswer() && mClockTimerView != null) {
            mClockTimerView.start();
        }
    }

    private void stopClockTimer() {
        if (!isShowAnswer() && mClockTimerView != null) {
            mClockTimerView.pause();
        }
    }

    // ------------ QuestionListener Implement ------------

    @Override
    public boolean isCurrentPage(int index) {
        return index == mCurrentPosition;
    }

    @Override
    public boolean isLastPage(int index) {
        // With an empty list only index -1 matches.
        return index == mQuestionList.size() - 1;
    }

    @Override
    public boolean isShowAnswer() {
        return mIsShowAnswer;
    }

    @Override
    public boolean isSmartCoachV2() {
        // This activity always reports the first smart-coach variant to its fragments.
        return false;
    }

    @Override
    public void putUserAnswer(int position, UserAnswer userAnswer) {
        // Keyed by the answer's own id; the position is not consulted, and a new answer replaces
        // any earlier one for the same question.
        mUserAnswerMap.put(userAnswer.id, userAnswer);
    }


    /**
     * @see BaseLearnQuestionFragment.QuestionListener#isWrongCoach()
     */
    private int mCoachMode = LearnQuestionParam.COACH_MODE_SMART;

    @Override
    public boolean isWrongCoach() {
        return mCoachMode == LearnQuestionParam.COACH_MODE_WRONG;
    }

    @Override
    public boolean isViewWrong() {
        // All four conditions are needed: wrong coach, review mode, parameters present, and the
        // parameter's isViewWrong flag.
        return isWrongCoach() && isShowAnswer()
                && mLearnQuestionParam != null
                && mLearnQuestionParam.isViewWrong;
    }

    private int getWrongCoachType() {
        // Gives -1 outside wrong coach or without parameters, which also selects the second
        // empty-screen text.
        return isWrongCoach() && mLearnQuestionParam != null ? mLearnQuestionParam.wrongCoachType : -1;
    }

    @Override
    public void onErrorReLoadData() {
        // The loading indicator's retry reruns the whole load decision.
        bindDatas();
    }

    /**
     * Review mode only closes; otherwise abandoning reports the exit to the server with no
     * callback, and a normal exit sets RESULT_OK.
     */
    private void finishInternal(boolean isAbandon) {
        if (!isShowAnswer()) {
            if (isAbandon && mLearnQuestionParam != null) {
                if (isWrongCoach()) {
                    LearnRecordApi.ready.exitWrongWork(getWrongCoachType()
                            , mLearnQuestionParam.subjectId
                            , mLearnQuestionParam.taskId)
                            .requestV2(null);
                } else {
                    LearnRecordApi.ready.exitWork(mLearnQuestionParam.subjectId
                            , mLearnQuestionParam.taskId)
                            .requestV2(null);
                }
            } else {
                setResult(RESULT_OK);
            }
        }


        finish();
    }

    /**
     * 传递参数
     */
    public static class LearnQuestionParam implements Serializable {
        private static final long serialVersionUID = -2616649741125716498L;

        public static final int COACH_MODE_SMART = 0;

        public static final int COACH_MODE_WRONG = 1;

        /**
         * Task variant: sets the taskId and marks the wrong task; createWrongCoachSelf leaves
         * taskId null.
         */
        public static LearnQuestionParam createWrongCoachTask(String taskId, String questionNum, int wrongCoachType, String subjectId) {
            LearnQuestionParam param = new LearnQuestionParam();
            param.mCoachMode = COACH_MODE_WRONG;
            param.taskId = taskId;
            param.wrongCoachQuestNum = questionNum;
            param.wrongCoachType = wrongCoachType;
            param.subjectId = subjectId;

            param.isWrongTask = true;
            return param;
        }

        public static LearnQuestionParam createWrongCoachSelf(String questionNum, int wrongCoachType, String subjectId) {
            LearnQuestionParam param = new LearnQuestionParam();
            param.mCoachMode = COACH_MODE_WRONG;
            param.wrongCoachQuestNum = questionNum;
            param.wrongCoachType = wrongCoachType;
            param.subjectId = subjectId;

            return param;
        }

        public int mCoachMode = COACH_MODE_SMART;
        /**
         * 仅在 mCoachMode = {@link #COACH_MODE_WRONG} 时生效
         */
        public boolean isViewWrong;
        public boolean isWrongTask;
        /**
         * Defaults to 1, the same fallback the notification path uses.
         */
        public int wrongCoachType = 1;
        public String wrongCoachQuestNum;

        public String challengeId;
        public String subjectId;
        public ArrayList<String> tagsId;
        public String taskId;

        /**
         * Preloaded questions; when present, the server fetch is skipped and they are copied into
         * the activity's list.
         */
        public ArrayList<M_LearnQuestion> questionList;
        public boolean showAnswer;
        /**
         * Page to open first; negative values are clamped to 0 by the activity.
         */
        public int questionIndex;

        @Override
        protected LearnQuestionParam clone() {
            LearnQuestionParam param = new LearnQuestionParam();
            param.mCoachMode = mCoachMode;
            param.isViewWrong = isViewWrong;
            param.isWrongTask = isWrongTask;
            param.wrongCoachType = wrongCoachType;
            param.wrongCoachQuestNum = wrongCoachQuestNum;

            param.challengeId = challengeId;
            param.subjectId = subjectId;
            param.tagsId = tagsId;
            param.taskId = taskId;

            param.questionList = questionList;
            param.showAnswer = showAnswer;
            param.questionIndex = questionIndex;

            return param;
        }
    }

}
