/*
 * Plays a spoken question's prompt audio, lets the user record an answer, and stores the graded
 * level in the shared ChallengeUserAnswer. In answer mode it shows the recorder, which is disabled
 * once the answer is submitted; otherwise it shows the stored grade, in red for "D" and green for
 * any other level. Recording events arrive through doAction. A start stops prompt playback, a
 * successful analysis keeps the score's level as the only answer content and sets rw to "0" for
 * "D" or "1" otherwise, and a failure shows a toast and resets the recorder. submitQuestion
 * reports to mParent, stopping first if a recording is still running.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.dialog.IndicatorPopWindowHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.util.ChallengeUtils;

public class ChallengeSpokenFragment extends BaseChallengeQuestionFragment implements View.OnClickListener {

    /**
     * Action names that doAction handles; they are set up for callers outside this fragment.
     */
    public static final String ACTION_START_RECORD = "ACTION_START_RECORD";
    public static final String ACTION_ANALYSIS_SUCCESS = "ACTION_ANALYSIS_SUCCESS";
    public static final String ACTION_ANALYSIS_FAIL = "ACTION_ANALYSIS_FAIL";

    private VoiceAnalysisLayout mVoiceAnalysisLayout;
    private LinearLayout mLlSpeakResultContainer;
    private TextView mTvResultScore;
    private TextView mTvResultScoreTitle;
    private MagicImageTextView mTvQuestionStem;
    private AudioImageIconView mIvLabelIcon;
    private IndicatorPopWindowHelper mPopWindowHelper;

    public static ChallengeSpokenFragment newInstance(M_ChallengeQuestion question, int index, ChallengeUserAnswer userAnswer) {
        ChallengeSpokenFragment instance = new ChallengeSpokenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putInt("PARAM_QUESTION_INDEX", index);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_challenge_spoken;
    }

    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean needFiltrate) {
        // Spoken answers give no feedback entries, so the result is always null.
        return null;
    }


    @Override
    protected void bindUserAndServerAnswer() {
    }

    private VoiceAnalysisLayout.IVoiceAnalysisListener mVoiceAnalysisListener;

    /**
     * The listener may arrive before the views exist. It is kept and applied later in
     * bindFragmentData in answer mode, or applied at once if the layout is already found.
     */
    public void setVoiceAnalysisListener(VoiceAnalysisLayout.IVoiceAnalysisListener voiceAnalysisListener) {
        mVoiceAnalysisListener = voiceAnalysisListener;
        if (mVoiceAnalysisLayout != null) {
            mVoiceAnalysisLayout.setAnalysisListener(mVoiceAnalysisListener);
        }
    }

    @Override
    protected void initFragmentViews() {
        mVoiceAnalysisLayout = (VoiceAnalysisLayout) mChildRootView.findViewById(R.id.fl_challengeSpeak_record);
        mLlSpeakResultContainer = (LinearLayout) mChildRootView.findViewById(R.id.ll_challengeSpeak_result);
        mTvResultScore = (TextView) mChildRootView.findViewById(R.id.tv_challengeSpeak_resultScore);
        mTvResultScoreTitle = (TextView) mChildRootView.findViewById(R.id.tv_challengeSpeak_resultTitle);
        mTvQuestionStem = (MagicImageTextView) mChildRootView.findViewById(R.id.tv_question_stem);
        TextView tvTip = (TextView) mChildRootView.findViewById(R.id.tv_see_translate);
        mIvLabelIcon = (AudioImageIconView) mChildRootView.findViewById(R.id.iv_label_icon);

        tvTip.setOnClickListener(this);
        mIvLabelIcon.leftTopImage();
        mIvLabelIcon.setRippleRadius(DisplayUtil.dip2px(15.0F));
        mIvLabelIcon.setOnClickListener(this);
        // The translation popup is tied to the tip label and the question stem. Its text is set in
        // bindFragmentData and it is hidden in onHide2User.
        mPopWindowHelper = new IndicatorPopWindowHelper(tvTip, mTvQuestionStem, false);
    }


    @Override
    protected void bindFragmentData() {
        String content = mQuestion.content;
        String tip = mQuestion.translateMsg;
        mTvQuestionStem.bindData(content);
        // An empty translateMsg is replaced with a fixed placeholder message, so the popup always
        // has text.
        String popTip = TextUtils.isEmpty(tip) ? "暂无翻译" : tip;
        mPopWindowHelper.bindData(popTip);
        mIvLabelIcon.bindData(mQuestion.videoUrl);
        mTvTimeOut.setVisibility(mQuestion.queTimeout ? View.VISIBLE : View.GONE);

        if (mParent.isAnswerMode()) {
            mLlSpeakResultContainer.setVisibility(View.GONE);
            mVoiceAnalysisLayout.setVisibility(View.VISIBLE);
            mVoiceAnalysisLayout.setAnalysisListener(mVoiceAnalysisListener);
            // Once the answer is submitted, the recorder stays visible but takes no input.
            mVoiceAnalysisLayout.setEnabled(!mUserAnswer.isSubmitted);
        } else {
            mLlSpeakResultContainer.setVisibility(View.VISIBLE);
            mVoiceAnalysisLayout.setVisibility(View.GONE);

            // The first answer content entry holds the graded level. An empty list is shown as
            // "D", which also picks the red color, since the check ignores case.
            String s = !CommonUtil.isEmpty(mUserAnswer.answerContentList) ? mUserAnswer.answerContentList.get(0) : "D";
            mTvResultScore.setText(s);

            int color = getResources().getColor(CommonUtil.equalsIgnoreCase(s, "D") ? R.color.color_record_view_red : R.color.color_record_view_green);
            mTvResultScoreTitle.setTextColor(color);
            mTvResultScore.setTextColor(color);
        }
    }

    @Override
    public void submitQuestion(boolean isTimeout) {
        // If a recording is still running, it is stopped and reported with false for both flags.
        // Otherwise the parent gets ChallengeUtils.cloneUserAnswer's result and the right flag
        // read from rw.
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
            mParent.showSubmitSingleQuestionResult(false, false, isTimeout);
        } else {
            mParent.putUserAnswer(ChallengeUtils.cloneUserAnswer(mUserAnswer));
            boolean isRight = CommonUtil.isOne(mUserAnswer.rw);
            mParent.showSubmitSingleQuestionResult(true, isRight, isTimeout);
        }
    }

    @Override
    public void onPause() {
        // Stops recording and playback before the base pause, so nothing keeps recording once the
        // fragment leaves the foreground.
        pauseRecord();
        super.onPause();
    }

    public void pauseRecord() {
        mVoiceAnalysisLayout.stopRecordAndPlay();
    }

    @Override
    public void onClick(View v) {
        // Tapping the prompt icon stops any running recording first, so playback and recording
        // never run together from this tap.
        if (v == mIvLabelIcon) {
            if (mVoiceAnalysisLayout.isRecording()) {
                mVoiceAnalysisLayout.stopRecord();
            }
            mIvLabelIcon.playOrStop();
        }
    }

    @Override
    public void onHide2User() {
        XLAudioController.getInstance().stopAndRelease();
        // Null-checked here, unlike in pauseRecord, so hiding works even if the views were never
        // found.
        if (mVoiceAnalysisLayout != null) {
            mVoiceAnalysisLayout.stopRecordAndPlay();
        }
        mPopWindowHelper.hide();
    }

    @Override
    public boolean doAction(String actionName, Object data) {
        switch (actionName) {
            case ACTION_START_RECORD:
                if (mIvLabelIcon.isPlaying()) {
                    mIvLabelIcon.stop();
                }
                mVoiceAnalysisLayout.changeUI(1);
                break;
            case ACTION_ANALYSIS_SUCCESS:
                // key holds the score, value the recorded audio
                if (data instanceof KeyValuePair) {
                    KeyValuePair keyValuePair = (KeyValuePair) data;
                    int score = ConvertUtil.toInt(keyValuePair.getKey());
                    String audioPath = keyValuePair.getValue();
                    mVoiceAnalysisLayout.showResult(score, audioPath);
                    mUserAnswer.answerContentList.clear();
                    String levelByScore = QuestionUtils.getLevelByScore(score);
                    mUserAnswer.answerContentList.add(levelByScore);
                    // rw is set here so that submitQuestion and the result screen can read whether
                    // the answer counts as right.
                    mUserAnswer.rw = (CommonUtil.equalsIgnoreCase(levelByScore, "D")) ? "0" : "1";
                } else {
                    // Data that is not a KeyValuePair is handled exactly like a reported failure,
                    // through the same recursive call.
                    doAction(ACTION_ANALYSIS_FAIL, null);
                }
                break;
            case ACTION_ANALYSIS_FAIL:
                ToastUtil.xToast("评测失败，请重试");
                // After the failure toast, the recorder UI goes back to state 0 so the user can
                // try again.
                mVoiceAnalysisLayout.changeUI(0);
                break;
        }
        // Returns true for every action name, including names that match no case.
        return true;
    }

}
