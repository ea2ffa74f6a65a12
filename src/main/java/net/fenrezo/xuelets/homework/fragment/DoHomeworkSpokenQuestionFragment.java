/*
 * Runs one spoken-practice question: it plays the question audio at normal and slow speed, lets a
 * student record and get scored, and submits the recording. onQuestionFetched first fills
 * mUserAnswer from any saved answer, then binds the views. doAction receives the record and
 * analysis events, keeps the best level and replaces the answer audio. submitQuestion stops a
 * running recording, or converts an audio not yet uploaded to mp3 and uploads it with request code
 * 1002; onActivityResult then copies the file key back and finishes the base submit.
 * mIsPlayingServerAudio, set by the player callbacks, lets a new recording stop playback, and
 * starting playback stops a recording.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import com.czt.mp3recorder.Mp3Converter;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.media.audio.widget.MediaPlayCallback;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.RequireView;

public class DoHomeworkSpokenQuestionFragment extends BaseDoHomeworkQuestionFragment implements MediaPlayCallback {
    AudioImageIconView mAudioViewNormal;
    AudioImageIconView mAudioViewSlow;
    VoiceAnalysisLayout mVoiceAnalysisLayout;

    /**
     * Set true in onStarted and false in onStopped; doAction reads it to decide whether the two
     * players must be stopped before recording.
     */
    private boolean mIsPlayingServerAudio;//是否播放服务端的音频
    /**
     * These three event names are dispatched by doAction; the success event expects a KeyValuePair
     * context.
     */
    public static final String ACTION_START_RECORD = "ACTION_START_RECORD";//开始录音
    public static final String ACTION_ANALYSIS_SUCCESS = "ACTION_ANALYSIS_SUCCESS";
    public static final String ACTION_ANALYSIS_FAIL = "ACTION_ANALYSIS_FAIL";

    /**
     * The index, work id, answer id and serializable user answer go into the fragment arguments,
     * which Android keeps across fragment recreation.
     */
    public static DoHomeworkSpokenQuestionFragment newInstance(int questionIndex, String questionWorkId, String answerId, UserAnswer answer) {
        DoHomeworkSpokenQuestionFragment fragment = new DoHomeworkSpokenQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        bundle.putString("PARAM_QUESTION_WORK_ID", questionWorkId);
        bundle.putString("PARAM_ANSWER_ID", answerId);
        bundle.putSerializable("PARAM_USER_ANSWER", answer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initFragmentViews() {
        // With attachToRoot true, inflate returns mSvContainer itself, so the later findViewById
        // calls search the container that now holds the inflated layout.
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_spoken_question, mSvContainer, true);
        mRequireView = (RequireView) mFragmentView.findViewById(R.id.ll_require_homework);
        mVoiceAnalysisLayout = (VoiceAnalysisLayout) mFragmentView.findViewById(R.id.fl_homeworkQuestion_voiceAnalysis);
        mAudioViewNormal = (AudioImageIconView) mFragmentView.findViewById(R.id.audio_normal_homework);
        mAudioViewSlow = (AudioImageIconView) mFragmentView.findViewById(R.id.audio_slow_homework);

        // Both players report to this fragment, so either player starting or stopping updates
        // mIsPlayingServerAudio.
        mAudioViewNormal.setMediaPlayCallback(this);
        mAudioViewSlow.setMediaPlayCallback(this);
    }

    @Override
    protected void onQuestionFetched() {
        initUserAnswer();
        bindServerData();
    }

    private void initUserAnswer() {
        // Cleared first so a second fetch does not leave an older audio next to the restored one;
        // with no saved audio URL the list stays empty and the score is left unchanged.
        mUserAnswer.answerAudioList.clear();
        if (!TextUtils.isEmpty(mQuestion.getAnswertAudioUrl())) {
            //使用历史答案
            M_Resource res = ResourceUtils.fromAudioUrl(mQuestion.getAnswertAudioUrl(), mQuestion.getAnswertAudioDuration());
            res.setFileKey(mQuestion.getAnswertAudioKey());
            res.setAudioTime(ConvertUtil.toLong(mQuestion.getAnswertAudioDuration()));
            res.setUrl(mQuestion.getAnswertAudioUrl());
            mUserAnswer.answerAudioList.add(res);
            mUserAnswer.score = mQuestion.getScore();
        }
    }


    /**
     * May run before the views exist; the listener is stored and attached again in bindServerData,
     * but only for non-parent accounts.
     */
    public void setVoiceAnalysisListener(VoiceAnalysisLayout.IVoiceAnalysisListener voiceAnalysisListener) {
        mVoiceAnalysisListener = voiceAnalysisListener;
        if (mVoiceAnalysisLayout != null) {
            mVoiceAnalysisLayout.setAnalysisListener(mVoiceAnalysisListener);
        }
    }

    VoiceAnalysisLayout.IVoiceAnalysisListener mVoiceAnalysisListener;

    @Override
    public void onPause() {
        // Stops any recording or playback in the analysis layout before the fragment pauses, so
        // audio does not keep running in the background.
        mVoiceAnalysisLayout.stopRecordAndPlay();
        super.onPause();
    }

    private void bindServerData() {
        mAudioViewNormal.bindData(mQuestion.getAudioUrl());
        // Same question audio as the normal player, bound with a 0.7f factor for the slow player.
        mAudioViewSlow.bindData(mQuestion.getAudioUrl(), 0.7f);
        mRequireView.bindDataRes(null, mQuestion.getItemContent(), null, null, null, mQuestion.getItemFiles());

        // With no saved answer the layout gets state 0, the same state the failure event restores;
        // otherwise the saved best level and result are shown.
        if (TextUtils.isEmpty(mQuestion.getAnswertAudioUrl())) {
            mVoiceAnalysisLayout.changeUI(0);
        } else {
            //history 历史 showResult
            mVoiceAnalysisLayout.setBestScore(QuestionUtils.getVoiceAnalysisScoreByLevel(mQuestion.getScoreLevel()));
            String scoreLevel = mQuestion.getLastScoreLevel();
            // Falls back to the overall score level when no last level is stored, e.g. level 3
            // becomes "3" and toInt turns it back into 3.
            scoreLevel = TextUtils.isEmpty(scoreLevel) ? "" + mQuestion.getScoreLevel() : scoreLevel;
            mVoiceAnalysisLayout.showResult(QuestionUtils.getVoiceAnalysisScoreByLevel(ConvertUtil.toInt(scoreLevel)), mQuestion.getAnswertAudioUrl());
        }

        // Parent accounts get recording disabled with a message and never receive the analysis
        // listener.
        if (LoginManager.getInstance().isParent()) {
            mVoiceAnalysisLayout.disableRecord(true, "家长端仅可查看，请督促孩子练习");
        } else {
            mVoiceAnalysisLayout.setAnalysisListener(mVoiceAnalysisListener);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002:
                // Only the first uploaded key is copied, onto the first answer audio; calling
                // super.submitQuestion skips this class's recording and upload checks, so the
                // submit is not started again.
                if (resultCode == Activity.RESULT_OK) {
                    List<M_Resource> uploadedResources = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(uploadedResources)) {
                        mUserAnswer.answerAudioList.get(0).setFileKey(uploadedResources.get(0).getFileKey());
                    }

                    mParent.uploadResult(mQuestionIndex, true);
                    super.submitQuestion();

                } else {
                    mParent.uploadResult(mQuestionIndex, false);
                }
                break;
        }
    }

    @Override
    public void submitQuestion() {
        // Stopping the recording hands the audio over to analysis, and this call returns without
        // submitting anything.
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();//停止，触发
            return;
        }
        // Only the first audio is converted; if convert() fails the original path is uploaded
        // unchanged.
        if (!ResourceUtils.isAllResUpload(mUserAnswer.answerAudioList)) {
            //convert to mp3
            Mp3Converter converter = new Mp3Converter(mUserAnswer.answerAudioList.get(0).getAvailablePathOrUrl());

            if (converter.convert()) {
                mUserAnswer.answerAudioList.get(0).setPath(converter.getOutputPath());
            }

            SimpleUploadActivity.from(this)
                    .firstList(mUserAnswer.answerAudioList)
                    .requestCode(1002)
                    .go();

            // Marks this question as uploading; the result is reported to the parent from
            // onActivityResult for request 1002.
            mParent.markUpload(mQuestionIndex);
        } else {
            super.submitQuestion();
        }
    }

    /**
     * 接受事件
     *
     * @param eventName
     * @param context   有时候context需要转型
     */
    @Override
    public boolean doAction(String eventName, Object context) {
        // Each event, handled or not, is also passed to the base doAction at the end.
        switch (eventName) {
            case ACTION_START_RECORD:
                if (mVoiceAnalysisLayout != null) {
                    // Both players are stopped only when a server audio is playing; state 1 then
                    // switches the layout to recording.
                    if (mIsPlayingServerAudio) {
                        mAudioViewSlow.stop();
                        mAudioViewNormal.stop();
                    }
                    mVoiceAnalysisLayout.changeUI(1);
                }
                break;
            case ACTION_ANALYSIS_SUCCESS:
                // The pair carries the score text as key and the recorded file path as value; any
                // other context is handled as a failed analysis.
                if (mVoiceAnalysisLayout != null && context instanceof KeyValuePair) {
                    KeyValuePair pair = (KeyValuePair) context;
                    int score = ConvertUtil.toInt(pair.getKey());
                    String audioPath = pair.getValue();
                    mVoiceAnalysisLayout.showResult(score, audioPath);

                    String bestId = mVoiceAnalysisLayout.getBestScore();
                    //保存最高分
                    if (TextUtils.isEmpty(bestId) || QuestionUtils.getLevelByScore(score).compareToIgnoreCase(bestId) < 0) {
                        mVoiceAnalysisLayout.setBestScore(QuestionUtils.getLevelByScore(score));
                    }

                    // The new recording replaces any earlier answer audio, with the layout's
                    // record duration as its length, and the answer is handed to the parent.
                    mUserAnswer.score = score;
                    mUserAnswer.answerAudioList.clear();
                    mUserAnswer.answerAudioList.add(ResourceUtils.fromAudioPath(audioPath, String.valueOf(mVoiceAnalysisLayout.getRecordDuration())));
                    mParent.putUserAnswer(mUserAnswer);
                } else {
                    // The recursive call shows the failure toast and resets the layout, so the
                    // base doAction runs twice: once for the failure and once for this event.
                    doAction(ACTION_ANALYSIS_FAIL, null);
                }
                break;
            case ACTION_ANALYSIS_FAIL:
                ToastUtil.xToast("评测失败，请重试");
                if (mVoiceAnalysisLayout != null) {
                    mVoiceAnalysisLayout.changeUI(0);
                }
                break;
        }
        return super.doAction(eventName, context);
    }

    @Override
    public void onStarted(View view) {
        // Starting a question audio stops a running recording, so the two never overlap.
        mIsPlayingServerAudio = true;
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
        }
    }

    @Override
    public void onStopped(View view) {
        mIsPlayingServerAudio = false;
    }
}
