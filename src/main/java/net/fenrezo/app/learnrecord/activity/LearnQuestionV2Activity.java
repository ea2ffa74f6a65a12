/*
 * Runs a paged question session. Subclasses fill the top, bottom and action bar areas, then pass
 * batches of questions to addQuestion, which appends them to a list that backs the fragment pager
 * and records any answers already attached to them in a map keyed by position. Each page's
 * fragment is chosen by question type and receives the stored answer for its position. Fragments
 * send answers back through putUserAnswer. mCurrentPosition follows the selected page and drives
 * answer lookup, timers and last-page checks. A wave view covers the screen from initViews until
 * startAnim slides it away and shows the action bar.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.QuestionAnswerTipAdapter;
import net.fenrezo.app.learnrecord.fragment.BaseLearnQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnFillQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnListenQuestionFragment;
import net.fenrezo.app.learnrecord.fragment.LearnSelectQuestionFragment;
import net.fenrezo.app.learnrecord.model.LearnQuestionParam2;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.util.ScrollPromptHelper;
import net.fenrezo.app.learnrecord.util.SmartQuestionLoadingUtil;
import net.fenrezo.app.learnrecord.view.BoatWaveLoading;
import net.fenrezo.app.learnrecord.view.RobotLoadingView;
import net.fenrezo.app.learnrecord.view.SmartQuestionToast;

public abstract class LearnQuestionV2Activity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener, BaseLearnQuestionFragment.QuestionListener, ScrollPromptHelper.OnPromptListener
{
    /**
     * Intent extra key under which both start methods store the LearnQuestionParam2.
     */
    static final String PARAM_BEAN = "PARAM_BEAN";

    /**
     * Launched for a result, so the caller gets the outcome in onActivityResult tagged with
     * requestCode.
     */
    public static void start(Activity fromActivity, LearnQuestionParam2 param, int requestCode) {
        Intent intent = new Intent(fromActivity, LearnQuestionV2Activity.class);
        intent.putExtra(PARAM_BEAN, param);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fromFragment, LearnQuestionParam2 param, int requestCode) {
        Intent intent = new Intent(fromFragment.getContext(), LearnQuestionV2Activity.class);
        intent.putExtra(PARAM_BEAN, param);
        fromFragment.startActivityForResult(intent, requestCode);
    }

    XLActionbarLayout mActionbarLayout;
    NoScrollViewPager mViewPager;
    LoadingIndicatorView mLoadingIndicatorView;
    RobotLoadingView mRobotLoadingView;
    BoatWaveLoading mBoatWaveLoading;
    private FrameLayout mFlTopContainer;
    private FrameLayout mFlBottomContainer;

    /**
     * Index of the selected page, written by the pager listener. It is also the key used to read
     * answers from mUserAnswerMap.
     */
    @SaveInstance
    protected int mCurrentPosition;
    @SaveInstance
    protected ArrayList<M_LearnQuestion> mQuestionList;
    /**
     * Answers are keyed by absolute page position, not question id. Keys stay valid only because
     * batches are appended and never inserted or removed.
     */
    @SaveInstance
    LinkedHashMap<Integer, UserAnswer> mUserAnswerMap;
    /**
     * The adapter is built on mQuestionList itself, so every change to that list must be followed
     * by notifyDataSetChanged.
     */
    BaseFragmentPagerAdapter<M_LearnQuestion, BaseLearnQuestionFragment> mPagerAdapter;
    RecyclerView mRvQuestionAnswerTip;
    QuestionAnswerTipAdapter mQuestionAnswerTipAdapter;
    protected SmartQuestionToast mSmartQuestionToast;
    private SmartQuestionLoadingUtil mSmartQuestionLoadingUtil;
    private ScrollPromptHelper mScrollPromptHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_question_v2);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        super.initParams();
        mQuestionList = new ArrayList<>();
        // Writes a statistics dot with fixed values each time parameters are set up.
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 7);
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.action_bar_learn_question);
        mRobotLoadingView = bindView(R.id.robot_loading_view_learn);
        mFlTopContainer = bindView(R.id.fl_learn_top_container);
        mFlBottomContainer = bindView(R.id.fl_learn_bottom_container);
        mViewPager = bindView(R.id.vp_learn_question_v2);
        // Swiping is disabled, so pages change only through setCurrentItem calls such as the one
        // in addQuestionComplete.
        mViewPager.setNoScroll(true);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view_learn);
        mBoatWaveLoading = bindView(R.id.boating_view);

        // The indicator covers the pager while loading or in error, and its retry reaches
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mViewPager);
        mActionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        mActionbarLayout.getTitleLeftImageView().setImageResource(R.mipmap.arrow_white_left);

        initActionBar(mActionbarLayout);

        // These hooks run before the tip list setup below. mRvQuestionAnswerTip is not bound in
        // this method, so one of the hooks must assign it before it is dereferenced.
        initTopView(mFlTopContainer);
        initBottomView(mFlBottomContainer);

        mQuestionAnswerTipAdapter = new QuestionAnswerTipAdapter();
        mRvQuestionAnswerTip.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, a new tip appears at once while the list scrolls to it.
        mRvQuestionAnswerTip.setItemAnimator(null);
        mQuestionAnswerTipAdapter.bindToRecyclerView(mRvQuestionAnswerTip);

        mSmartQuestionToast = new SmartQuestionToast(this);

        // initViewPager creates mPagerAdapter, so it must run before setAdapter or the pager would
        // receive null.
        initViewPager();
        mViewPager.setAdapter(mPagerAdapter);
        mSmartQuestionLoadingUtil = new SmartQuestionLoadingUtil(this);

        mBoatWaveLoading.setVisibility(View.VISIBLE);

        // This activity is passed as the listener, so queued prompts come back through onPrompt.
        mScrollPromptHelper = new ScrollPromptHelper(this, this);
    }

    abstract void initTopView(FrameLayout flTopContainer);

    abstract void initBottomView(FrameLayout flBottomContainer);

    abstract void initActionBar(XLActionbarLayout actionBar);

    /**
     * Null or empty content is dropped. Otherwise the HTML is turned into styled text and queued,
     * to be shown later through onPrompt.
     */
    public void addTip(@NonNull String content) {
        if (!TextUtils.isEmpty(content)) {
            mScrollPromptHelper.addPrompt(HtmlUtil.fromHtml(content));
        }
    }

    @Override
    public void onPrompt(CharSequence data) {
        // Appends the tip and scrolls to the newest one. After the first tip the list scrolls to
        // index 0.
        mQuestionAnswerTipAdapter.add(data);
        mRvQuestionAnswerTip.smoothScrollToPosition(mQuestionAnswerTipAdapter.getItemCount() - 1);
    }


    void addQuestion(List<M_LearnQuestion> questionList) {
        // Emptiness is captured before appending, to tell the first load from later batches.
        // Example: an empty list gets 5 questions, so initQuestionComplete runs. Three more then
        // arrive, so addQuestionComplete runs and advances a page. An empty batch on an empty list
        // shows the error and still calls initQuestionComplete.
        boolean emptyQuestion = CommonUtil.isEmpty(mQuestionList);
        if (!CommonUtil.isEmpty(questionList)) {
            // Must run before addAll because convertAnswerMap uses the current list size as its
            // key offset.
            initUserAnswer(questionList);
            mQuestionList.addAll(questionList);
            mPagerAdapter.notifyDataSetChanged();
        }
        if (CommonUtil.isEmpty(mQuestionList)) {
            mLoadingIndicatorView.error("题目不存在", null);
        } else {
            mLoadingIndicatorView.success();
        }
        if (emptyQuestion) {
            initQuestionComplete();
        } else {
            addQuestionComplete();
        }

    }

    public void startAnim() {
        // Moves the wave view up by its own height over 800 ms. If the view has not been measured
        // yet its height is 0 and it does not move.
        ObjectAnimator translationYAnim = AnimUtil.generateTranslationYAnim(mBoatWaveLoading, 0, -mBoatWaveLoading.getHeight());
        translationYAnim.setDuration(800);
        translationYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the slide ends, the wave view is removed from layout, the action bar is
                // shown and the subclass hook afterAnim runs.
                mBoatWaveLoading.setVisibility(View.GONE);
                mActionbarLayout.setVisibility(View.VISIBLE);
                mBoatWaveLoading.end();
                afterAnim();
            }
        });
        translationYAnim.start();
    }

    /**
     * Empty hook that subclasses override to act after the intro animation.
     */
    protected void afterAnim() {

    }

    @Nullable
    public M_LearnQuestion getCurrentQuestion() {
        // Prefers the adapter's current primary item. Before one is set, it falls back to the list
        // entry at mCurrentPosition, and returns null if that index is out of range.
        M_LearnQuestion sureData = mPagerAdapter.getCurrentPrimaryData();
        if (sureData == null && mQuestionList.size() > mCurrentPosition) {
            sureData = mQuestionList.get(mCurrentPosition);
        }
        return sureData;
    }

    @Nullable
    public UserAnswer getCurrentAnswer() {
        M_LearnQuestion sureData = getCurrentQuestion();
        if (sureData == null) {
            return null;
        }
        // Looked up by position, so the result is null for a question with no recorded answer.
        return mUserAnswerMap.get(mCurrentPosition);
    }

    protected abstract void initQuestionComplete();

    /**
     * Moves to the next page unless the current one is last. setCurrentItem updates
     * mCurrentPosition through the page listener before the timer starts on the fragment at that
     * position.
     */
    protected void addQuestionComplete() {
        if (!isLastPage(mCurrentPosition)) {
            mViewPager.setCurrentItem(mCurrentPosition + 1);
        }
        dismissLoading();
        startClockTimer();
    }

    /**
     * Subclasses override this. The base posts the new position on the event bus.
     */
    void onPageChanged(int position) {
        //子类回调
        RxBusManager.getInstance().post(new QuestionPosChangeEvent(position));
    }

    private void initUserAnswer(List<M_LearnQuestion> questionList) {
        if (mUserAnswerMap == null) {
            mUserAnswerMap = new LinkedHashMap<>(questionList.size());
        }
        mUserAnswerMap.putAll(convertAnswerMap(questionList));
    }

    private LinkedHashMap<Integer, UserAnswer> convertAnswerMap(List<M_LearnQuestion> questionList) {
        LinkedHashMap<Integer, UserAnswer> answerMap = new LinkedHashMap<>(questionList.size());
        // New entries start after the questions already held. With 5 existing questions, batch
        // index 0 becomes key 5. Questions with no user answer list get no entry.
        int oldSize = mQuestionList.size();
        for (int i = 0; i < questionList.size(); i++) {
            M_LearnQuestion question = questionList.get(i);
            //答案按题目位置存放，不用questionId
            if (question != null && !CommonUtil.isEmpty(question.getUserAnswerList())) {
                UserAnswer answer = new UserAnswer();
                answer.answerContentList.addAll(question.getUserAnswerList());
                answer.id = question.getQuestionId();
                answerMap.put(oldSize + i, answer);
            }
        }
        return answerMap;
    }

    @Override
    public boolean isWrongCoach() {
        return false;
    }

    @Override
    public boolean isSmartCoachV2() {
        return true;
    }

    /**
     * needSubmit is ignored here and the activity simply finishes. Subclasses can override.
     */
    public void finishInternal(boolean needSubmit) {
        finish();
    }

    /**
     * Back presses and title-left clicks both route here. The base does nothing, so subclasses
     * decide whether and how to close.
     */
    protected void finishActivity() {

    }

    @Nullable
    protected BaseLearnQuestionFragment getCurrentFragment() {
        // Returns null when the adapter does not exist yet or no fragment has been created for the
        // current position.
        return mPagerAdapter != null ? mPagerAdapter.getExistFragment(mCurrentPosition) : null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image || id == R.id.title_left_text) {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    protected void showLoading(String loadingText) {
        mSmartQuestionLoadingUtil.setLoadingText(loadingText);
        mSmartQuestionLoadingUtil.showLoading();
    }

    protected void dismissLoading() {
        mSmartQuestionLoadingUtil.hideLoading();
    }

    protected void startClockTimer() {
        BaseLearnQuestionFragment curr = getCurrentFragment();
        if (curr != null) {
            curr.startTimer();
        }
    }

    protected void stopClockTimer() {
        BaseLearnQuestionFragment curr = getCurrentFragment();
        if (curr != null) {
            curr.stopTimer();
        }
    }


    @Override
    public void putUserAnswer(int position, UserAnswer userAnswer) {
        // Stored by page position, overwriting any earlier answer for the same page.
        mUserAnswerMap.put(position, userAnswer);
    }

    @Override
    public void submitToServer() {

    }

    @Override
    public void slideToNext() {

    }

    @Override
    public boolean isShowAnswer() {
        return false;
    }

    @Override
    public boolean isViewWrong() {
        return false;
    }


    @Override
    public boolean isCurrentPage(int position) {
        return position == mCurrentPosition;
    }

    @Override
    public boolean isLastPage(int position) {
        // With 5 questions only position 4 counts as last. With an empty list the target is -1, so
        // no valid position matches.
        return position == mQuestionList.size() - 1;
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the loading indicator reruns bindDatas.
        bindDatas();
    }

    @NonNull
    protected SubmitLearnDTO getSubmitLearnDTO(UserAnswer answer) {
        SubmitLearnDTO submitLearnDTO = new SubmitLearnDTO();
        submitLearnDTO.qId = answer.id;
        submitLearnDTO.qTime = answer.useTime;
        submitLearnDTO.aIds.addAll(answer.answerContentList);
        submitLearnDTO.answers.addAll(answer.answers);

        M_LearnQuestion question = QuestionUtils.getQuestionById(mQuestionList, answer.id);
        if (question != null) {
            submitLearnDTO.wrappedQID = question.getWrappedQID();
            submitLearnDTO.type = ConvertUtil.toInt(question.getQType());
            submitLearnDTO.sortId = ConvertUtil.toInt(question.getSort());
            question.setUserAnswerList(submitLearnDTO.aIds);
            question.setUseTime(answer.useTime);
        }
        return submitLearnDTO;
    }

    boolean isAnswerRight(RE_CorrectingQuestionModel responseModel) {
        // Returns false for a missing or empty correction list. Returns true only when every
        // corrected item is right.
        if (responseModel == null || CommonUtil.isEmpty(responseModel.correctingQuestions)) {
            return false;
        }
        for (RE_CorrectingQuestionModel.CorrectingResultDetail result : responseModel.correctingQuestions) {
            if (!result.isCorrect()) {
                return false;
            }
        }
        return true;

    }

    private void initViewPager() {
        // Backed by the same mQuestionList instance that addQuestion appends to.
        mPagerAdapter = new BaseFragmentPagerAdapter<M_LearnQuestion, BaseLearnQuestionFragment>(getSupportFragmentManager(), mQuestionList) {
            @Override
            @NonNull
            public BaseLearnQuestionFragment createFragment(int pos, M_LearnQuestion data) {
                UserAnswer answer = mUserAnswerMap.get(pos);
                // Type 3 gives a fill page and type 52 a listening page. Every other converted
                // value gives a select page.
                switch (ConvertUtil.toInt(data.getQType())) {
                    case 3:
                        return LearnFillQuestionFragment.newInstance(pos, data, answer);
                    case 52:
                        return LearnListenQuestionFragment.newInstance(pos, data, answer);
                    default:
                        return LearnSelectQuestionFragment.newInstance(pos, data, answer);
                }
            }

            @Override
            public long getItemId(int position) {
                // Item ids default to the position. Subclasses can override getViewPagerTarget to
                // give different ids.
                return getViewPagerTarget(position);
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saved before the callback so overrides of onPageChanged already see the new
                // position.
                mCurrentPosition = position;
                onPageChanged(mCurrentPosition);
            }
        });
    }

    long getViewPagerTarget(int position) {
        return position;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // On restore the wave view is hidden directly instead of waiting for startAnim.
        mBoatWaveLoading.setVisibility(View.GONE);
    }

    /**
     * Shows the error through the loading indicator, whose retry reaches onErrorReLoadData.
     */
    public void handFailed(String error, String errorTip) {
        mLoadingIndicatorView.error(error, errorTip);
    }
}
