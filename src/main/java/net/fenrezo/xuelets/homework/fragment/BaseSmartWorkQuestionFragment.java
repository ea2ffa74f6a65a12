/*
 * Base fragment for one smart-work question page that runs either in answer mode or in review
 * mode, as chosen by PARAM_IS_SHOW_ANSWER. From onCreate to onDestroy it listens on RxBusManager
 * for QuestionPosChangeEvent; showing the page starts the timer in answer mode, and hiding it
 * stops the timer and writes the elapsed time into the host's answer for this question. initViews
 * inflates the subclass layout into a ViewStub and numbers the question title. In review mode it
 * also shows tags, the result and solution views, rating feedback and a report button. The host,
 * an ISmartWorkAnswerListener, supplies the current page, the per-question answers and the unit
 * id.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.interfaces.ISmartWorkAnswerListener;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.SmartWorkAnswerResultLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

/**
 * Implements FeedbackListener so the result view can forward solution ratings to
 * onFeedbackBtnClicked.
 */
public abstract class BaseSmartWorkQuestionFragment extends XLBaseFragment implements SolutionDialog.FeedbackListener {

    protected static final String PARAM_QUESTION = "PARAM_QUESTION";
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_IS_SHOW_ANSWER = "PARAM_IS_SHOW_ANSWER";
    protected M_Question mQuestion;
    /**
     * Stays -1 until initParams reads the bundle.
     */
    protected int mQuestionIndex = -1;
    protected ISmartWorkAnswerListener mParent;

    protected SmartWorkAnswerResultLayout mQuestionAnswerView;
    protected QuestionAnswerResultView mQuestionAnswerResultView;

    //默认文字颜色
    @ColorInt
    protected int mQuestionTextColor;
    //标记是否展示给用户
    protected boolean mIsFragmentShowToUser;
    protected TextView mTvQuestionType;

    @SaveInstance
    protected TimerUtil mTimerUtil;
    private View mViewAdditionalTopPlaceHolder;
    private View mViewTopPlaceHolder;
    /**
     * The inverse of PARAM_IS_SHOW_ANSWER; it stays false, meaning review mode, when there are no
     * arguments.
     */
    private boolean mIsAnswerMode;

    /**
     * Kept so unRegisterObservable can remove exactly this subscription from the bus.
     */
    Observable<QuestionPosChangeEvent> mPosChangeObservable;

