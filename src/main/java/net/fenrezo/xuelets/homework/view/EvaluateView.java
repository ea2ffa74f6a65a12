/*
 * Provides a spoken-answer evaluation panel: a record button captures audio, the scoring engine
 * grades it, and the panel then shows a letter grade and a playback control for that take. When a
 * press is accepted, a PCM listener is attached to the button's recorder, so the same audio stream
 * feeds AIEngineRecordHelper, which answers through onResult or onError. bindData sets the
 * reference text that each recording session sends to the engine; until then null is sent. After
 * an engine error the score area becomes a retry button that resubmits buffered PCM through a
 * PCMDataHelper, which exists only between addRetryRecorderHelper and removeRetryRecorderHelper.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.media.XLSlowVoicePlayer;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.englishjudge.AIEngineRecordHelper;
import net.fenrezo.android.englishjudge.PCMDataHelper;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.media.audio.widget.RecordButtonView;
import net.fenrezo.android.media.audio.widget.VoiceLineView;
import net.fenrezo.xuelets.homework.R;

public class EvaluateView extends LinearLayout implements View.OnClickListener, AIEngineRecordHelper.OnResultCallbackListener {

    TextView mTvPreviousScore;
    RecordButtonView mRecordButtonView;
    LinearLayout mLlRecord;
    TextView mTvRecordLabel;
    VoiceLineView mVoiceLineView;
    LinearLayout mLlScore;
    TextView mTvScore;
    TextView mTvScoreLab;
    LinearLayout mLlPlay;
    AudioImageIconView mAudioView;

    /**
     * Receives the recorded file and the score; each callback checks for null, so events are
     * dropped when no listener is set.
     */
    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public EvaluateView(Context context) {
        this(context, null);
    }

    public EvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    private void initView() {
        // Inflates into this view itself, so the findViewById calls below resolve children of that
        // layout.
        inflate(getContext(), R.layout.view_spoken_evaluate, this);
        mTvPreviousScore = (TextView) findViewById(R.id.tv_previous_score_evaluate);
        mLlRecord = (LinearLayout) findViewById(R.id.ll_record_evaluate);
        mRecordButtonView = (RecordButtonView) findViewById(R.id.record_evaluate);
        mTvRecordLabel = (TextView) findViewById(R.id.tv_record_label_evaluate);
        mVoiceLineView = (VoiceLineView) findViewById(R.id.voice_line_evaluate);
        mLlScore = (LinearLayout) findViewById(R.id.ll_score_evaluate);
        mTvScore = (TextView) findViewById(R.id.tv_score_evaluate);
        mTvScoreLab = (TextView) findViewById(R.id.tv_score_label_evaluate);
        mLlPlay = (LinearLayout) findViewById(R.id.ll_play_evaluate);
        mAudioView = (AudioImageIconView) findViewById(R.id.audio_play_evaluate);


        mAudioView.setRippleRadius(DisplayUtil.dip2px(18.0F));
        UIUtils.trySetRippleBg(mRecordButtonView, R.drawable.selector_transparent_gray_circle);

        // Parent accounts get a disabled record button, so they cannot start a recording here.
        if (LoginManager.getInstance().isParent()) {
            mRecordButtonView.setEnabled(false);
        }


    }

    private void initListener() {
        mAIEngineRecordHelper = AIEngineRecordHelper.getInstance();
        mRecordButtonView.setListener(new RecordButtonView.Listener() {
            @Override
            public boolean onPressStartBtn() {
                // Clears the retry click first, so a press refused by the engine check below
                // leaves no retry active from an earlier take.
                mLlScore.setOnClickListener(null);
                if (!AIEngineRecordHelper.getInstance().isInitComplete()) {
                    ToastUtil.shortShow(getContext(), "引擎正在初始化，请重试");
                    // The false return reports the press as not accepted, and no PCM listener is
                    // registered for it.
                    return false;
                }
                // Enables the score area click so that onClick can offer a retry if this take's
                // scoring fails; onResult turns it off again.
                mLlScore.setOnClickListener(EvaluateView.this);
                // A new listener is added on every accepted press; it removes itself in
                // stopRecord, so listeners do not pile up across takes.
                mRecordButtonView.getMediaRecordUtil().getMp3Recorder().addPCMDataListener(new MP3Recorder.PCMDataListener() {
                    @Override
                    public void startRecord() {
                        // Opens an engine session against the current reference text; the engine
                        // reports back to this view's onResult or onError.
                        mAIEngineRecordHelper.startRecord(mRefText, EvaluateView.this);
                    }

                    @Override
                    public void stopRecord() {
                        mAIEngineRecordHelper.stopRecord();
                        //录音结束后移除本次注册的监听
                        mRecordButtonView.getMediaRecordUtil().getMp3Recorder().removePCMDataListener(this);
                    }

                    @Override
                    public void onData(byte[] main_buffer, int ret_size) {
                        // Passes each raw buffer, of which ret_size bytes are filled, to the
                        // engine while recording.
                        mAIEngineRecordHelper.onRecordingData(main_buffer, ret_size);
                    }
                });
                return true;
            }


            @Override
            public void onStart() {
                // Stops any other audio first, so playback does not run during the new take.
                XLAudioController.getInstance().stopAndRelease();
                XLSlowVoicePlayer.getInstance().stop();
                mVoiceLineView.setVisibility(VISIBLE);
                mTvRecordLabel.setVisibility(INVISIBLE);
                // Hides the old score and playback while the new take is being recorded.
                setResultVisible(false);
            }

            @Override
            public void onStop(String path, boolean canceled) {
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvRecordLabel.setVisibility(VISIBLE);
                // A cancelled take keeps the result area hidden, yet the listener below is still
                // told about the path.
                if (!canceled) {
                    mAudioView.bindData(path);
                    setResultVisible(true);
                }
                if (mListener != null) {
                    mListener.onRecorded(path, mRecordButtonView.getRecordTime());
                }
            }

            @Override
            public void onRecording(int recordingTime) {
                // Uses integer division for the level, e.g. 700 gives 50 and 13 gives 0.
                mVoiceLineView.setVolume(recordingTime / 14);
            }
        });
    }

    /**
     * A non-empty url means there is an earlier submission; previousScore is a level code (see
     * getLevelByLevelInt), not a numeric score, and it fills both the grade and the previous-score
     * label.
     */
    public void bindData(String refText, String url, int previousScore) {
        mRefText = refText;
        if (!TextUtils.isEmpty(url)) {
            setResultVisible(true);
            mAudioView.bindData(url);
            mTvScore.setText(getLevelByLevelInt(previousScore));
            mTvPreviousScore.setText(String.format("上次成绩：%s", getLevelByLevelInt(previousScore)));
        } else {
            mTvPreviousScore.setText("");
            setResultVisible(false);
        }
    }

    /**
     * Returns the last engine score, or 0 if onResult has not been called.
     */
    public int getScore() {
        return mScore;
    }

    public boolean isRecording() {
        return mRecordButtonView != null && mRecordButtonView.isRecording();
    }

    private void setResultVisible(boolean visible) {
        mLlScore.setVisibility(visible ? VISIBLE : INVISIBLE);
        mLlPlay.setVisibility(visible ? VISIBLE : INVISIBLE);

        // The previous-score label is shown and hidden together with the result area.
        mTvPreviousScore.setVisibility(!visible ? INVISIBLE : VISIBLE);
    }

    private String mRefText;
    private int mScore;
    private AIEngineRecordHelper mAIEngineRecordHelper;
    private PCMDataHelper mPCMDataHelper;

    @Override
    public void onResult(int score, String json) {
        // Stores the score, shows its grade, turns off the retry click and clears the retry icon
        // from an earlier error.
        mScore = score;
        mTvScore.setText(getLevelByScore(score));
        mTvScoreLab.setText("评测得分");
        mLlScore.setOnClickListener(null);
        mTvScore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (mListener != null) {
            mListener.onScored(score);
        }
    }

    @Override
    public void onError() {
        mLlScore.setOnClickListener(EvaluateView.this);
        mTvScoreLab.setText("重新上传");
        mTvScore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_green_retry, 0, 0, 0);
        mTvScore.setText("");
    }

    private String getLevelByScore(int score) {
        // A needs more than 85, so 85 gives B, 70 gives B, 69 gives C and 54 gives D.
        return score > 85 ? "A" : score >= 70 ? "B" : score >= 55 ? "C" : "D";
    }

    /**
     * Maps a stored level code to a letter: 1 gives A, 2 gives B, 3 gives C, and any other value,
     * such as 0, gives D.
     */
    private String getLevelByLevelInt(int score) {
        switch (score) {
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            default:
                return "D";
        }
    }

    public void addRetryRecorderHelper() {
        // Attaches at most one helper; it listens to the recorder alongside each take's listener
        // and keeps data for reUpload.
        if (mPCMDataHelper == null) {
            mPCMDataHelper = new PCMDataHelper();
            mRecordButtonView.getMediaRecordUtil().getMp3Recorder().addPCMDataListener(mPCMDataHelper);
        }
    }

    public void removeRetryRecorderHelper() {
        // Does nothing when no helper is attached.
        if (mPCMDataHelper != null) {
            mRecordButtonView.getMediaRecordUtil().getMp3Recorder().removePCMDataListener(mPCMDataHelper);
            mPCMDataHelper = null;
        }
    }

    public void stop() {
        mRecordButtonView.stop();
    }

    @Override
    public void onClick(View v) {
        if (v == mLlScore) {
            // Retries only when a helper is attached and reUpload returns true; the click is then
            // turned off until onResult or onError runs again.
            if (mPCMDataHelper != null && mPCMDataHelper.reUpload(mRefText)) {
                mLlScore.setOnClickListener(null);
                mTvScoreLab.setText("评测得分");
                mTvScoreLab.setTextColor(0xFF757575);
                mTvScore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                ToastUtil.shortShow(getContext(), "重试失败，请尝试重新录音!");
            }

        }
    }

    public interface Listener {
        /**
         * duration comes from RecordButtonView.getRecordTime; this is called for cancelled takes
         * too.
         */
        void onRecorded(String path, long duration);

        void onScored(int score);
    }


}
