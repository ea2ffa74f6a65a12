/*
 * Drives a voice-evaluation widget through three display states (idle, recording, result), and
 * changeUI is the only method that assigns mCurrentState. Tapping the trigger icon asks for
 * record-audio permission and then calls the IVoiceAnalysisListener to start or stop recording,
 * depending on the state at that moment. During recording, a wave helper and a count timer run and
 * the time text is updated. showResult stores the recording path and switches to the result state,
 * which stops both tasks and measures the recording duration. Tapping the "my recording" entry
 * plays that file through XLAudioController with this view as listener. Its onMediaStart and
 * onMediaStop callbacks switch the play icon, run a ValueAnimator over the progress bar and set
 * the remaining-time text.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ValueAnimator;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLCountTimer;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.widget.wave.MultiRoundRectWaveHelper;
import net.fenrezo.android.ui.widget.wave.MultiRoundRectWaveView;

/**
 * 语音测评控件，需配合其他拓展使用，如录音，录音播放等
 */
public class VoiceAnalysisLayout extends FrameLayout implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener, IAudioControllerListener {

    /**
     * Shared range for the wave helper and the playback progress animator, which runs from 0 to
     * this value; it matches the literal 1000 given to the progress bar.
     */
    private static final int MAX_VALUE = 1000;

    //播放控制图标
    private CustomPlayIconView mPlayIconView;
    private TextView mTvBestScore;
    private TextView mTvCurScore;

    private RoundProgressBar mPbRecordProgress;
    //时长显示
    private LinearLayout mLlCostTimeContainer;
    //播放声音图标
    private ImageView mIvPlaySoundIcon;
    private LinearLayout mLlCurScoreContainer;
    private FrameLayout mLlPlaySoundContainer;
    //录音波浪图标
    private MultiRoundRectWaveHelper mRectWaveHelper;

    private TextView mTvRecordNotify;
    private TextView mTvPassedTime;
    private TextView mTvRecordPlayNotify;

    /**
     * Set with SystemClock.elapsedRealtime() on entering recording, so changes to the wall clock
     * do not affect the measured duration.
     */
    private long mRecordStartTime;
    /**
     * Zero while idle or recording. On entering the result state it is the time since recording
     * began: a start at 50,000 ms and a result at 62,500 ms give 12,500.
     */
    private long mRecordDuration;
    private XLCountTimer mXLCountTimer;

    private String mRecordFilePath;
    /**
     * Set to true only in onMediaStart and to false only in onMediaStop, so it follows the audio
     * controller's callbacks rather than calls to startPlay.
     */
    private boolean mIsRecordPlaying;

    //显示数字形式的成绩
    private boolean mShowNumberScore;
    //当前状态：空闲、录音中、显示结果
    private int mCurrentState = STATE_IDLE;
    /**
     * Null or empty hides the best-score text instead of showing an empty label.
     */
    private String mBestScore;
    //录音播放进度动画
    private ValueAnimator mProgressAnim;
    //录音控制回调
    private IVoiceAnalysisListener mAnalysisListener;
    /**
     * Checked only when the trigger icon is clicked; a true value returns before any permission
     * request or listener call.
     */
    private boolean mDisableRecord;
    private String mDisableRecordNotify;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_RESULT = 2;

