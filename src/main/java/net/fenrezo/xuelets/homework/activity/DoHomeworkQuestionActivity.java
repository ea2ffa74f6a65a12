/*
 * Shows a homework's questions one per page in a ViewPager and picks a fragment class for each
 * question from its item type. Fragments report answers back through the QuestionListener methods:
 * answers go into a map keyed by answer id, and submissions are forwarded to a Presenter chosen
 * once by login role. In student mode, SubmitHelper tracks one network call and status per page
 * plus per-page resource uploads, and finishes the activity only when nothing is left unsent.
 * Leaving a page submits it, because onPageChanged runs before the current position is updated.
 * Voice analysis callbacks are routed back to the spoken fragment on the page where recording
 * started.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.BaseDoHomeworkQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkFillQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkListenQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkSelectQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkSpokenQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkSubjectiveQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.DoHomeworkTranslateQuestionFragment;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.SubmitAnswerDTO;
import net.fenrezo.xuelets.homework.util.Api;

import org.json.JSONObject;

/**
 * 做作业 题目界面
 */
public class DoHomeworkQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener,
        VoiceAnalysisLayout.IVoiceAnalysisListener, BaseDoHomeworkQuestionFragment.QuestionListener {

    //-------------------------------------- start variable --------------------------------------
    private final static String PARAM_WORK_ID = "PARAM_WORK_ID";
    private final static String PARAM_QUESTION = "PARAM_QUESTION";
    private final static String PARAM_INDEX = "PARAM_INDEX";

    /**
     * Created lazily by getPresenter. finishActivity reads this field directly, so there it may
     * still be null.
     */
    private Presenter mPresenter;

    private XLActionbarLayout mActionbarLayout;
    private NumberProgressLayout mProgressLayout;
    private AnswerCardView mAnswerCardView;
    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter<M_Question, BaseDoHomeworkQuestionFragment> mPagerAdapter;
    /**
     * Holds the answers reported by fragments through putUserAnswer, keyed by UserAnswer.id, which
     * is matched against each question's answerId. It is null until initQuestion runs with a
     * non-empty list.
     */
    private HashMap<String, UserAnswer> mUserAnswerMap;
    private LoadingIndicatorView mLoadingIndicatorView;

    private ArrayList<M_Question> mQuestionList;

    private String mWorkId;
    /**
     * Holds the index of the visible page. It starts from the intent extra and is updated in
     * onPageChanged after the page being left has been submitted.
     */
    private int mCurrentPosition;
    //语音评测
    private VoiceAnalysisManager mVoiceAnalysisManager;
    /**
     * Holds the page where the last recording started successfully. Analysis callbacks are sent to
     * this page even if the user has swiped away since.
     */
    private int mRecordPosition;
    //-------------------------------------- end variable --------------------------------------

    public static void start(Activity activity, String workId, ArrayList<M_Question> questionArrayList, int clickPosition, int requestCode) {
        // Started for a result, so the caller receives RESULT_OK from finishActivity when any
        // answer or upload happened. clickPosition becomes the first page shown.
        Intent intent = new Intent(activity, DoHomeworkQuestionActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_QUESTION, questionArrayList);
        intent.putExtra(PARAM_INDEX, clickPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_homework_question);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.orange_dark), false);
        // The callbacks map analysis events to action codes on the spoken fragment at
        // mRecordPosition. On success, the score text is the key and the recording file path is
        // the value.
        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisStart() {
                commandSpokenFragment("ACTION_START_RECORD", null);
            }

            @Override
            public void onAnalysisSuccess(int score, JSONObject resultJson) {
                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.setKey(score + "");
                keyValuePair.setValue(mVoiceAnalysisManager.getRecordFilePath());
                commandSpokenFragment("ACTION_ANALYSIS_SUCCESS", keyValuePair);

            }

            @Override
            public void onAnalysisFail() {
                commandSpokenFragment("ACTION_ANALYSIS_FAIL", null);
            }
        });
        // Runs the synchronous engine setup on a background executor so it does not block the UI
        // thread during creation.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                mVoiceAnalysisManager.initEngineSync();
            }
        });
    }

    private void commandSpokenFragment(String code, Object data) {
        Fragment fragmentTemp = mPagerAdapter.getExistFragment(mRecordPosition);
        if (fragmentTemp instanceof DoHomeworkSpokenQuestionFragment) {
            ((DoHomeworkSpokenQuestionFragment) fragmentTemp).doAction(code, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the voice engine before the base class tears down the activity.
        mVoiceAnalysisManager.release();
        super.onDestroy();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mWorkId = intent.getStringExtra(PARAM_WORK_ID);
            // The list is read back as a Serializable, so M_Question must stay serializable for
            // the cast to hold.
            mQuestionList = (ArrayList<M_Question>) intent.getSerializableExtra(PARAM_QUESTION);
            mCurrentPosition = intent.getIntExtra(PARAM_INDEX, 0);
            // Only negative indexes are clamped: -1 becomes 0. initViews relies on the fields set
            // here.
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            }
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.xlab_homework_question);
        mProgressLayout = bindView(R.id.npl_homework_question);
        mViewPager = bindView(R.id.vp_homework_question);
        mAnswerCardView = bindView(R.id.answer_card_do_homework);
        mLoadingIndicatorView = bindView(R.id.liv_do_homework);
        // The loading indicator gets this activity as its listener, so its error retry comes back
        // through onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mViewPager, mProgressLayout);

        // Runs before initQuestion so the parent layout changes are made before the pages are
        // built.
        getPresenter().initView();

        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPrevClicked() {
                nextPage(false);
            }

            @Override
            public void onNextClicked() {
                nextPage(true);
            }

            @Override
            public void onPageClicked() {
                showAnswerCard();
            }
        });


        // The two trailing arguments register this activity for the answer card's button clicks,
        // which onClick handles by view id.
        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int circlePosition) {
                // Jumping to a page fires onPageSelected, which submits the page being left before
                // the card is hidden.
                mViewPager.setCurrentItem(circlePosition);
                mAnswerCardView.hide();
            }
        }, this, this);

        initQuestion();
    }

    private void initQuestion() {
        // With no questions, an error is shown and the pager adapter stays null. getFragment copes
        // with that, and a retry calls this method again.
        if (CommonUtil.isEmpty(mQuestionList)) {
            mLoadingIndicatorView.error("题目不存在", null);
            return;
        }
        // 初始化用户答案
        mUserAnswerMap = new LinkedHashMap<>(mQuestionList.size());
        initFragment();
    }

    private void initFragment() {
        mPagerAdapter = new BaseFragmentPagerAdapter<M_Question, BaseDoHomeworkQuestionFragment>(getSupportFragmentManager(), mQuestionList) {


            @NonNull
            @Override
            public BaseDoHomeworkQuestionFragment createFragment(int position, @NonNull M_Question data) {
                BaseDoHomeworkQuestionFragment fragment;

                String answerId = data.getAnswerId();
                // The item type string is converted to an int. Any value not listed below,
                // including one that fails to convert, falls through to the subjective fragment.
                int itemType = ConvertUtil.toInt(data.getItemType());
                switch (itemType) {
                    //填空题
                    case 3:
                        fragment = DoHomeworkFillQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(answerId));
                        break;
                    //选择题
                    case 2:
                    case 11:
                    case 12:
                        fragment = DoHomeworkSelectQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(answerId));
                        break;
                    case 51:
                        fragment = DoHomeworkSpokenQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(answerId));
                        break;
                    case 52:
                        fragment = DoHomeworkListenQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(answerId));
                        break;
                    case 53:
                    case 54:
                        // Only the translate fragment also receives the item type, since both 53
                        // and 54 share it.
                        fragment = DoHomeworkTranslateQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(answerId), itemType);
                        break;
                    default:
                        //主观题
                        fragment = DoHomeworkSubjectiveQuestionFragment.newInstance(position, mWorkId, answerId, mUserAnswerMap.get(answerId));
                        break;
                }
                return fragment;
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setAdapter(mPagerAdapter);
        // The progress bar is 1-based: position 0 of 10 questions shows as 1/10.
        mProgressLayout.bindData(mCurrentPosition + 1, mQuestionList.size());

        mViewPager.setCurrentItem(mCurrentPosition);
        // Called directly because setting the adapter's first item may not raise onPageSelected.
        // Here the current fragment may not exist yet, and callFragmentSubmit ignores null.
        onPageChanged(mCurrentPosition);
    }

    private void onPageChanged(int position) {
        // Must run before mCurrentPosition changes, so that getCurrentFragment still returns the
        // page being left and its answer is submitted.
        getPresenter().submitCurPage();

        mCurrentPosition = position;
        mProgressLayout.setCurrentPage(mCurrentPosition + 1);
        // Builds a title such as "3.<type string>" for position 2.
        mActionbarLayout.setTitle(String.format("%d.%s", mCurrentPosition + 1, mQuestionList.get(mCurrentPosition).getTypeString()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getPresenter().finishByUserDesire();
        } else if (id == R.id.btn_submit_answer_card) {
            getPresenter().completeDoWork();
        } else if (id == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        }
    }


    @Override
    public void onBackPressed() {
        getPresenter().finishByUserDesire();
    }

    private void finishActivity() {
        // Only the student presenter tracks uploads, so in parent mode only locally reported
        // answers decide the result.
        boolean hasUploadRes = mPresenter instanceof StudentPresenter && ((StudentPresenter) mPresenter).hasUploadRes();

        // When neither answers nor uploads exist, no result is set, and the caller gets Android's
        // default of RESULT_CANCELED.
        if (!CommonUtil.isEmpty(mUserAnswerMap) || hasUploadRes) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void showAnswerCard() {
        if (CommonUtil.isEmpty(mQuestionList)) {
            return;
        }
        mAnswerCardView.show(getUserAnswerStateList());
    }

    /**
     * Builds one numbered circle per question for the answer card. Local answers take priority; a
     * question without one falls back to the server's finishStatus, where 0 means Empty and any
     * other value means Selected.
     */
    public List<M_CircleNumberGrid> getUserAnswerStateList() {
        int questionSize = mQuestionList.size();
        List<M_CircleNumberGrid> result = new ArrayList<>(questionSize);
        for (int i = 0; i < questionSize; i++) {
            UserAnswer userAnswer = mUserAnswerMap.get(mQuestionList.get(i).getAnswerId());

            M_CircleNumberGrid circleNumberGrid = new M_CircleNumberGrid();
            circleNumberGrid.setText(String.valueOf(i + 1));
            if (userAnswer == null) {
                int finishStatus = mQuestionList.get(i).getFinishStatus();
                circleNumberGrid.setOptionStateEnum(finishStatus == 0 ? QuestionState.OptionStateEnum.Empty : QuestionState.OptionStateEnum.Selected);
            } else {
                boolean hasContent;
                // A fill-in question counts as answered only if every blank has text. For example,
                // ["a", ""] gives Empty. An empty content list skips the loop and leaves
                // hasContent true.
                if (ConvertUtil.toIntForServer(mQuestionList.get(i).getItemType()) == 3) {
                    // 填空题：每一空都填写才算已答
                    hasContent = true;
                    for (String s : userAnswer.answerContentList) {
                        if (TextUtils.isEmpty(s)) {
                            hasContent = false;
                            break;
                        }
                    }
                } else {
                    // Any other type counts as answered if its first text entry is non-empty, or
                    // if it has any resource or any audio. For example, content [""] with one
                    // audio file gives Selected.
                    hasContent = (!CommonUtil.isEmpty(userAnswer.answerContentList) && !TextUtils.isEmpty(userAnswer.answerContentList.get(0)))
                            || !CommonUtil.isEmpty(userAnswer.answerResourceList)
                            || !CommonUtil.isEmpty(userAnswer.answerAudioList);
                }
                circleNumberGrid.setOptionStateEnum(hasContent ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
            }

            result.add(circleNumberGrid);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the visible page's timer runs. It is resumed and paused with activity visibility,
        // and skipped while no fragment exists yet.
        BaseDoHomeworkQuestionFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.startTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseDoHomeworkQuestionFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.stopTimer();
        }
    }

    private BaseDoHomeworkQuestionFragment getCurrentFragment() {
        return getFragment(mCurrentPosition);
    }

    private BaseDoHomeworkQuestionFragment getFragment(int position) {
        // Returns only a fragment the adapter has already created. It returns null before the
        // adapter exists or for pages not yet built.
        return mPagerAdapter != null ? mPagerAdapter.getExistFragment(position) : null;
    }

    @Override
    public void putUserAnswer(UserAnswer userAnswer) {
        // A later answer for the same id replaces the earlier one.
        mUserAnswerMap.put(userAnswer.id, userAnswer);
    }

    @Override
    public void initAnswer(int position, @NonNull SubmitAnswerDTO answerDTO) {
        getPresenter().initAnswer(position, answerDTO);
    }

    @Override
    public void markUpload(int position) {
        getPresenter().markUpload(position);
    }

    @Override
    public void uploadResult(int position, boolean success) {
        getPresenter().uploadResult(position, success);
    }

    @Override
    public void submit(int position, @NonNull SubmitAnswerDTO answerDTO) {
        getPresenter().submit(position, answerDTO);
    }

    @Override
    public void nextPage(int position) {
        // A fragment's request to advance is honored only if it is the visible page, so a late
        // callback from a neighboring page cannot move the pager.
        if (isCurrentPage(position)) {
            nextPage(true);
        }
    }

    private void nextPage(boolean nextPage) {
        if (nextPage) {
            // On the last page, moving forward completes the work instead of paging. For example,
            // with 5 questions at position 4, completeDoWork runs.
            if (isLastPage(mCurrentPosition)) {
                getPresenter().completeDoWork();
            } else {
                mViewPager.setCurrentItem(mCurrentPosition + 1, true);
            }
        } else {
            // Moving back from the first page does nothing.
            if (mCurrentPosition > 0) {
                mViewPager.setCurrentItem(mCurrentPosition - 1, true);
            }
        }
    }

    private boolean isCurrentPage(int position) {
        return position == mCurrentPosition;
    }

    private boolean isLastPage(int position) {
        return position == mQuestionList.size() - 1;
    }

    private void callFragmentSubmit(@Nullable BaseDoHomeworkQuestionFragment fragment) {
        if (fragment == null) {
            return;
        }

        // A page whose question has not loaded has nothing to submit. Before submitting, the
        // shared audio player is stopped and released so playback does not continue past the page.
        if (fragment.isQuestionLoaded()) {
            // 停止播放音频
            XLAudioController.getInstance().stopAndRelease();

            fragment.submitQuestion();
        }
    }

    @Override
    public void onErrorReLoadData() {
        initQuestion();
    }

    @NonNull
    private Presenter getPresenter() {
        // The role is checked once. The chosen presenter stays for the activity's lifetime even if
        // the login state changes.
        if (mPresenter == null) {
            mPresenter = LoginManager.getInstance().isParent() ? new ParentPresenter() : new StudentPresenter();
        }
        return mPresenter;
    }

    // #########################START 语音评测###############################
    @Override
    public void startVoiceRecord() {
        // The current question's item content is passed to the engine as the text to record
        // against.
        boolean startSuccess = mVoiceAnalysisManager.startRecordEnglish(mQuestionList.get(mCurrentPosition).getItemContent());
        // The position is recorded only when recording actually started, so a failed start leaves
        // callbacks aimed at the previous recording page.
        if (startSuccess) {
            mRecordPosition = mCurrentPosition;
        }
    }

    @Override
    public void stopVoiceRecord() {
        mVoiceAnalysisManager.stopRecord();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every spoken fragment, including one restored by the fragment manager, is wired to this
        // activity as it attaches, so its record buttons reach startVoiceRecord and
        // stopVoiceRecord.
        if (fragment instanceof DoHomeworkSpokenQuestionFragment) {
            DoHomeworkSpokenQuestionFragment spokenQuestionFragment = (DoHomeworkSpokenQuestionFragment) fragment;
            spokenQuestionFragment.setVoiceAnalysisListener(this);
        }
    }

    // #########################END 语音评测###############################

    private class SubmitHelper implements DialogInterface.OnDismissListener {

        /**
         * Set once any answer has been sent over the network. It decides whether a success toast
         * is shown on finish.
         */
        private boolean mHasSubmitCall = false;

        // 已提交数组
        private final SparseArray<CallPair> mSubmitArr = new SparseArray<>();
        /**
         * Maps a page position to its resource upload state: null while pending, then true or
         * false once reported.
         */
        private final SparseArray<Boolean> mUploadResPages = new SparseArray<>();

        /**
         * Set when the user has asked to leave after everything is sent, and cleared when the
         * loading dialog is dismissed.
         */
        private boolean mFinishAfterSubmit = false;

        SubmitHelper() {
        }

        /**
         * Seeds a page with an answer that already exists, marked as success, so an identical
         * later submit is skipped. Any call still running for that page is cancelled first.
         */
        void initAnswer(int position, @NonNull SubmitAnswerDTO answerDTO) {
            CallPair pair = mSubmitArr.get(position);
            if (pair != null) {
                LogManager.w("init homework submit", "init but has some submit data already");
                XLCall call = pair.getCall();
                if (call != null) {
                    call.cancel();
                }
            }

            pair = new CallPair(answerDTO);
            pair.success();

            // When the key already exists, SparseArray.append behaves like put and replaces the
            // old pair.
            mSubmitArr.append(position, pair);
        }

        void markUpload(int position) {
            // Storing null marks the upload as pending, which keeps isUploadAllSuccess false until
            // uploadResult reports.
            mUploadResPages.append(position, null);
        }

        void uploadResult(int position, boolean isSuccess) {
            mUploadResPages.put(position, isSuccess);

            // A successful upload while a finish is pending re-runs the submit check, which may
            // now finish the activity.
            if (isSuccess && mFinishAfterSubmit) {
                startSubmitIfNeed();
            }
        }

        void submitAnswer(final int position, @NonNull final SubmitAnswerDTO answerDTO, boolean isCaused) {
            try {
                CallPair pair = mSubmitArr.get(position);
                // isCaused is true only for retries from reSubmitFailed, which reuse the existing
                // pair instead of replacing it.
                if (pair != null && !isCaused) {
                    // pair is exist, so if pair is not fail, there is no need to submit again with same data.
                    if (!pair.isFailed() && SubmitAnswerDTO.contentEquals(pair.mAnswerDTO, answerDTO)) {
                        return;
                    }

                    // cancel previous call
                    XLCall call = pair.getCall();
                    if (call != null) {
                        call.cancel();
                    }
                    // trigger create pair
                    pair = null;
                }

                if (pair == null) {
                    pair = new CallPair(answerDTO);
                    mSubmitArr.append(position, pair);
                }

                // The pair returns to INIT, which hasUnSubmitData counts as unsent until the
                // response arrives.
                pair.resetStatus();

                final XLCall call = Api.ready.submitAnswer(answerDTO.answerId, answerDTO.useTime, answerDTO.score, answerDTO.answerAudioKey,
                        answerDTO.answerAudioDuration, answerDTO.answerJson, answerDTO.answerFileJson);

                pair.setCall(call);

                mHasSubmitCall = true;

                call.requestV2(DoHomeworkQuestionActivity.this, new ReqCallBackV2<RE_Result>() {

                    @Nullable
                    private CallPair fetchPair() {
                        // Returns the pair only when this response belongs to the pair's current
                        // call, so responses of replaced calls leave the status alone.
                        CallPair pair = mSubmitArr.get(position);
                        if (pair == null) {
                            return null;
                        }
                        XLCall tempCall = pair.getCall();
                        pair.setCall(null);
                        if (tempCall == call) {
                            return pair;
                        }
                        return null;
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        CallPair pair = fetchPair();
                        if (pair != null) {
                            pair.success();
                        }
                        // After each success, this checks whether a pending finish can now
                        // complete.
                        tryFinishAfterSubmit();
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String failCode) {
                        CallPair pair = fetchPair();
                        if (pair != null) {
                            pair.failed();

                            if (isAlive()) {
                                ToastUtil.xToast(errorMessage, "答案提交失败");
                                dismissLoadingDlg();
                            }
                        }
                    }
                });
            } finally {
                // Runs after every attempt, including the early return for unchanged content.
                tryFinishAfterSubmit();
            }
        }

        void finishAfterSubmit() {
            mFinishAfterSubmit = true;
            // The flag is set before the check so that tryFinishAfterSubmit can finish right away
            // when nothing is unsent.
            startSubmitIfNeed();
        }

        void startSubmitIfNeed() {
            // Returns when the activity is gone or has just been finished.
            if (tryFinishAfterSubmit()) {
                // activity is gone or already finished
                return;
            }

            // Failed answers are resent with their stored content before the uploads are checked.
            reSubmitFailed();
            if (!isUploadAllSuccess()) {
                int size = mUploadResPages.size();
                for (int i = 0; i < size; i++) {

                    Boolean success = mUploadResPages.valueAt(i);
                    // Only uploads that reported failure are retried, by asking the still-existing
                    // fragment to submit again. Pending (null) entries are left to finish. For
                    // example, {2: true, 5: false} retries page 5 only.
                    if (success != null && !success) {
                        callFragmentSubmit(getFragment(mUploadResPages.keyAt(i)));
                    }
                }
                // If uploads are still not all successful, no dialog is shown. A later successful
                // uploadResult calls back in here.
                if (!isUploadAllSuccess()) {
                    return;
                }
            }
            // This helper is passed as the dismiss listener, so closing the dialog clears the
            // pending finish.
            displayLoadingDlg(getString(R.string.notify_sending), this);
        }

        /**
         * Returns true when the activity is no longer alive or has just been finished. It returns
         * false while no finish is pending or data is still unsent.
         */
        private boolean tryFinishAfterSubmit() {
            if (!isAlive()) {
                // activity is destroyed already.
                return true;
            }

            if (mFinishAfterSubmit) {
                if (hasUnSubmitData()) {
                    return false;
                }

                // The success toast is shown only if something was actually sent. A session that
                // only had seeded answers finishes silently.
                if (mHasSubmitCall) {
                    ToastUtil.xToastGreen("答案提交成功");
                }
                dismissLoadingDlg();
                finishActivity();
                return true;
            }
            return false;
        }


        /**
         * Retries go through submitAnswer with isCaused true, so the stored pair is reused and
         * reset to INIT.
         */
        private void reSubmitFailed() {
            int size = mSubmitArr.size();
            for (int i = 0; i < size; i++) {
                CallPair pair = mSubmitArr.valueAt(i);

                if (pair != null && pair.isFailed()) {
                    submitAnswer(mSubmitArr.keyAt(i), pair.mAnswerDTO, true);
                }
            }
        }

        /**
         * Data counts as unsent when any upload is pending or failed, or any answer is not in
         * SUCCESS, which covers both in-flight and failed answers.
         */
        private boolean hasUnSubmitData() {
            if (!isUploadAllSuccess()) {
                return true;
            }

            if (mSubmitArr.size() > 0) {
                int size = mSubmitArr.size();
                for (int i = 0; i < size; i++) {
                    CallPair pair = mSubmitArr.valueAt(i);
                    if (pair != null && !pair.isSuccess()) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean isUploadAllSuccess() {
            // With no uploads marked, the result is true.
            if (mUploadResPages.size() > 0) {
                int size = mUploadResPages.size();
                for (int i = 0; i < size; i++) {
                    Boolean pair = mUploadResPages.valueAt(i);
                    if (pair == null || !pair) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dismissing the sending dialog clears the pending finish, so later responses no
            // longer close the activity.
            mFinishAfterSubmit = false;
        }
    }

    private static class CallPair {

        /**
         * Status moves INIT to SUCCESS or FAIL, and resetStatus returns it to INIT for a retry.
         */
        private static final int INIT = 0;
        private static final int SUCCESS = 1;
        private static final int FAIL = 2;
        @NonNull
        public final SubmitAnswerDTO mAnswerDTO;

        @Nullable
        private XLCall mCall;

        private int mStatus = INIT;

        private CallPair(@NonNull SubmitAnswerDTO answerDTO, @Nullable XLCall call) {
            mAnswerDTO = answerDTO;
            mCall = call;
        }

        private CallPair(@NonNull SubmitAnswerDTO answerDTO) {
            this(answerDTO, null);
        }

        public void setCall(@Nullable XLCall call) {
            mCall = call;
        }

        @Nullable
        public XLCall getCall() {
            return mCall;
        }

        public void success() {
            setStatus(SUCCESS);
        }

        public boolean isSuccess() {
            return mStatus == SUCCESS;
        }

        public void failed() {
            setStatus(FAIL);
        }

        public boolean isFailed() {
            return mStatus == FAIL;
        }

        public void resetStatus() {
            setStatus(INIT);
        }

        private void setStatus(int status) {
            mStatus = status;
        }
    }

    private abstract class Presenter {

        /**
         * The defaults do nothing, so parent mode ignores answer reporting and submission.
         * Subclasses must say how to complete and how to leave.
         */
        void initView() {

        }

        void initAnswer(int position, @NonNull SubmitAnswerDTO answerDTO) {

        }

        void markUpload(int position) {

        }

        void uploadResult(int position, boolean success) {

        }

        void submit(int position, @NonNull SubmitAnswerDTO answerDTO) {

        }

        void submitCurPage() {
        }

        abstract void completeDoWork();

        abstract void finishByUserDesire();
    }

    private class StudentPresenter extends Presenter {

        private SubmitHelper mSubmitHelper;

        @Override
        void initAnswer(int position, @NonNull SubmitAnswerDTO answerDTO) {
            getSubmitHelper().initAnswer(position, answerDTO);
        }

        @Override
        void markUpload(int position) {
            getSubmitHelper().markUpload(position);
        }

        @Override
        void uploadResult(int position, boolean success) {
            getSubmitHelper().uploadResult(position, success);
        }

        @Override
        void submit(int position, @NonNull SubmitAnswerDTO answerDTO) {
            getSubmitHelper().submitAnswer(position, answerDTO, false);
        }

        @Override
        void submitCurPage() {
            // Submits the visible page through its fragment. The fragment then reports back
            // through submit, markUpload and uploadResult.
            callFragmentSubmit(getCurrentFragment());
        }

        @Override
        void completeDoWork() {
            // The current page is submitted first so its answer is tracked before the helper
            // decides whether anything is unsent.
            submitCurPage();
            getSubmitHelper().finishAfterSubmit();
        }

        @Override
        void finishByUserDesire() {
            submitCurPage();
            // While data is unsent, the user chooses between waiting for submission and leaving
            // immediately. Leaving immediately abandons pending and failed submissions.
            if (getSubmitHelper().hasUnSubmitData()) {
                new XLAlertPopup.Builder(DoHomeworkQuestionActivity.this, mActionbarLayout)
                        .setTitle("确认")
                        .setContent("正在提交答案，确定退出？")
                        .setPositiveText("提交后退出")
                        .setNegativeText("退出")
                        .setTouchOutsideCancelable(true)
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View registerView, boolean ok) {
                                if (ok) {
                                    getSubmitHelper().finishAfterSubmit();
                                } else {
                                    finishActivity();
                                }
                            }
                        })
                        .build()
                        .show();

                return;
            }
            finishActivity();
        }

        @NonNull
        private SubmitHelper getSubmitHelper() {
            if (mSubmitHelper == null) {
                mSubmitHelper = new SubmitHelper();
            }
            return mSubmitHelper;
        }

        private boolean hasUploadRes() {
            if (mSubmitHelper == null) {
                return false;
            }

            // True when any page was marked for upload, whatever its outcome.
            return !CommonUtil.isEmpty(mSubmitHelper.mUploadResPages);
        }
    }

    private class ParentPresenter extends Presenter {

        @Override
        void initView() {
            // Parent mode shows a tip bar, disables opening the answer card from the progress bar,
            // and places the pager below the tip.
            TextView textView = bindView(R.id.tv_homework_parent_tip);
            textView.setVisibility(View.VISIBLE);
            mProgressLayout.setPageClickable(false);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_homework_parent_tip);
        }

        @Override
        void completeDoWork() {
            // Parent mode submits nothing, so both completing and leaving close the activity
            // directly.
            finishActivity();
        }

        @Override
        void finishByUserDesire() {
            finishActivity();
        }
    }
}
