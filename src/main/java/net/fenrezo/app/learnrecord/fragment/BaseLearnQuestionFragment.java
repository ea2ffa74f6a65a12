/*
 * Base fragment for one page of a question pager; it times how long the user spends on a question
 * and keeps the parent informed of the user's answer. Each instance listens on an Rx event bus for
 * page-position changes and reacts only to its own index. Becoming current starts the timer while
 * answering; leaving stops the timer, saves the elapsed time and stops audio. The host activity
 * implements QuestionListener and sets the mode: answering, showing answers, wrong-question
 * coaching or viewing wrong questions. Subclasses build their views in initFragmentViews and bind
 * answers in bindUserAndServerAnswer, and this class adds padding, a numbered type label and the
 * answer and solution views.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.question.solution.SolutionBean;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.view.RequireView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

public abstract class BaseLearnQuestionFragment extends XLBaseFragment {
    protected static final String PARAM_QUESTION = " PARAM_QUESTION";
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";

    /**
     * Set in onAttach only when the context implements QuestionListener; otherwise it stays null,
     * which makes canModify false.
     */
    protected QuestionListener mParent;
    protected M_LearnQuestion mQuestion;
    @SaveInstance
    protected UserAnswer mUserAnswer;
    /**
     * Zero-based page index from the arguments; it stays -1 until initParams reads it.
     */
    protected int mQuestionIndex = -1;
    protected List<AnswersBean> mServerAnswerList;

    protected QuestionAnswerViewV2 mQuestionAnswerView;
    protected QuestionAnswerResultView mQuestionAnswerResultView;
    protected RequireView mRequireView;
    protected ScrollView mSvContainer;
    protected TextView mTvQuestionType;

    @ColorInt
    protected int mQuestionTextColor;

    @SaveInstance
    protected TimerUtil mTimerUtil;
    /**
     * True while this page is the visible one; it ensures onHide2User runs only once per showing.
     */
    protected boolean mIsShowed;
    protected View mChildRootView;
    protected TextWatcher mTextWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before registerObservable, whose handler calls onShow2User and so uses the
        // timer.
        mTimerUtil = new TimerUtil();
        registerObservable();
    }

    /**
     * Unregisters from the bus so a destroyed page no longer receives position events.
     */
    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    private void registerObservable() {
        mPosChangeObservable = RxBusManager.getInstance().register(QuestionPosChangeEvent.class);
        // Handled on the main thread because the handler works with the soft keyboard and audio
        // playback.
        mPosChangeObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionPosChangeEvent>() {
                    @Override
                    public void call(QuestionPosChangeEvent posChangeEvent) {
                        // Example: with pages 0, 1 and 2 and this page at index 1, an event for
                        // position 1 shows this page. A later event for 2 hides it once and clears
                        // mIsShowed, so a following event for 0 does nothing here.
                        if (posChangeEvent.currentPos == mQuestionIndex) {
                            mIsShowed = true;
                            onShow2User();
                        } else {
                            if (mIsShowed) {
                                onHide2User();
                                mIsShowed = false;
                            }
                        }
                    }
                });
    }

    Observable<QuestionPosChangeEvent> mPosChangeObservable;

    private void unRegisterObservable() {
        if (mPosChangeObservable != null) {
            RxBusManager.getInstance().unregister(QuestionPosChangeEvent.class, mPosChangeObservable);
        }
    }

    /**
     * Hides a keyboard left open by another page; the timer runs only in answering mode.
     */
    public void onShow2User() {
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        if (canModify()) {
            mTimerUtil.start();
        }
    }

    /**
     * Stopping the timer first stores the elapsed time in the answer, and only then is audio
     * playback released.
     */
    public void onHide2User() {
        stopTimer();
        if (mRequireView != null) {
            mRequireView.stopPlayAudio();
        }
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof QuestionListener) {
            mParent = (QuestionListener) context;
        }
    }

    @Override
    protected void initParams(@Nullable Bundle arg) {
        // When the Bundle is present, PARAM_QUESTION must hold a question, because its answer list
        // is read next. A missing user answer is replaced by an empty one, and the answer is
        // always given this question's id.
        if (arg != null) {
            mQuestionIndex = arg.getInt(PARAM_QUESTION_INDEX);
            mQuestion = (M_LearnQuestion) arg.getSerializable(PARAM_QUESTION);
            mUserAnswer = (UserAnswer) arg.getSerializable(PARAM_USER_ANSWER);
            mServerAnswerList = mQuestion.getServerAnswerList();
            if (mUserAnswer == null) {
                mUserAnswer = new UserAnswer();
            }
            mUserAnswer.id = mQuestion.getQuestionId();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_question;
    }

    @Override
    protected void initViews() {
        mSvContainer = (ScrollView) bindView(R.id.sv_container_learn);
        // Available to subclasses for their text inputs. Each edit replaces the whole answer with
        // the current text as its single content entry and single option, then hands it to the
        // parent under this page's index. Edits are ignored while answers are being shown.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || !canModify()) {
                    return;
                }
                String answerContent = editable.toString();
                mUserAnswer.answerContentList.clear();
                mUserAnswer.answers.clear();
                mUserAnswer.answerContentList.add(answerContent);
                mUserAnswer.answers.add(new M_UserAnswerOption("", answerContent));
                mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
            }
        };

        mQuestionTextColor = getResources().getColor(R.color.text_light_black);

        // Subclass views are built first, because setTopPadding and setQuestionType read
        // mChildRootView and mTvQuestionType, which only subclasses assign; both steps skip their
        // work while those fields are null.
        initFragmentViews();
        setTopPadding();
        setQuestionType();
        initAnswerView();
    }

    private void setTopPadding() {
        if (mChildRootView != null
                && mParent != null
                && mParent.isShowAnswer()) {
            // In showing-answer mode the subclass root view gets 20 dp of top padding.
            mChildRootView.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
        }
    }

    private void setQuestionType() {
        if (mTvQuestionType != null) {
            // Shows a one-based number; for example, index 2 with type text T gives "3.T".
            mTvQuestionType.setText(String.format("%d.%s", (mQuestionIndex + 1), mQuestion.getTypeString()));
        }
    }

    protected abstract void initFragmentViews();

    /**
     * Shows this page at once if the parent reports it as the current page, without waiting for a
     * position event.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (mParent != null) {
            if (mParent.isCurrentPage(mQuestionIndex)) {
                mIsShowed = true;
                onShow2User();
            }
        }
    }

    protected void initAnswerView() {
        mQuestionAnswerView = (QuestionAnswerViewV2) bindView(R.id.qav_learn);
        mQuestionAnswerResultView = (QuestionAnswerResultView) bindView(R.id.qav_result_learn);
        // Layouts without these two views skip all answer display.
        if (mQuestionAnswerView == null || mQuestionAnswerResultView == null) return;
        // mParent is read without a null check, so the host must already implement
        // QuestionListener at this point.
        if (mParent.isWrongCoach()) {
            if (mParent.isViewWrong()) {
                ImageView ivCover = (ImageView) bindView(R.id.iv_wrong_mark);
                ivCover.setVisibility(View.VISIBLE);
                // A correctedState of one shows the waiting-for-correction mark; any other value
                // shows the corrected mark.
                if (CommonUtil.isOne(mQuestion.correctedState)) {
                    ivCover.setImageResource(R.mipmap.lr_img_mistake_question_wait_correct);
                } else {
                    ivCover.setImageResource(R.mipmap.lr_img_mistake_question_correct);
                }
                ((ImageView) (bindView(R.id.iv_coach_icon))).setImageResource(R.mipmap.lr_icon_wrongwork_coach);
                ((TextView) (bindView(R.id.tv_coach_text))).setText("错题辅导");
            }
            // The coach entry appears only when the question has a video URL or a solution text.
            if (!TextUtils.isEmpty(mQuestion.getVideoUrl()) || !TextUtils.isEmpty(mQuestion.getSolution())) {
                bindViewWithClick(R.id.ll_coach).setVisibility(View.VISIBLE);
            }

        }
        if (mParent.isShowAnswer()) {
            mQuestionAnswerView.bindData(mQuestion.getqTags(), mQuestion.getUseTime());
            bindUserAndServerAnswer();
            mQuestionAnswerView.setVisibility(View.VISIBLE);
            String solution = null;
            String video = null;
            if (!mParent.isWrongCoach()) {
                // Outside coaching, only the first solution entry supplies the solution text and
                // video; in coaching mode both stay null when the result view is bound.
                if (!CommonUtil.isEmpty(mQuestion.getSolutionList())) {
                    SolutionBean solutionBean = mQuestion.getSolutionList().get(0);
                    if (solutionBean != null) {
                        solution = solutionBean.getContent();
                        video = solutionBean.getUrl();
                    }
                }
            } else {
                // Viewing wrong questions hides the result view and returns before it is bound.
                if (mParent.isViewWrong()) {
                    mQuestionAnswerResultView.setVisibility(View.GONE);
                    return;
                }
            }
            mQuestionAnswerResultView.bindData(mQuestion.isRw(), video, solution);
            mQuestionAnswerResultView.setVisibility(View.VISIBLE);
        } else {
            mQuestionAnswerView.setVisibility(View.GONE);
            mQuestionAnswerResultView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing outside answering mode. Otherwise it stores the elapsed time, stops the timer
     * and pushes the answer to the parent.
     */
    public void stopTimer() {
        if (!canModify()) {
            return;
        }
        mUserAnswer.useTime = mTimerUtil.getPassedTime();
        mTimerUtil.stop();
        if (mParent != null) {
            mParent.putUserAnswer(mQuestionIndex, mUserAnswer);
        }
    }

    public void startTimer() {
        mTimerUtil.start();
    }

    protected abstract void bindUserAndServerAnswer();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_coach:
                // Passes the question's own video URL and solution, not the first solution-list
                // entry used in initAnswerView.
                mQuestionAnswerResultView.onSolutionClicked(mQuestion.getVideoUrl(), mQuestion.getSolution());
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * True only while attached to a parent that is not showing answers.
     */
    protected boolean canModify() {
        return mParent != null && !mParent.isShowAnswer();
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    /**
     * Implemented by the host activity; pages report their answers by index and query the display
     * mode through it.
     */
    public interface QuestionListener {
        void slideToNext();

        void submitToServer();

        boolean isLastPage(int index);

        void putUserAnswer(int index, UserAnswer userAnswer);

        boolean isCurrentPage(int index);

        boolean isShowAnswer();

        boolean isWrongCoach();

        boolean isViewWrong();

        boolean isSmartCoachV2();
    }
}
