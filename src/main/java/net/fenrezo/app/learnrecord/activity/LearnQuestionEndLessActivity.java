/*
 * Runs a timed endless-challenge quiz screen that serves one question at a time from the server,
 * sets a countdown for each question and lets the user spend props. The first fetch in bindDatas
 * goes through obtainQuestion, then obtainProperty, then the inherited addQuestion.
 * initQuestionComplete then asks the user to spend a ticket, and only after the server accepts it
 * does startChallenge set isStartChallenge and run the entry animation, after which afterAnim
 * starts the clock. A correct submit fetches the next question, carrying exerciseId, duration and
 * subject fields forward. A wrong answer ends the run: after a short pause, challengeResult
 * uploads the run under mParam.challengeId and opens the result screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerViewV2;
import net.fenrezo.android.ui.widget.custom.EmergencyTimeView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.BuyTicketSuccessEvent;
import net.fenrezo.app.learnrecord.fragment.BaseLearnQuestionFragment;
import net.fenrezo.app.learnrecord.model.LearnQuestionEndlessParam;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.Property;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.ReChallengeQue;
import net.fenrezo.app.learnrecord.model.ReEndlessResult;
import net.fenrezo.app.learnrecord.model.ReEndlessSubmit;
import net.fenrezo.app.learnrecord.model.ReGetUserPropList;
import net.fenrezo.app.learnrecord.model.RefreshEndlessEvent;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.util.BuyTicketHelper;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnQuestionTipHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.XLTipPopupHelper;
import net.fenrezo.app.learnrecord.view.PropertyView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenrezo.android.ui.ProgressLoadingButton;

public class LearnQuestionEndLessActivity extends LearnQuestionV2Activity implements CircleClockTimerViewV2.onCutDownFinishListener, PropertyView.OnPropertyClickListener {

    /**
     * Error code from userBagUseTicket that requestConsumeTicket routes to handleNoTime; it is
     * compared as a string with TextUtils.equals.
     */
    public static final String ERROR_NO_TIME = "2";

    /**
     * Error code from userBagUseTicket that requestConsumeTicket routes to handleNoTicket, which
     * offers to buy a ticket.
     */
    public static final String ERROR_NO_TICKET = "1";

    /**
     * Threshold in milliseconds (10 seconds = 10000): onTicktock runs the emergency animation
     * while the reported diff is below it.
     */
    public static final long TIME_UP_PROMPT_TIME = TimeUnit.SECONDS.toMillis(10);

    /**
     * Time limit in seconds from the latest challengeQue response; startClockTimer(true) converts
     * it to milliseconds, so 30 becomes 30000.
     */
    private int duration;
    /**
     * Amount of time cut reported with the latest question; onPageChanged adds a cutTime tip only
     * when it is nonzero.
     */
    private int mReducedDuration;
    /**
     * Set in obtainQuestion by comparing the previous subject id with the new one. On the first
     * fetch mCurrentSubjectId is null, so this is true unless the server's id is also null.
     */
    private boolean isChangeSubject;
    private String mCurrentSubjectName;
    private String mCurrentSubjectId;
    private String mSubjectMasterName;
    /**
     * Null for the very first challengeQue call, then replaced by the id in each response and sent
     * with every later challengeQue, changeQue and submit.
     */
    private String exerciseId;

    /**
     * Props the user owns for the current subject. The list is replaced in obtainProperty, and
     * counts are decremented locally as props are used.
     */
    private List<Property> mPropertyList = new ArrayList<>();
    /**
     * Ids of add-time props used on the current question, sent with submit and cleared whenever
     * the props for a new question load. Change-question props are not recorded here; their id
     * travels in the changeQue request instead.
     */
    private List<String> mUsedProperty = new ArrayList<>();

    ImageView mIvSelfImage;
    TextView mTvSelfName;
    ImageView mIvTeacherImage;
    TextView mTvTeacherName;
    ProgressLoadingButton mTvAnswerQuestion;
    LinearLayout mLlPropertyContainer;
    CircleClockTimerViewV2 mClockTimerView;
    LinearLayout mLlTeacherContainer;
    LinearLayout mLlSelfContainer;
    TextView mTvEndlessUnit;
    EmergencyTimeView mEmergencyTimeView;

    /**
     * Icon value of the current subject. updateUI binds it to the teacher avatar only when the
     * subject has changed.
     */
    private String mTvTeacherIcon;

    /**
     * Launch parameters read back from the intent. maxNum fills the no-more-attempts message, and
     * challengeId is overwritten by every submit response and then read by challengeResult.
     */
    private LearnQuestionEndlessParam mParam;
    private LearnQuestionTipHelper.EndlessTip mEndlessTip;
    private BuyTicketHelper mBuyPropertyHelper;

    /**
     * Preference-key prefix. The user id is appended to it, so the intro popup in showFirstTime
     * appears once per logged-in user.
     */
    public static final String FIRST_TIME_ENDLESS = "FIRST_TIME_ENDLESS";

    /**
     * The param is stored as a Serializable extra under "PARAM_BEAN", the same key initParams
     * reads it back from.
     */
    public static void start(Context context, LearnQuestionEndlessParam param) {
        Intent data = new Intent(context, LearnQuestionEndLessActivity.class);
        data.putExtra("PARAM_BEAN", param);
        context.startActivity(data);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mParam = (LearnQuestionEndlessParam) getIntent().getSerializableExtra("PARAM_BEAN");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the event bus so onBuyTicketSuccess can receive purchase events;
        // onDestroy removes the registration.
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching an activity that is
        // being torn down.
        EventBusManager.unregister(this);
        super.onDestroy();
        // The clock view is bound only in initActionBar, so it can still be null here; destroy
        // releases the countdown.
        if (mClockTimerView != null) {
            mClockTimerView.destroy();
        }
    }

    @Override
    void initTopView(FrameLayout topView) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_endless_top, topView);

        // Points the inherited tip-list field at this layout's tip list.
        mRvQuestionAnswerTip = bindView(R.id.rv_question_answer_endless_tip);
        mIvSelfImage = bindView(R.id.iv_self_image);
        mTvSelfName = bindView(R.id.tv_self_name);
        mTvTeacherName = bindView(R.id.tv_teacher_name);
        mLlSelfContainer = bindView(R.id.ll_self_container);
        mIvTeacherImage = bindView(R.id.iv_teacher_image);
        mLlTeacherContainer = bindView(R.id.ll_teacher_container);
        // mTvEndlessUnit is bound in initActionBar, so that method must already have run. The
        // label stays hidden until afterAnim shows it.
        mTvEndlessUnit.setVisibility(View.GONE);
        // This title shows while questions load; initQuestionComplete clears it.
        mActionbarLayout.setTitle("无尽大陆");

    }

    @Override
    void initBottomView(FrameLayout bottomView) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_endless_bottom, bottomView);
        // Clicks on this button reach onClick, which submits the answer; its loading state also
        // marks a submit in flight.
        mTvAnswerQuestion = bindViewWithClick(R.id.tv_answer_question);
        mLlPropertyContainer = bindView(R.id.ll_property_container);
    }

    @Override
    void initActionBar(XLActionbarLayout actionbarLayout) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_endless_action_bar, actionbarLayout);
        StatusBarUtil.extendToStatusBar(actionbarLayout);
        mClockTimerView = bindView(R.id.view_learn_question_timer);
        mTvEndlessUnit = bindView(R.id.tv_endless_unit);
    }

    @Override
    protected void initQuestionComplete() {
        // Configures the clock view and registers this activity for onFinish and onTicktock.
        // Nothing is started here: the countdown begins only in startAnswer.
        mClockTimerView.setCutBack(true);
        mClockTimerView.setOnCutDownFinishListener(this);
        mActionbarLayout.setTitle("");
        // Props and labels are drawn before the ticket dialog appears, and startAnswer only runs
        // after the ticket is spent and the animation ends.
        updateProperty();
        updateUI();
        tipConsumeTicket();
    }

    /**
     * Returns true when the intro popup was shown. In that case startAnswer runs from the popup's
     * dismiss listener rather than from afterAnim, so the clock does not tick while the user
     * reads. The flag is saved right after showing, so any later entry by the same user skips the
     * popup.
     */
    private boolean showFirstTime() {
        if (!SettingUtil.getSpAsBoolean(FIRST_TIME_ENDLESS + LoginManager.getInstance().getUserId(), false)) {
            XLTipPopupHelper.showTip(this, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    startAnswer();
                }
            }, XLTipPopupHelper.createParam(((View) mLlPropertyContainer.getParent()), "使用道具帮助\n自己轻松过关", 3),
                    XLTipPopupHelper.createParam(mTvAnswerQuestion, "答题后需点击[破解]\n才算完成本关"));
            SettingUtil.setSpAsBoolean(FIRST_TIME_ENDLESS + LoginManager.getInstance().getUserId(), true);
            return true;
        }
        return false;
    }

    @Override
    protected void afterAnim() {
        // The level label is revealed only once the entry animation has finished.
        mTvEndlessUnit.setVisibility(View.VISIBLE);
        if (!showFirstTime()) {
            startAnswer();
        }
    }

    /**
     * Starts the countdown from the full duration and then posts the opening tips in a fixed
     * order: start, meet-enemy only if the subject changed, enemy knowledge for the current
     * question, and finally a delayed thinking tip.
     */
    private void startAnswer() {
        startClockTimer();
        addTip(mEndlessTip.start());
        if (isChangeSubject) {
            addTip(mEndlessTip.meetEnemy(mCurrentSubjectName, mSubjectMasterName));
        }
        addTip(mEndlessTip.enemyKnowledge(mSubjectMasterName, getCurrentQuestion()));
        tipThinking(mCurrentPosition);
    }

    /**
     * Runs for each new page. It refreshes the labels and props and posts the tips for the
     * question, then endCorrect releases the answer button and pager that startCorrect locked
     * during the previous submit.
     */
    @Override
    void onPageChanged(int position) {
        super.onPageChanged(position);

        updateUI();
        updateProperty();
        if (isChangeSubject) {
            addTip(mEndlessTip.meetEnemy(mCurrentSubjectName, mSubjectMasterName));
        }
        if (mReducedDuration != 0) {
            addTip(mEndlessTip.cutTime(mReducedDuration));
        }
        addTip(mEndlessTip.enemyKnowledge(mSubjectMasterName, getCurrentQuestion()));
        tipThinking(position);

        endCorrect();
    }

    /**
     * Posts the thinking tip after 10 seconds, but only if the user is still on the captured
     * position. For example, if the tip is scheduled on position 2 and the user reaches position 3
     * after 8 seconds, the check fails and no stale tip appears.
     */
    private void tipThinking(final int position) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (position == mCurrentPosition) {
                    addTip(mEndlessTip.think());
                }
            }
        }, TimeUnit.SECONDS.toMillis(10));
    }

    @Override
    protected void finishActivity() {
        // Exit requests go to endQuestion: before a ticket is spent the screen just closes, and
        // afterwards the user must confirm.
        endQuestion();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEndlessTip = new LearnQuestionTipHelper.EndlessTip();
        mEmergencyTimeView = bindView(R.id.emergency_endless_question);
        mBoatWaveLoading.setText("正在准备进入无尽大陆...");
        // Helper used by handleNoTicket to start a ticket purchase; the result comes back as a
        // BuyTicketSuccessEvent.
        mBuyPropertyHelper = new BuyTicketHelper(this, this, mViewPager);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        // Starts the first question fetch behind the loading indicator; onErrorReLoadData repeats
        // exactly this.
        mLoadingIndicatorView.loading();
        obtainQuestion();
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        obtainQuestion();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvAnswerQuestion) {
            // While the button is loading a submit is already in flight, so a click only shows a
            // toast and no second submit is sent.
            if (!mTvAnswerQuestion.isLoading()) {
                requestAnswer();
            } else {
                ToastUtil.xToast("正在破解中...");
            }
        }
    }

    private void startCorrect() {
        mTvAnswerQuestion.startLoading();
        mViewPager.setAllEnable(false);
    }

    private void endCorrect() {
        mTvAnswerQuestion.stopLoading();
        mViewPager.setAllEnable(true);
    }

    /**
     * Needs a current question and a stored answer that LearnHelper.checkUserAnswered accepts for
     * the question's type. Only then does it pause the clock, lock the button and pager, and
     * submit a single answer.
     */
    private void requestAnswer() {
        M_LearnQuestion question = mPagerAdapter.getCurrentPrimaryData();
        if (question == null) {
            return;
        }

        // Answers are keyed by pager position, and changeQue removes the entry when it replaces a
        // question.
        UserAnswer userAnswer = mUserAnswerMap.get(mCurrentPosition);
        if (userAnswer == null || !LearnHelper.checkUserAnswered(userAnswer, question.getQType())) {
            ToastUtil.xToast("请先答完题目");
            return;
        }

        stopClockTimer();
        startCorrect();
        submit(getSubmitLearnDTO(userAnswer));
    }

    /**
     * Fetches the next question right after a correct answer. This path does not call endCorrect
     * itself; the button stays loading until onPageChanged releases it.
     */
    public void onAnswerRight(int itgNum, boolean isEnd) {
        mSmartQuestionToast.toastSuccess(this, "解答正确");
        addTip(mEndlessTip.right(mSubjectMasterName, itgNum, isEnd));
        obtainQuestion();
    }

    private void updateUI() {
        // The level number is the 1-based pager position: position 0 shows 第1关.
        mTvEndlessUnit.setText(String.format(Locale.CHINESE, "第%s关", mCurrentPosition + 1));
        // The teacher name and avatar are rebound only when the subject changes, so the same
        // subject keeps its current views.
        if (isChangeSubject) {
            mTvTeacherName.setText(mSubjectMasterName);
            LearnHelper.bindLearnImage(this, mIvTeacherImage, mTvTeacherIcon);
        }

        mTvSelfName.setText(LoginManager.getInstance().getUserName());
        LearnHelper.bindSelfImage(this, mIvSelfImage);
    }

    /**
     * Adds views until the container has at least one per prop, and never removes any. If 2 views
     * exist and 3 props arrive, one view is added. If only 1 prop arrives later, addCount is
     * negative, the add loop is skipped, and the second loop hides the extra views. The null check
     * covers calls made before initBottomView binds the container.
     */
    private void updateProperty() {
        if (mLlPropertyContainer == null) {
            return;
        }
        int childCount = mLlPropertyContainer.getChildCount();
        int addCount = mPropertyList.size() - childCount;
        for (int i = 0; i < addCount; i++) {
            PropertyView propertyView = new PropertyView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DisplayUtil.dip2px(5);
            mLlPropertyContainer.addView(propertyView, layoutParams);
        }
        for (int i = 0; i < mLlPropertyContainer.getChildCount(); i++) {
            PropertyView propertyView = (PropertyView) mLlPropertyContainer.getChildAt(i);
            // This index lies past the last prop, so the view is left hidden.
            if ((mPropertyList.size() - 1) < i) {
                propertyView.setVisibility(View.GONE);
            } else {
                propertyView.setVisibility(View.VISIBLE);
                propertyView.bindData(mPropertyList.get(i));
                propertyView.setOnPropertyClickListener(this);
            }
        }
    }

    @Override
    protected void startClockTimer() {
        super.startClockTimer();
        startClockTimer(true);
    }

    protected void startClockTimer(boolean reset) {
        if (mClockTimerView == null) {
            return;
        }

        if (reset) {
            // Loads the full limit in milliseconds before starting, for example 60 seconds becomes
            // 60000.
            mClockTimerView.setPassedTime(TimeUnit.SECONDS.toMillis(duration));
        }
        mClockTimerView.start();
    }

    @Override
    protected void stopClockTimer() {
        super.stopClockTimer();
        if (mClockTimerView == null) {
            return;
        }
        mClockTimerView.pause();
    }

    @Override
    public void onFinish() {
        addTip(mEndlessTip.timeOut());
        submitAnswerDefault();
        mEmergencyTimeView.stopAnim();
    }

    @Override
    public void onTicktock(long diff) {
        // Compares the diff reported by the clock view with 10000 ms. At 9500 the emergency
        // animation starts; at 12000 it stops.
        if (diff < TIME_UP_PROMPT_TIME) {
            mEmergencyTimeView.startAnim();
        } else {
            mEmergencyTimeView.stopAnim();
        }
    }

    @Override
    public void onPropertyClick(PropertyView propertyView) {
        Property property = propertyView.getProperty();
        if (property.getNumber() > 0) {
            if (property.isAddTime()) {
                propertyAddTime(property);
                mUsedProperty.add(property.getPropId());
                addTip(mEndlessTip.addTime(property.getEffectValue()));
            } else if (property.isChangeQue()) {
                propertyChangeQue(property);
            }
            property.setNumber(property.getNumber() - 1);
            updateProperty();
        }
    }

    private void propertyChangeQue(final Property property) {
        // The clock is paused while the replacement loads. An empty question id is sent when there
        // is no current question.
        stopClockTimer();
        M_LearnQuestion currentQuestion = getCurrentQuestion();
        mSmartQuestionToast.toastProperty("换一题");
        showLoading("正在换题");
        changeQue(property, currentQuestion == null ? "" : currentQuestion.getQuestionId());

    }

    private void propertyAddTime(Property property) {
        // Adds the prop's effect seconds to the clock as milliseconds, for example 15 becomes
        // 15000.
        mClockTimerView.addPassTime(TimeUnit.SECONDS.toMillis(property.getEffectValue()));
        mSmartQuestionToast.toastProperty("答题时间", "+" + property.getEffectValue());
    }

    /**
     * Fetches the next question for exerciseId. On success it updates the shared question and
     * subject fields, then loads props before the question is added. A null wrapper ends the
     * callback with no UI change.
     */
    private void obtainQuestion() {
        LearnRecordApi.ready.challengeQue(exerciseId)
                .requestV2(this, new ReqCallBackV2<ReChallengeQue>() {
                    @Override
                    public void onReqSuccess(ReChallengeQue result) {
                        ReChallengeQue.WrapperBean wrapper = result.getWrapper();
                        if (wrapper == null) {
                            return;
                        }

                        List<QuestionDto.QuestionDetailBean> questionModels = new ArrayList<>();
                        questionModels.add(wrapper.getQueDetailDTO());

                        exerciseId = wrapper.getExerciseId();
                        duration = wrapper.getDuration();
                        mReducedDuration = wrapper.getReducedDuration();
                        // Must run before mCurrentSubjectId is overwritten on the next line, or it
                        // would compare the new id with itself.
                        isChangeSubject = !TextUtils.equals(mCurrentSubjectId, wrapper.getSubjectId());
                        mCurrentSubjectName = wrapper.getSubjectName();
                        mCurrentSubjectId = wrapper.getSubjectId();
                        mSubjectMasterName = wrapper.getSubjectMasterName();
                        mTvTeacherIcon = wrapper.getSubjectIcon2x();

                        obtainProperty(wrapper.getSubjectId(), LearnHelper.toMQuestionList(questionModels));
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // Before a ticket is spent, a failed fetch toasts and closes the screen;
                        // once the challenge has started, handFailed handles it instead.
                        if (!isStartChallenge) {
                            ToastUtil.xToast(errorMsg, "获取题目失败");
                            finish();
                        } else {
                            handFailed(errorMsg, errorCode);
                        }
                    }
                });
    }

    /**
     * Right button "确定" dismisses the dialog and closes the screen; the left button has an empty
     * label and only dismisses. maxNum is formatted with %d, so it must be an integer type.
     */
    private void handleNoTime() {
        LearnHelper.alterHint(this,
                mViewPager,
                "",
                HtmlUtil.wrapColor("确定", "#4285f4"),
                String.format(Locale.CHINESE, "无尽大陆每天最多可挑战%d次，请明天再来挑战", mParam.maxNum),
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Left "兑换" dismisses and starts a ticket purchase. A successful purchase raises
     * BuyTicketSuccessEvent, which reopens the spend-ticket dialog. Right "取消" closes the screen.
     */
    private void handleNoTicket() {
        LearnHelper.alterHint(this,
                mViewPager,
                HtmlUtil.wrapColor("兑换", "#4285f4"),
                "取消",
                getResources().getString(R.string.endless_continent_buy_ticket),
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        mBuyPropertyHelper.buyTicket();
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        finish();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyTicketSuccess(BuyTicketSuccessEvent buyTicketSuccessEvent) {
        tipConsumeTicket();
    }

    /**
     * Left "取消" closes the screen; right "确定" asks the server to consume one ticket.
     */
    public void tipConsumeTicket() {
        LearnHelper.alterHint(this,
                mViewPager,
                "取消",
                HtmlUtil.wrapColor("确定", "#4285f4"),
                "是否消耗一张挑战券开始挑战无尽大陆?",
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        finish();
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        requestConsumeTicket();
                    }
                });

    }

    /**
     * On success it starts the challenge and posts RefreshEndlessEvent. Failures are split by
     * error code into no ticket, no attempts left, or any other error, which toasts and closes the
     * screen.
     */
    private void requestConsumeTicket() {
        LearnRecordApi.ready.userBagUseTicket()
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        startChallenge();
                        RefreshEndlessEvent.postEvent();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        if (TextUtils.equals(errorCode, ERROR_NO_TICKET)) {
                            handleNoTicket();
                        } else if (TextUtils.equals(errorCode, ERROR_NO_TIME)) {
                            handleNoTime();
                        } else {
                            ToastUtil.xToast(errorMsg, "获取挑战信息失败，请返回重试!");
                            finish();
                        }

                    }
                });
    }

    private void startChallenge() {
        // Set before the animation so that every later fetch failure and exit request follows the
        // in-challenge path.
        isStartChallenge = true;
        startAnim();
    }

    /**
     * Requests props for the single current subject. On success it replaces the list and clears
     * mUsedProperty, so add-time ids never carry over to the next question, and only then adds the
     * question. On failure the question is not added and handFailed runs.
     */
    private void obtainProperty(final String currentSubjectId, final ArrayList<M_LearnQuestion> questionModels) {
        List<String> subjectIds = new ArrayList<>(1);
        subjectIds.add(currentSubjectId);
        LearnRecordApi.ready.getUserPropList(subjectIds)
                .requestV2(this, new ReqCallBackV2<ReGetUserPropList>() {
                    @Override
                    public void onReqSuccess(ReGetUserPropList result) {
                        mPropertyList.clear();
                        mUsedProperty.clear();
                        if (!CommonUtil.isEmpty(result.getWrapper())) {
                            mPropertyList.addAll(result.getWrapper());
                        }

                        addQuestion(questionModels);
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        handFailed(errorMsg, errorCode);
                    }
                });
    }

    /**
     * False until a ticket has been consumed. It decides how obtainQuestion failures and exit
     * requests are handled.
     */
    private boolean isStartChallenge = false;

    /**
     * Wraps the single answer in a list and sends it with exerciseId, the used prop ids and the
     * subject id.
     */
    private void submit(SubmitLearnDTO submitLearnDTO) {
        List<SubmitLearnDTO> submitLearnDTOList = new ArrayList<>(1);
        submitLearnDTOList.add(submitLearnDTO);
        LearnRecordApi.ready.submit(submitLearnDTOList, exerciseId, mUsedProperty, mCurrentSubjectId)
                .requestV2(this, new ReqCallBackV2<ReEndlessSubmit>() {
                    @Override
                    public void onReqSuccess(ReEndlessSubmit result) {
                        if (result.getWrapper() == null) {
                            // A missing wrapper is treated as a failure: the default toast
                            // appears, the clock resumes and the UI unlocks.
                            this.onReqFailed("", "");
                            return;
                        }

                        // Counts as right only when the grading list is non-empty and its first
                        // entry is correct; an empty list counts as wrong.
                        boolean isRight = !CommonUtil.isEmpty(result.getWrapper().getCorrectingQuestions()) && result.getWrapper()
                                .getCorrectingQuestions()
                                .get(0)
                                .isCorrect();
                        // The challenge id is stored for both outcomes, so that challengeResult
                        // can later upload the run.
                        mParam.challengeId = result.getWrapper().getChallengeId();
                        if (isRight) {
                            onAnswerRight(result.getWrapper().getItgNum(), result.getWrapper().isEnd());
                        } else {
                            onAnswerWrong();
                            endCorrect();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        ToastUtil.xToast(errorMsg, "提交失败,请重试!");
                        // Resumes from the remaining time instead of resetting, so a failed submit
                        // does not hand out a fresh clock.
                        startClockTimer(false);
                        endCorrect();
                    }
                });
    }

    /**
     * A wrong answer ends the run: it toasts, posts a tip, then uploads the result after a pause.
     */
    private void onAnswerWrong() {
        mSmartQuestionToast.toastFailed(this, "挑战失败");
        addTip(mEndlessTip.wrong());
        startUpload();
    }

    /**
     * Locks the pager, the answer button and the props, then posts mUploadResultRunnable to run
     * after 1500 ms.
     */
    private void startUpload() {
        mViewPager.setAllEnable(false);
        mTvAnswerQuestion.setEnabled(false);
        setPropertyEnabled(false);
        XLExecutor.runOnUiThread(mUploadResultRunnable, 1500, this);
    }

    /**
     * Checks isAlive because the activity may be gone after the delay. It then unlocks the
     * controls and uploads the result.
     */
    private Runnable mUploadResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAlive()) {
                return;
            }
            mViewPager.setAllEnable(true);
            mTvAnswerQuestion.setEnabled(true);
            setPropertyEnabled(true);
            challengeResult();
        }
    };

    /**
     * On success it replaces the question at the current position, removes its stored answer so
     * the old choice cannot be submitted against the new question, refreshes the adapter and
     * restarts the clock from full. On failure it resumes with the remaining time and returns the
     * prop count taken in onPropertyClick.
     */
    private void changeQue(final Property property, String questionId) {
        LearnRecordApi.ready.changeQue(exerciseId, property.getPropId(), questionId)
                .requestV2(this, new ReqCallBackV2<ReChallengeQue>() {
                    @Override
                    public void onReqSuccess(ReChallengeQue result) {
                        mQuestionList.set(mCurrentPosition, LearnHelper.convertMQuestion(result.getWrapper().getQueDetailDTO()));
                        mUserAnswerMap.remove(mCurrentPosition);
                        mPagerAdapter.notifyDataSetChanged();
                        dismissLoading();
                        startClockTimer();
                        addTip(mEndlessTip.changeQue(mSubjectMasterName));
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        ToastUtil.xToast(errorMsg, "获取新题目失败");
                        dismissLoading();
                        startClockTimer(false);
                        property.setNumber(property.getNumber() + 1);
                        updateProperty();
                    }
                });
    }

    /**
     * Stops the current fragment's timer, then builds the DTO from the current answer with aIds
     * and answers cleared, so no answer is sent. Timeout and confirmed quit both go through this
     * method.
     */
    private void submitAnswerDefault() {
        BaseLearnQuestionFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.stopTimer();
        }
        SubmitLearnDTO submitLearnDTO = getSubmitLearnDTO(getCurrentAnswer());
        submitLearnDTO.aIds.clear();
        submitLearnDTO.answers.clear();

        submit(submitLearnDTO);
    }

    @Override
    long getViewPagerTarget(int index) {
        return (long) mQuestionList.get(index).hashCode() << 32;
    }

    /**
     * 在题目考核页退出的操作
     */
    private void endQuestion() {
        // Before a ticket is consumed there is nothing to save, so the screen closes without
        // asking.
        if (!isStartChallenge) {
            finish();
        } else {
            tipQuit();
        }
    }

    private boolean isUnAnswered() {
        return TextUtils.isEmpty(mParam.challengeId);
    }

    /**
     * Left "放弃挑战" pauses the clock, locks the UI and submits an empty answer the same way a
     * timeout does, then the submit response decides what follows. Right "继续挑战" only dismisses the
     * dialog.
     */
    private void tipQuit() {
        LearnHelper.alterHint(this,
                mViewPager,
                "放弃挑战",
                HtmlUtil.wrapColor("继续挑战", "#4285f4"),
                "退出后将以当前结果作为本次挑战的成绩，确认退出？",
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        stopClockTimer();
                        startCorrect();
                        submitAnswerDefault();
                        popupWindow.dismiss();
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                    }
                });
    }

    /**
     * Left dismisses and closes the screen without submitting anything; right only dismisses.
     */
    private void tipUnAnswered() {
        LearnHelper.alterHint(this,
                mViewPager,
                "放弃挑战",
                HtmlUtil.wrapColor("继续挑战", "#4285f4"),
                "您还未做题目，放弃将不保存此次结果，是否放弃？",
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        finish();
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                    }
                });
    }

    /**
     * Uploads the run under mParam.challengeId. On success it opens the result screen with the
     * params and result data, then finishes this one. Both outcomes post RefreshEndlessEvent and
     * RefreshPropertyCountEvent.
     */
    private void challengeResult() {
        showLoading("正在提交挑战结果");
        LearnRecordApi.ready.challengeResult(mParam.challengeId)
                .requestV2(this, new ReqCallBackV2<ReEndlessResult>() {
                    @Override
                    public void onReqSuccess(ReEndlessResult reEndlessResult) {
                        CoachResultEndlessActivity.start(LearnQuestionEndLessActivity.this,
                                mParam,
                                reEndlessResult.getWrapper());
                        finish();
                        RefreshEndlessEvent.postEvent();
                        EventBusManager.post(new RefreshPropertyCountEvent());
                        dismissLoading();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        RefreshEndlessEvent.postEvent();
                        EventBusManager.post(new RefreshPropertyCountEvent());
                        // On failure the user chooses between retrying and giving up.
                        tipResultError();
                        dismissLoading();
                    }
                });
    }

    /**
     * Left gives up and closes the screen. Right calls challengeResult again, which can show this
     * dialog once more, so the cycle repeats until an upload succeeds or the user gives up.
     */
    public void tipResultError() {
        LearnHelper.alterHint(this,
                mViewPager,
                "放弃挑战",
                HtmlUtil.wrapColor("重新提交", "#4285f4"),
                "提交结果失败，是否重新提交?",
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        finish();
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        challengeResult();
                    }
                });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Any state restore closes the screen, because the challenge fields are plain fields that
        // are not saved in the bundle.
        finish();
    }

    /**
     * Enables or disables every child view of the prop container. The container can be null before
     * initBottomView runs.
     */
    public void setPropertyEnabled(boolean enabled) {
        if (mLlPropertyContainer == null) {
            return;
        }
        for (int i = 0; i < mLlPropertyContainer.getChildCount(); i++) {
            View childAt = mLlPropertyContainer.getChildAt(i);
            childAt.setEnabled(enabled);
        }
    }

}
