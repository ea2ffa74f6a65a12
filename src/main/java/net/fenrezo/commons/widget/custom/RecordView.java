/*
 * A LinearLayout that runs a record-then-play-back cycle driven by a five-state machine held in
 * mRecordWrapperStatus. Clicks on the round progress button only start or stop the shared recorder
 * and player singletons. Most state changes happen in the callbacks those singletons send back,
 * each of which calls updateUI to set label visibility and then recolor and reshape the button's
 * center pattern. Callbacks arrive only between bindListener and removeListener. A raw score from
 * the evaluation helper becomes a grade in recordResult, while the grade label shown comes from
 * setEvaluateResult.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.commons.tools.media.AIEngineRecordHelper;
import net.fenrezo.commons.tools.media.MediaRecordUtil;
import net.fenrezo.android.common.media.XLAudioController;

public class RecordView extends LinearLayout implements View.OnClickListener
        , AIEngineRecordHelper.OnResultCallbackListener
        , MediaRecordUtil.RecorderStatusListener
        , XLAudioController.IXLAudioListener {


    /**
     * Forty seconds in milliseconds, passed to the recorder as its limit and used by
     * recordKeepTime to work out the remaining time.
     */
    private static final int MAX_RECORD_TIME = 40 * 1000;

    private CircleProgressButton mCircleProgressButton;
    private TextView mTvReRecord;
    private TextView mTvPlayRecord;
    private TextView mTvEvaluateResult;
    private VoiceLineView mVoiceLineView;

    private MediaRecordUtil mMediaRecordUtil;
    private XLAudioController mXLAudioController;
    private AIEngineRecordHelper mAIEngineRecordHelper;
    private String mRecordFilePath;
    private RecordListener mRecordListener;
    /**
     * Starts in RECORD, so the first button click starts a recording.
     */
    private RecordWrapperStatus mRecordWrapperStatus = RecordWrapperStatus.RECORD;
    /**
     * Bound to the main looper so onVolume can touch the voice line view from whichever thread
     * calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * File played back: set to the record file when recording starts, or set from outside through
     * setPlayPath.
     */
    private String mPlayPath;
    /**
     * Displayed grade, where 0 means none: a nonzero value hides the re-record label and shows the
     * grade label, and values above 2 turn the colors red.
     */
    private int mEvaluateResult = 0;
    /**
     * False from startRecord until a score arrives or setEvaluateResult or setPlayPath is called;
     * while false, MEDIA_STOP shows the uploading text instead of the play prompt.
     */
    private boolean mIsRequestFinished = true;
    // 评测结果 A B C D
    private int recordResult = 0;

    public RecordView(Context context) {
        super(context);
        init();
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors funnel here; listeners on the singletons are not registered here but
     * in bindListener.
     */
    private void init() {
        inflate(getContext(), R.layout.view_record, this);
        mCircleProgressButton = (CircleProgressButton) findViewById(R.id.btn_record_control);
        mTvReRecord = (TextView) findViewById(R.id.tv_re_record);
        mVoiceLineView = (VoiceLineView) findViewById(R.id.v_voice_line);
        mTvPlayRecord = (TextView) findViewById(R.id.tv_play_record);
        mTvEvaluateResult = (TextView) findViewById(R.id.tv_evaluate_result);

        mCircleProgressButton.setOnClickListener(this);
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        mTvReRecord.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvReRecord, R.drawable.selector_transparent_gray_circle);
        // Default output file in the voice cache; setRecordFilePath only takes effect at the next
        // startRecord.
        mRecordFilePath = CacheFileUtils.getVoiceCachePath("temp.mp3");
        mIsRequestFinished = true;

        mXLAudioController = XLAudioController.getInstance();
        mAIEngineRecordHelper = AIEngineRecordHelper.getInstance();
        updateUI();
    }

    public void setRecordFilePath(String recordFilePath) {
        mRecordFilePath = recordFilePath;
    }


    public void setStandardText(String standard) {
        mAIEngineRecordHelper.setRefText(standard);
    }

    /**
     * Registers this view with the player, the scorer and the recorder; pair each call with
     * removeListener so the singletons stop calling a view that is gone.
     */
    public void bindListener() {
        mXLAudioController.setListener(this);
        mAIEngineRecordHelper.setOnResultCallbackListener(this);
        mMediaRecordUtil.setRecorderStatusListener(this);
    }

    public void removeListener() {
        mMediaRecordUtil.setRecorderStatusListener(null);
        mXLAudioController.setListener(null);
        mAIEngineRecordHelper.setOnResultCallbackListener(null);
    }

    /**
     * Touches only visibility, text and progress for the current state, then always refreshes the
     * center pattern, so call it after every change to mRecordWrapperStatus or mEvaluateResult.
     */
    public void updateUI() {
        switch (mRecordWrapperStatus) {
            case RECORD:
                mCircleProgressButton.setProgress(0);
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvReRecord.setVisibility(GONE);
                mTvEvaluateResult.setVisibility(INVISIBLE);
                mTvPlayRecord.setVisibility(VISIBLE);
                mTvPlayRecord.setText("点击录音");
                break;
            case RECORD_ING:
                mCircleProgressButton.setProgress(0);
                mVoiceLineView.setVisibility(VISIBLE);
                mTvReRecord.setVisibility(GONE);
                mTvPlayRecord.setVisibility(INVISIBLE);

                mTvEvaluateResult.setVisibility(INVISIBLE);
                break;
            case PREPARE_ING:
                mCircleProgressButton.setProgress(0);
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvReRecord.setVisibility(mEvaluateResult == 0 ? VISIBLE : GONE);
                mTvPlayRecord.setVisibility(VISIBLE);
                mTvPlayRecord.setText("准备中..");
                mTvEvaluateResult.setVisibility(mEvaluateResult == 0 ? INVISIBLE : VISIBLE);
                break;
            case MEDIA_STOP:
                // The ring is drawn full once a recording or playback has ended.
                mCircleProgressButton.setProgress(mCircleProgressButton.getMax());
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvReRecord.setVisibility(mEvaluateResult == 0 ? VISIBLE : GONE);
                mTvPlayRecord.setVisibility(VISIBLE);
                mTvEvaluateResult.setVisibility(mEvaluateResult == 0 ? INVISIBLE : VISIBLE);
                mTvPlayRecord.setText(mIsRequestFinished ? "点击播放" : "正在上传中...");
                break;
            case MEDIA_PLAY:
                mCircleProgressButton.setProgress(0);
                mVoiceLineView.setVisibility(VISIBLE);
                mTvReRecord.setVisibility(mEvaluateResult == 0 ? VISIBLE : GONE);
                mTvPlayRecord.setVisibility(INVISIBLE);
                mTvEvaluateResult.setVisibility(mEvaluateResult == 0 ? INVISIBLE : VISIBLE);
                break;
            default:
                break;
        }
        updateCenterPattern();
    }


    /**
     * Maps the score to grades 1 to 4: 86 gives 1, 85 and 70 give 2, 69 and 55 give 3, 54 gives 4.
     * Only recordResult changes; the grade label keeps mEvaluateResult.
     */
    @Override
    public void onResult(int score) {
        mIsRequestFinished = true;
        if (score > 85) {
            recordResult = 1;
        } else if (score >= 70) {
            recordResult = 2;
        } else if (score >= 55) {
            recordResult = 3;
        } else {
            recordResult = 4;
        }
        updateUI();
    }

    /**
     * True only when a score has arrived and the recording lasted at least 1000 ms.
     */
    public boolean onResult() {
        return recordResult != 0 && mMediaRecordUtil.getTotalDuration() >= 1000;
    }

    /**
     * Color defaults to blue; RECORD uses red; once a grade is set, playback and stopped states
     * use green for grades 1 and 2 and red for grades 3 and up. The shape codes go to the pattern
     * as they stand.
     */
    private void updateCenterPattern() {

        int shape;
        int colorId = R.color.color_record_view_blue;

        switch (mRecordWrapperStatus) {
            case RECORD:
                shape = 1;
                colorId = R.color.color_record_view_red;
                break;

            case MEDIA_PLAY:
            case PREPARE_ING:
                shape = 2;
                if (mEvaluateResult != 0) {
                    colorId = mEvaluateResult > 2 ? R.color.color_record_view_red : R.color.color_record_view_green;
                }
                break;

            case MEDIA_STOP:
                shape = 3;
                if (mEvaluateResult != 0) {
                    colorId = mEvaluateResult > 2 ? R.color.color_record_view_red : R.color.color_record_view_green;
                }
                break;

            case RECORD_ING:
                shape = 2;
                break;

            default:
                shape = 2;
                break;
        }

        mCircleProgressButton.getCurrentPattern().setColor(getResources().getColor(colorId));
        mCircleProgressButton.getCurrentPattern().setShape(shape);

        mCircleProgressButton.invalidate();
    }

    /**
     * The re-record label is handled apart from the button; for the button, the action depends on
     * the current state, and the new state is set later by the recorder or player callback.
     */
    @Override
    public void onClick(View view) {
        if (view == mTvReRecord) {
            reRecord();
        } else {
            switch (mRecordWrapperStatus) {
                case RECORD:
                    startRecord();
                    break;

                case RECORD_ING:
                    completeRecord();
                    break;

                case PREPARE_ING:
                    stopPlayRecord();
                    break;

                case MEDIA_STOP:
                    playRecord();
                    break;

                case MEDIA_PLAY:
                    stopPlayRecord();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns to the idle state without waiting for a callback, so the view reads RECORD even
     * while the player is still stopping.
     */
    public void reset() {
        stopPlayRecord();
        mEvaluateResult = 0;
        mCircleProgressButton.setProgress(0);
        mRecordWrapperStatus = RecordWrapperStatus.RECORD;
        updateUI();
    }

    /**
     * Clears the grade and goes straight into a new recording without passing through RECORD.
     */
    public void reRecord() {
        stopPlayRecord();
        mEvaluateResult = 0;
        startRecord();
    }

    // STOP_PLAY
    private void stopPlayRecord() {
        mXLAudioController.stop();
        updateUI();
    }

    // MEDIA_STOP -> MEDIA_PLAY
    private void playRecord() {
        // The player then reports onMediaPreparing and onMediaStart, which move the state to
        // PREPARE_ING and then MEDIA_PLAY.
        mXLAudioController.prepare(mPlayPath, true);

    }

    // RECORD_ING -> MEDIA_STOP
    private void completeRecord() {
        // The state leaves RECORD_ING only when the recorder reports STOPPING to onStatusChange.
        mMediaRecordUtil.stop();
    }

    /**
     * Stops whichever of the recorder or player is active; the resulting callbacks move the state
     * on.
     */
    public void onPause() {
        if (mRecordWrapperStatus == RecordWrapperStatus.RECORD_ING) {
            mMediaRecordUtil.stop();
        } else if (mRecordWrapperStatus == RecordWrapperStatus.MEDIA_PLAY ||
                mRecordWrapperStatus == RecordWrapperStatus.PREPARE_ING) {
            mXLAudioController.stop();
        }
    }

    // RECORD->RECORD_ING
    private void startRecord() {
        // Marks the score as pending so MEDIA_STOP shows the uploading text until onResult
        // arrives.
        mIsRequestFinished = false;
        mMediaRecordUtil.setRecordSource(mRecordFilePath);
        mMediaRecordUtil.setRecordMaxTime(MAX_RECORD_TIME);
        mMediaRecordUtil.prepare();
        mMediaRecordUtil.start(this);
        // Playback after this recording uses the same file the recorder wrote.
        mPlayPath = mRecordFilePath;
    }

    // 录音相关
    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus status) {
        switch (status) {
            case STARTED:
                if (mRecordListener != null) {
                    mRecordListener.onRecordStart(this);
                }
                mRecordWrapperStatus = RecordWrapperStatus.RECORD_ING;
                updateUI();
                break;

            case STOPPING:
                if (mRecordListener != null) {
                    mRecordListener.onRecordEnd(this);
                }

                // Recordings under one second are thrown away and the view goes back to RECORD
                // instead of MEDIA_STOP.
                if (mMediaRecordUtil.getTotalDuration() < 1000) {
                    Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                    mMediaRecordUtil.clearFilePath();
                    mRecordWrapperStatus = RecordWrapperStatus.RECORD;
                } else {
                    mRecordWrapperStatus = RecordWrapperStatus.MEDIA_STOP;

                }
                updateUI();
                break;
        }
    }

    @Override
    public void onVolume(final int volume) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The volume is divided by 100, and decibels are computed only when the ratio
                // exceeds 1: a volume of 1000 gives a ratio of 10 and 20 dB, while a volume of 50
                // or 100 gives 0.
                double minVolume = 1;
                double maxVolume = 100;

                double dbValue = 0;
                double ratioVolume = volume / maxVolume;
                if (ratioVolume > minVolume) {
                    dbValue = 20 * Math.log10(ratioVolume);
                }
                mVoiceLineView.setVolume((int) dbValue);

            }
        });
    }

    @Override
    public void onError(int codeReason) {
        // Only code 1 gives user feedback; other codes are ignored.
        switch (codeReason) {
            case 1:
                Toast.makeText(getContext(), "录音还在准备中,请稍等", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void recordKeepTime(long keepTime) {
        // Integer division makes the toast fire for any keepTime from 29001 to 30000 ms, where
        // 10000 to 10999 ms remain, so it can show once per callback in that window.
        long leftTime = MAX_RECORD_TIME - keepTime;
        if (leftTime / 1000 == 10) {
            Toast toast = Toast.makeText(getContext(), "还可以再说10秒", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, getMeasuredHeight());
            toast.show();
        }
    }


    public void release() {
        mMediaRecordUtil.stop();
    }

    public String getRecordResultString() {
        // Grade 1 gives "A" and 4 gives "D"; with no score yet, "D" is also returned.
        return recordResult == 0 ? "D" : String.valueOf((char) (recordResult + 'A' - 1));
    }

    public boolean isRecording() {
        return mRecordWrapperStatus == RecordWrapperStatus.RECORD_ING;
    }

    public int getEvaluateResult() {
        return mEvaluateResult;
    }

    /**
     * A max of 1 makes the MEDIA_STOP ring read full. For example, a value of 3 shows the label
     * with "C" in red and hides re-record.
     */
    public void setEvaluateResult(int evaluateResult) {
        mEvaluateResult = evaluateResult;
        mCircleProgressButton.setMax(1);
        mRecordWrapperStatus = RecordWrapperStatus.MEDIA_STOP;
        mIsRequestFinished = true;
        mTvEvaluateResult.setTextColor(getResources().getColor(mEvaluateResult > 2
                ? R.color.color_record_view_red : R.color.color_record_view_green));
        mTvEvaluateResult.setText("测评等级: " + (char) ('A' + mEvaluateResult - 1));
        updateUI();
    }

    public int getRecordResult() {
        return recordResult;
    }

    /**
     * Marks the request as finished so MEDIA_STOP shows the play prompt for this preset file.
     */
    public void setPlayPath(String playPath) {
        mPlayPath = playPath;
        mIsRequestFinished = true;
    }

    // 播放相关
    @Override
    public void onMediaPreparing() {
        // Fires after playRecord, showing the preparing label until playback starts.
        mRecordWrapperStatus = RecordWrapperStatus.PREPARE_ING;
        updateUI();
    }

    @Override
    public void onMediaPrepared() {
    }

    /**
     * Playback has begun: listeners are told before the state becomes MEDIA_PLAY.
     */
    @Override
    public void onMediaStart() {
        if(mRecordListener != null){
            mRecordListener.onStarted(this);
        }
        mRecordWrapperStatus = RecordWrapperStatus.MEDIA_PLAY;
        updateUI();
    }

    @Override
    public void onMediaPause() {

    }

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    @Override
    public void onMediaTimeUpdate(int currentPosition, int totalDuration) {
        // Progress is kept in whole seconds: at 3500 ms into a 10000 ms file, the ring reads 3 of
        // 10.
        if (mRecordWrapperStatus == RecordWrapperStatus.MEDIA_PLAY) {
            if (mCircleProgressButton.getMax() == 0 ||
                    totalDuration != mCircleProgressButton.getMax()) {
                mCircleProgressButton.setMax(totalDuration / 1000);
            }
            mCircleProgressButton.setProgress(currentPosition / 1000);
            // 播放时显示固定音量
            onVolume(1000);
        }
    }

    /**
     * Listeners are notified and the state set to MEDIA_STOP only if playback was preparing or
     * running; the UI is refreshed in every case.
     */
    @Override
    public void onMediaStop() {
        if(mRecordWrapperStatus == RecordWrapperStatus.PREPARE_ING
                || mRecordWrapperStatus == RecordWrapperStatus.MEDIA_PLAY){
            if(mRecordListener != null){
                mRecordListener.onStopped(this);
            }
            mRecordWrapperStatus = RecordWrapperStatus.MEDIA_STOP;
        }
        updateUI();
    }

    /**
     * States of the record and playback cycle; onClick and updateUI each switch over all five.
     */
    enum RecordWrapperStatus {
        RECORD,
        RECORD_ING,
        MEDIA_STOP,
        PREPARE_ING,
        MEDIA_PLAY
    }

    /**
     * Read from the recorder singleton rather than from mRecordFilePath, so it reflects whatever
     * the recorder currently holds.
     */
    public String getRecordPath() {
        return mMediaRecordUtil.getFilePath();
    }
}