    //=========================================================================================
    //================================= init 和生命周期 ============================================
    //=========================================================================================


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimerUtil = new TimerUtil();
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    private void registerObservable() {
        mPosChangeObservable = RxBusManager.getInstance().register(QuestionPosChangeEvent.class);
        mPosChangeObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionPosChangeEvent>() {
                    @Override
                    public void call(QuestionPosChangeEvent questionPosChangeEvent) {
                        // Same rule as the exam page: show on a matching position, and hide only a
                        // page that was showing.
                        if (questionPosChangeEvent.currentPos == mQuestionIndex) {
                            mIsFragmentShowToUser = true;
                            onShow2User();
                        } else if (mIsFragmentShowToUser) {
                            onHide2User();
                            mIsFragmentShowToUser = false;
                        }
                    }
                });
    }

    private void unRegisterObservable() {
        // Null when registration never ran, in which case there is nothing to remove.
        if (mPosChangeObservable != null) {
            RxBusManager.getInstance().unregister(QuestionPosChangeEvent.class, mPosChangeObservable);
        }
    }

    public void onShow2User() {
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        if (isAnswerMode()) {
            mTimerUtil.start();
        }
    }

    public void onHide2User() {
        // Hiding also records the time spent, through stopTimer.
        stopTimer();
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISmartWorkAnswerListener) {
            mParent = (ISmartWorkAnswerListener) context;
        }
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        if (bundle != null) {
            mQuestionIndex = bundle.getInt(PARAM_QUESTION_INDEX);
            mQuestion = (M_Question) bundle.getSerializable(PARAM_QUESTION);
            // Example: true for PARAM_IS_SHOW_ANSWER gives review mode, and a missing key reads as
            // false, giving answer mode.
            mIsAnswerMode = !bundle.getBoolean(PARAM_IS_SHOW_ANSWER);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_base_smart_question;
    }


    @Override
    protected void initViews() {
        mQuestionTextColor = getResources().getColor(R.color.text_light_black);
        mViewTopPlaceHolder = bindView(R.id.view_smartWork_placeHolder);
        mViewAdditionalTopPlaceHolder = bindView(R.id.ll_smartWork_topPlaceHolder);
        ViewStub viewStub = bindView(R.id.vs_smartWork_container);
        // The subclass layout is inflated into the stub before initFragmentViews, so the subclass
        // can bind its own views there.
        viewStub.setLayoutResource(getFragmentLayoutId());
        viewStub.inflate();
        initFragmentViews();
        setQuestionType();

        initAnswerView();
    }

    private void setQuestionType() {
        mTvQuestionType = this.bindView(R.id.tv_smartWork_QuestionType);
        if (mTvQuestionType != null) {
            // Example: index 0 gives a title of "1." followed by the question's type text.
            mTvQuestionType.setText(String.format("%d.%s", mQuestionIndex + 1, mQuestion.getTypeString()));
        }
    }

    protected abstract int getFragmentLayoutId();

    protected abstract void initFragmentViews();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (mParent != null && mParent.isCurrentPage(mQuestionIndex)) {
            mIsFragmentShowToUser = true;
            onShow2User();
        }
    }

    @Override
    public boolean doAction(String actionName, Object param) {
        return false;
    }

    protected void initAnswerView() {
        mQuestionAnswerView = bindView(R.id.ll_smartWork_additionalInfo);
        mQuestionAnswerResultView = bindView(R.id.ll_smartWork_result);

        if (mQuestionAnswerView == null || mQuestionAnswerResultView == null) {
            return;
        }
        // Answer mode hides the review panels and uses the plain top spacer; review mode swaps
        // both spacers and fills the panels.
        if (isAnswerMode()) {
            mViewTopPlaceHolder.setVisibility(View.VISIBLE);
            mViewAdditionalTopPlaceHolder.setVisibility(View.GONE);
            mQuestionAnswerView.setVisibility(View.GONE);
            mQuestionAnswerResultView.setVisibility(View.GONE);
        } else {
            mViewTopPlaceHolder.setVisibility(View.GONE);
            mViewAdditionalTopPlaceHolder.setVisibility(View.VISIBLE);
            bindUserAndServerAnswer();

            mQuestionAnswerView.bindData(mQuestion.getqTags());
            mQuestionAnswerView.setVisibility(View.VISIBLE);

            View tvReportQuestion = mQuestionAnswerView.findViewById(R.id.tv_smartWork_reportQuestion);
            // Parent accounts get INVISIBLE rather than GONE, so the button keeps its space in the
            // layout.
            if (LoginManager.getInstance().isParent()) {
                tvReportQuestion.setVisibility(View.INVISIBLE);
            } else {
                tvReportQuestion.setVisibility(View.VISIBLE);
                // Clicks arrive at onClick, which routes this id to reportQuestion.
                tvReportQuestion.setOnClickListener(this);
            }
            mQuestionAnswerResultView.bindData(mQuestion.isRw(), mQuestion.getVideoUrl(), mQuestion.getSolution());
            mQuestionAnswerResultView.setFeedbackListener(this);
            mQuestionAnswerResultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called in review mode only, before tags and results are bound.
     */
    protected abstract void bindUserAndServerAnswer();

    public void stopTimer() {
        // Time is tracked only in answer mode; in review mode the timer is never started.
        if (!isAnswerMode()) {
            return;
        }
        mTimerUtil.stop();
        if (mParent != null) {
            M_SmartUserSubmitAnswer userAnswer = mParent.getUserAnswer(mQuestionIndex);
            if (userAnswer != null) {
                // The elapsed time is stored on the host's answer for this index; nothing is
                // stored when the host holds no answer for it.
                userAnswer.setQueTime(mTimerUtil.getPassedTime());
            }
        }
    }

    /**
     * Unlike onShow2User, this starts the timer whatever the mode is.
     */
    public void startTimer() {
        mTimerUtil.start();
    }

    //=========================================================================================
    //========================================事件监听=================================================
    //=========================================================================================


    protected boolean isAnswerMode() {
        return mIsAnswerMode;
    }


    @Override
    public void onFeedbackBtnClicked(boolean good) {
        // A good rating sends "1" and any other sends "2"; there is no callback, so the outcome is
        // not handled.
        Api.ready.solutionFeedback(
                mQuestion.getSolutionId(), good ? "1" : "2")
                .requestV2(this, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_smartWork_reportQuestion) {
            reportQuestion(v);
        } else {
            super.onClick(v);
        }
    }

    private void reportQuestion(View v) {
        if (mQuestion == null) {
            return;
        }
        String unitId = null;
        // The unit id from the host activity wins, the question's own id is the fallback, and with
        // neither nothing happens.
        if (getActivity() instanceof ISmartWorkAnswerListener) {
            unitId = ((ISmartWorkAnswerListener) getActivity()).getUnitId();
        }
        if (TextUtils.isEmpty(unitId)) {
            unitId = mQuestion.getUnitId();
        }
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        QuestionFeedBack.Builder.by(this, v, ConvertUtil.toInt(mQuestion.getQType())
                , "HOMEWORK", mQuestion.getWrappedQID(), unitId, false)
                .setHasSolution(!TextUtils.isEmpty(mQuestion.getVideoUrl()) || !TextUtils.isEmpty(mQuestion.getSolution()))
                .setHasTape(false)
                .setQuestionDto(mQuestion)
                .build(new QuestionFeedBack.CommonCallBack() {
                    @Override
                    protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean hasViewSolution) {
                        // The user answers attached to the report come from the subclass, told
                        // whether the solution was viewed.
                        return getReportAnswer(hasViewSolution);
                    }
                }).show();
    }

    /**
     * Supplies the user answers for a question report; hasViewSolution tells whether the solution
     * was viewed.
     */
    protected abstract List<FeedBackDTO.UserAnswer> getReportAnswer(boolean hasViewSolution);
}