    public VoiceAnalysisLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public VoiceAnalysisLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VoiceAnalysisLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this FrameLayout and binds its child views. Clicks on the trigger
     * icon and on the "my recording" container both go to onClick.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voice_analysis_layout, this);
        mPlayIconView = findViewById(R.id.vw_voiceAnalysis_triggerIcon);
        mTvBestScore = findViewById(R.id.tv_voiceAnalysis_bestScore);
        mTvCurScore = findViewById(R.id.tv_voiceAnalysis_curScore);
        mPbRecordProgress = findViewById(R.id.vw_voiceAnalysis_progress);
        mPbRecordProgress.bindProgress(0, 1000);
        mLlCostTimeContainer = findViewById(R.id.ll_voiceAnalysis_costTimeContainer);
        mLlCurScoreContainer = findViewById(R.id.ll_voiceAnalysis_curScoreContainer);
        mLlPlaySoundContainer = findViewById(R.id.fl_voiceAnalysis_playSoundContainer);
        mIvPlaySoundIcon = findViewById(R.id.iv_voiceAnalysis_playSound);

        mTvRecordNotify = findViewById(R.id.tv_voiceAnalysis_recordNotify);
        mTvPassedTime = findViewById(R.id.tv_voiceAnalysis_costTime);
        mTvRecordPlayNotify = findViewById(R.id.tv_voiceAnalysis_recordTime);
        MultiRoundRectWaveView leftRoundRectWaveView = findViewById(R.id.view_voiceAnalysis_LeftSpeakWave);
        MultiRoundRectWaveView rightRoundRectWaveView = findViewById(R.id.view_voiceAnalysis_rightSpeakWave);
        // The helper drives the left and right wave views together. It is started on entering
        // recording and stopped by stopTask.
        mRectWaveHelper = new MultiRoundRectWaveHelper(6, MAX_VALUE, leftRoundRectWaveView, rightRoundRectWaveView);
        ViewUtil.singleClick(mPlayIconView, this);
        mXLCountTimer = new XLCountTimer() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer's value is formatted as minutes and seconds into the time text while
                // recording.
                mTvPassedTime.setText(DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(millisUntilFinished));
            }
        };
        // One animator is reused for every playback. Its duration is set to the audio length in
        // onMediaStart, and each frame pushes the current value to the progress bar.
        mProgressAnim = new ValueAnimator();
        mProgressAnim.setIntValues(0, MAX_VALUE);
        mProgressAnim.addUpdateListener(this);
        mLlPlaySoundContainer.setOnClickListener(this);
    }

    /**
     * Affects only later calls to showResult(int, String); text already shown is not changed.
     */
    public void showNumberScore(boolean showNumberScore) {
        mShowNumberScore = showNumberScore;
    }

    public void setAnalysisListener(IVoiceAnalysisListener analysisListener) {
        mAnalysisListener = analysisListener;
    }

    /**
     * 控制“我的录音”播放入口是否可见
     */
    public void changeMyRecordVisible(boolean show) {
        mLlPlaySoundContainer.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    //显示结果
    public void showResult(int score, String recordPath) {
        // With number mode on, a score of 85 is shown as "85". Otherwise the score is turned into
        // a level string by QuestionUtils.
        String result;
        if (mShowNumberScore) {
            result = score + "";
        } else {
            result = QuestionUtils.getLevelByScore(score);
        }
        showResult(result, recordPath);
    }

    public void showResult(String result, String recordPath) {
        mTvCurScore.setText(result);
        mRecordFilePath = recordPath;
        changeMyRecordVisible(!TextUtils.isEmpty(mRecordFilePath));
        changeUI(STATE_RESULT);
    }

    /**
     * INVISIBLE rather than GONE keeps the label's space in the layout, so other views do not
     * shift when a best score appears.
     */
    private void refreshBestScoreVisible() {
        if (TextUtils.isEmpty(mBestScore)) {
            mTvBestScore.setVisibility(INVISIBLE);
        } else {
            mTvBestScore.setVisibility(VISIBLE);
        }
    }

    public String getBestScore() {
        return mBestScore;
    }

    /**
     * 历史最佳成绩
     *
     * @param bestScore 可为null
     */
    public void setBestScore(String bestScore) {
        // With a null or empty value the old text stays in place, but refreshBestScoreVisible
        // hides it.
        mBestScore = bestScore;
        refreshBestScoreVisible();
        if (!TextUtils.isEmpty(mBestScore)) {
            mTvBestScore.setText("历史最佳成绩：" + mBestScore);
        }
    }

    public void setBestScoreLevel(int bestScore) {
        String bestScoreStr = QuestionUtils.getLevelByScore(bestScore);
        setBestScore(bestScoreStr);
    }

    /**
     * The toast text is stored here and shown when a click is refused.
     */
    public void disableRecord(boolean disableRecord, String toast) {
        this.mDisableRecord = disableRecord;
        this.mDisableRecordNotify = toast;
    }

    /**
     * Stops only the wave animation and the count timer; playback and the host's recording are not
     * touched here.
     */
    private void stopTask() {
        if (mRectWaveHelper != null) {
            mRectWaveHelper.stop();
        }
        if (mXLCountTimer != null) {
            mXLCountTimer.stop();
        }
    }

    /**
     * Sets the state first, so isRecording reflects the new state even while the views below are
     * being updated. Any value other than the two known states takes the idle layout but is still
     * stored as given.
     */
    public void changeUI(int state) {
        mCurrentState = state;
        switch (state) {
            case STATE_RECORDING:
                // Playback is stopped before recording starts, so the user's earlier recording
                // does not play over the new one.
                stopPlay();
                mTvBestScore.setVisibility(INVISIBLE);
                mRecordStartTime = SystemClock.elapsedRealtime();
                mRecordDuration = 0;
                mLlCurScoreContainer.setVisibility(GONE);
                mLlPlaySoundContainer.setVisibility(GONE);
                mLlCostTimeContainer.setVisibility(VISIBLE);
                // Reset so that a previous recording's time is not briefly shown before the
                // timer's first tick.
                mTvPassedTime.setText("00:00");
                mRectWaveHelper.start();
                mXLCountTimer.start();
                mTvRecordNotify.setVisibility(INVISIBLE);
                mPlayIconView.changeToRect();
                break;
            case STATE_RESULT:
                refreshBestScoreVisible();
                // Duration is taken here, when recording ends, from the start time set on entering
                // recording.
                mRecordDuration = SystemClock.elapsedRealtime() - mRecordStartTime;
                mLlCurScoreContainer.setVisibility(VISIBLE);
                mLlPlaySoundContainer.setVisibility(VISIBLE);
                mLlCostTimeContainer.setVisibility(GONE);
                stopTask();
                mTvRecordNotify.setVisibility(VISIBLE);
                mPlayIconView.changeToCircle();
                break;
            // Clears the duration and hides the score, playback and timer areas, returning the
            // icon to its circle form.
            case STATE_IDLE:
            default:
                refreshBestScoreVisible();
                mRecordDuration = 0;
                mLlCurScoreContainer.setVisibility(GONE);
                mLlPlaySoundContainer.setVisibility(GONE);
                mLlCostTimeContainer.setVisibility(GONE);
                stopTask();
                mTvRecordNotify.setVisibility(VISIBLE);
                mPlayIconView.changeToCircle();
                break;
        }
    }

    public long getRecordDuration() {
        return mRecordDuration;
    }

    /**
     * 停止录音和播放图标并释放资源
     */
    public void stopRecordAndPlay() {
        // Asks the host to stop only while recording, and expects the listener to have been set.
        // The state itself changes only when the host calls changeUI.
        if (mCurrentState == STATE_RECORDING) {
            mAnalysisListener.stopVoiceRecord();
        }
        stopTask();
        // Stops playback only when a playback has started and not yet reported a stop.
        if (mIsRecordPlaying) {
            stopPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the wave animation and timer when the view leaves the window. Recording and
        // playback are ended only through stopRecordAndPlay.
        stopTask();
        super.onDetachedFromWindow();
    }

    public boolean isRecording() {
        return mCurrentState == STATE_RECORDING;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vw_voiceAnalysis_triggerIcon) {
            if (mDisableRecord) {
                ToastUtil.xToast(mDisableRecordNotify, "当前场景不需要录音");
                return;
            }
            // The state is read inside the callback, when permission is known, not at click time.
            // A denial leaves everything unchanged.
            XLPermissionHelper.requestRecordAudioPermission(this, new XLPermissionHelper.IPermissionCallBack() {
                @Override
                public void onResult(boolean hasPermission) {
                    if (!hasPermission) {
                        return;
                    }
                    if (mCurrentState == STATE_RECORDING) {
                        //正在录音
                        mAnalysisListener.stopVoiceRecord();
                    } else {
                        mAnalysisListener.startVoiceRecord();
                    }
                }
            });
        } else if (id == R.id.fl_voiceAnalysis_playSoundContainer) {
            //播放
            if (mIsRecordPlaying) {
                stopPlay();
            } else {
                startPlay();
            }
        }
    }

    /**
     * Unlike stopRecordAndPlay, asks the listener to stop whatever the current state.
     */
    public void stopRecord() {
        mAnalysisListener.stopVoiceRecord();
    }

    public interface IVoiceAnalysisListener {
        //录音开始
        void startVoiceRecord();

        //录音停止
        void stopVoiceRecord();
    }

    public void startPlay() {
        // No recording path means there is nothing to play, so the click does nothing.
        if (TextUtils.isEmpty(mRecordFilePath)) {
            return;
        }
        // This view is passed as the listener, so the media callbacks below update the play icon,
        // the progress bar and the time text.
        XLAudioController.getInstance().play(mRecordFilePath, this);
    }

    public void stopPlay() {
        // Called unconditionally from changeUI(STATE_RECORDING) and on the stop click.
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because the animator was given int values in initViews.
        Integer animatedValue = (Integer) animation.getAnimatedValue();
        mPbRecordProgress.setValue(animatedValue);
    }

    //region *****************************控制监听*********************************
    @Override
    public void onMediaStart() {
        mIvPlaySoundIcon.setImageResource(R.mipmap.xu_stop_middle_blue_circle);
        mPbRecordProgress.setVisibility(VISIBLE);
        mIsRecordPlaying = true;
        long audioDuration = XLAudioController.getInstance().getAudioDuration();
        // Clamped because ValueAnimator.setDuration throws IllegalArgumentException for a negative
        // duration.
        audioDuration = Math.max(audioDuration, 0);
        mProgressAnim.setDuration(audioDuration);
        mProgressAnim.start();
    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaTimeUpdate(int playedTime, int totalTime) {
        // Shows the time left: 3,000 ms played of 10,000 ms displays 7,000 ms as minutes and
        // seconds.
        mTvRecordPlayNotify.setText(DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(totalTime - playedTime));
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaStop() {
        // Restores the idle playback look and cancels the progress animation, whether the audio
        // ended or was stopped.
        mPbRecordProgress.setVisibility(GONE);
        mIvPlaySoundIcon.setImageResource(R.mipmap.xu_play_middle_blue_circle);
        mTvRecordPlayNotify.setText("我的录音");
        mIsRecordPlaying = false;
        mProgressAnim.cancel();
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        // The lifecycle owner is derived from this view's context and handed to the audio
        // controller.
        return ContextUtil.getLifeCircleOwner(getContext());
    }
    //endregion
}
