/*
 * Shows a record-and-evaluate control: a circular button starts and stops an MP3 recording,
 * streams its PCM data to the speech-scoring helper, and then plays the recording back. Two enums
 * drive it: mRecordWrapperStatus tracks the record/playback phase and mRequestState tracks the
 * scoring upload. Each callback changes one of them and then calls updateUI, which sets
 * visibilities, tip text and the centre button pattern from both. The recorder and player are
 * shared singletons, so bindListener must run before their status callbacks reach this view.
 * Engine scores arrive in onResult as a number and are stored as grades 1 to 4, shown as letters A
 * to D.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.englishjudge.AIEngineRecordHelper;
import net.fenrezo.android.englishjudge.PCMDataHelper;
import net.fenrezo.android.media.audio.MediaRecordUtil;
import net.fenrezo.android.media.audio.widget.CircleProgressButton;
import net.fenrezo.android.media.audio.widget.RecordListener;
import net.fenrezo.android.media.audio.widget.VoiceLineView;
import net.fenrezo.xuelets.challenge.R;

public class RecordEvaluateView extends LinearLayout implements View.OnClickListener,
        XLAudioController.IXLAudioListener,
        AIEngineRecordHelper.OnResultCallbackListener, MediaRecordUtil.RecorderStatusListener {
    /**
     * Current phase of the record/playback cycle; callbacks, clicks, reset, nonePath and
     * setEvaluateResult change it, and updateUI must follow each change for the screen to match.
     */
    private RecordWrapperStatus mRecordWrapperStatus = RecordWrapperStatus.RECORD;

    private CircleProgressButton mCircleProgressButton;

    private TextView mTvReRecord;
    private VoiceLineView mVoiceLineView;

    private TextView mTvPlayRecord;
    private TextView mTvEvaluateResult;

    /**
     * Target file of the recorder; defaults to a temp MP3 until setRecordFilePath replaces it, and
     * startRecord copies it into mPlayPath.
     */
    private String mRecordFilePath;
    private String mPcmFilePath;

    private MediaRecordUtil mMediaRecordUtil;
    private XLAudioController mXLAudioController;
    private AIEngineRecordHelper mAIEngineRecordHelper;

    private LinearLayout mLlNoAudio;
    private TextView mTvResult;
    private TextView mTvResultTitle;
    private LinearLayout mLlContainer;

    private RecordRequestState mRequestState = RecordRequestState.NORMAL;//测评上传状态

    private String mStandardText;
    /**
     * Bound to the main looper so the Runnable posted in onVolume runs on the UI thread whatever
     * thread calls onVolume.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Grade supplied from outside through setEvaluateResult, 1 to 4 for A to D, with 0 meaning
     * none; it decides the re-record button, the grade label and the colours.
     */
    private int mEvaluateResult = 0;
    /**
     * Grade computed by onResult from the engine score on the same 1-to-4 scale; it is kept apart
     * from mEvaluateResult and read through getRecordResult, getRecordResultString and onResult().
     */
    private int recordResult = 0;

    private PCMDataHelper mPCMDataHelper;
    private String mRecordId;
    /**
     * File the player opens in playRecord; startRecord points it at the new take and setPlayPath
     * can point it at an existing one.
     */
    private String mPlayPath;

    private RecordListener mRecordListener;

    public RecordEvaluateView(Context context) {
        super(context);
        init();
    }

    public RecordEvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordEvaluateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout here, so the findViewById calls
        // below search it.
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

        mLlNoAudio = (LinearLayout) findViewById(R.id.ll_no_audio);
        mTvResult = (TextView) findViewById(R.id.tv_spoken_result);
        mTvResultTitle = (TextView) findViewById(R.id.tv_spoken_tittle);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_speak_container);

        // A max of 1 lets MEDIA_STOP fill the ring by setting progress to getMax();
        // onMediaTimeUpdate later sets the max to the clip length in seconds.
        mCircleProgressButton.setMax(1);

        mRecordFilePath = XLFileManager.getAudioFile(XLDataType.Temp, "temp.mp3");
        mPcmFilePath = XLFileManager.getAudioFile(XLDataType.Temp, "pcmTempDate");

        mXLAudioController = XLAudioController.getInstance();

        mAIEngineRecordHelper = AIEngineRecordHelper.getInstance();

        mTvPlayRecord.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvPlayRecord);
        updateUI();
    }

    //本地中转文件绝对路径
    public void setRecordFilePath(String recordFilePath) {
        this.mRecordFilePath = recordFilePath;
    }

    //前端需要传递本地试题的文本
    public void setStandardText(String standardText) {
        this.mStandardText = standardText;
    }

    /**
     * Nothing in init registers this view with the shared recorder and player, so callers call
     * this before recording or playing and removeListener when done.
     */
    public void bindListener() {
        mXLAudioController.setListener(this);
        mMediaRecordUtil.setRecorderStatusListener(this);
    }

    public void removeListener() {
        mMediaRecordUtil.setRecorderStatusListener(null);
        mXLAudioController.setListener(null);
    }

    /**
     * Redraws from mRecordWrapperStatus, and in MEDIA_STOP also from mRequestState; an
     * mEvaluateResult of 0 shows the re-record button and hides the grade label, any other value
     * does the reverse. NONE swaps in the no-audio panel instead, and every path ends in
     * updateCenterPattern.
     */
    public void updateUI() {
        switch (mRecordWrapperStatus) {
            case RECORD:
                showNormal();
                mCircleProgressButton.setProgress(0);
                mCircleProgressButton.setVisibility(VISIBLE);
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvReRecord.setVisibility(GONE);

                mTvPlayRecord.setVisibility(VISIBLE);
                mTvEvaluateResult.setVisibility(INVISIBLE);
                mTvPlayRecord.setText("点击录音");
                mTvPlayRecord.setTextColor(Color.parseColor("#7C7C7C"));

                break;
            case RECORD_ING://录音界面
                showNormal();
                mCircleProgressButton.setVisibility(VISIBLE);
                mCircleProgressButton.setProgress(0);
                mVoiceLineView.setVisibility(VISIBLE);
                mTvReRecord.setVisibility(GONE);

                mTvPlayRecord.setVisibility(INVISIBLE);
                mTvEvaluateResult.setVisibility(INVISIBLE);

                break;
            case MEDIA_STOP://录音后
                showNormal();
                mCircleProgressButton.setProgress(mCircleProgressButton.getMax());
                mCircleProgressButton.setVisibility(VISIBLE);
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvReRecord.setVisibility(mEvaluateResult == 0 ? VISIBLE : GONE);

                mTvPlayRecord.setVisibility(VISIBLE);
                mTvEvaluateResult.setVisibility(mEvaluateResult == 0 ? INVISIBLE : VISIBLE);
                mTvPlayRecord.setTextColor(Color.parseColor("#7C7C7C"));
                updateTipTextOnMediaStop();
                break;
            case PREPARE_ING:
                showNormal();

                mCircleProgressButton.setProgress(0);
                mCircleProgressButton.setVisibility(VISIBLE);
                mVoiceLineView.setVisibility(INVISIBLE);
                mTvReRecord.setVisibility(mEvaluateResult == 0 ? VISIBLE : GONE);


                mTvPlayRecord.setVisibility(VISIBLE);
                mTvPlayRecord.setText("准备中..");
                mTvEvaluateResult.setVisibility(mEvaluateResult == 0 ? INVISIBLE : VISIBLE);
                mTvPlayRecord.setTextColor(Color.parseColor("#7C7C7C"));
                break;
            case MEDIA_PLAY:
                mCircleProgressButton.setProgress(0);
                mCircleProgressButton.setVisibility(VISIBLE);
                mVoiceLineView.setVisibility(VISIBLE);
                mTvReRecord.setVisibility(mEvaluateResult == 0 ? VISIBLE : GONE);
                mTvPlayRecord.setVisibility(INVISIBLE);
                mTvEvaluateResult.setVisibility(mEvaluateResult == 0 ? INVISIBLE : VISIBLE);
                mTvPlayRecord.setTextColor(Color.parseColor("#7C7C7C"));
                break;
            case NONE:
                showNoAudio();
                break;
            default:
                break;
        }
        updateCenterPattern();
    }

    /**
     * Tip under the button after recording: a blue retry prompt after an upload error, otherwise a
     * play prompt or an uploading notice.
     */
    private void updateTipTextOnMediaStop() {
        switch (mRequestState) {
            case ERROR:
                mTvPlayRecord.setTextColor(Color.parseColor("#006CFF"));
                mTvPlayRecord.setText("上传失败，点击重试");
                break;
            case NORMAL:
                mTvPlayRecord.setTextColor(Color.parseColor("#7C7C7C"));
                mTvPlayRecord.setText("点击播放");
                break;
            case UPLOADING:
                mTvPlayRecord.setTextColor(Color.parseColor("#7C7C7C"));
                mTvPlayRecord.setText("正在上传中...");
                break;
            default:
                break;
        }
    }

    private void showNoAudio() {
        mVoiceLineView.setVisibility(INVISIBLE);
        mLlContainer.setVisibility(GONE);
        mLlNoAudio.setVisibility(VISIBLE);
        mTvResult.setText(getResultString());
        mTvResult.setTextColor(getResources().getColor(getColorByScore()));
        mTvResultTitle.setTextColor(getResources().getColor(getColorByScore()));
    }

    public String getResultString() {
        // Adding 64 maps grade 1 to 'A', 2 to 'B', 3 to 'C' and 4 to 'D'; 0, meaning no grade,
        // also reads D.
        return mEvaluateResult == 0 ? "D" : String.valueOf((char) (mEvaluateResult + 64));
    }

    private void showNormal() {
        mLlContainer.setVisibility(VISIBLE);
        mLlNoAudio.setVisibility(GONE);
    }

    private int getColorByScore() {
        // Only grade 4 (D) or higher is red; A to C are green.
        return mEvaluateResult > 3 ? R.color.color_record_view_red : R.color.color_record_view_green;
    }

    @Override
    public void onResult(int score, String recordId) {
        mRequestState = RecordRequestState.NORMAL;

        mRecordId = recordId;
        if (score < 0) {
            onError();
        } else if (score > 85) {   //A
            recordResult = 1;
        } else if (score >= 70) { //B
            recordResult = 2;
        } else if (score >= 55) { //C
            recordResult = 3;
        } else {
            recordResult = 4;
        }
        updateUI();
    }

    @Override
    public void onError() {
        mRequestState = RecordRequestState.ERROR;
        updateUI();
    }

    /**
     * True only when a grade exists and the take lasted at least 1000, the same floor STOPPING
     * uses to reject short takes.
     */
    public boolean onResult() {
        return recordResult != 0 && mMediaRecordUtil.getTotalDuration() >= 1000;
    }

    //给录音机添加ibData
    public void addRetryRecorderHelper() {
        // The null check keeps a single helper attached; it receives the recorder's PCM data,
        // which onClick relies on to retry with reUpload after an upload error.
        if (mPCMDataHelper == null) {
            mPCMDataHelper = new PCMDataHelper();
            mMediaRecordUtil.getMp3Recorder().addPCMDataListener(mPCMDataHelper);
        }
    }

    //初始化评测页面重置
    public void removeRetryRecorderHelper() {
        // Once the helper is dropped, a retry click shows the retry-failed toast because
        // mPCMDataHelper is null.
        if (mPCMDataHelper != null) {
            mMediaRecordUtil.getMp3Recorder().removePCMDataListener(mPCMDataHelper);
            mPCMDataHelper = null;
        }
    }

    /**
     * RECORD draws shape 1 in red, MEDIA_STOP shape 3 in the grade colour or red on upload error,
     * and other phases shape 2, blue unless a grade is set; NONE keeps the defaults.
     */
    private void updateCenterPattern() {
        int color = R.color.color_record_view_blue;
        // 中心按钮图案的形状编号
        int shape = 2;

        switch (mRecordWrapperStatus) {
            case RECORD:
                shape = 1;
                color = R.color.color_record_view_red;
                break;
            case RECORD_ING:
                color = R.color.color_record_view_blue;
                break;
            case MEDIA_STOP:
                color = mEvaluateResult == 0 ? color : getColorByScore();
                if (mRequestState == RecordRequestState.ERROR) {
                    color = R.color.color_record_view_red;
                }
                shape = 3;
                break;
            case PREPARE_ING:
            case MEDIA_PLAY:
                color = mEvaluateResult == 0 ? color : getColorByScore();
                break;
        }

        mCircleProgressButton.getCurrentPattern().setColor(getResources().getColor(color));
        mCircleProgressButton.getCurrentPattern().setShape(shape);
        mCircleProgressButton.invalidate();
    }

    @Override
    public void onClick(View view) {
        if (view == mTvReRecord) {
            reRecord();
        } else if (view == mTvPlayRecord) {
            // The play tip acts as a retry control only while the upload has failed; clicks in any
            // other state are ignored.
            if (mRequestState == RecordRequestState.ERROR) {
                if (mPCMDataHelper != null && mPCMDataHelper.reUpload(mStandardText)) {
                    mRequestState = RecordRequestState.UPLOADING;
                    updateUI();
                } else {
                    ToastUtil.shortShow(getContext(), "重试失败，请尝试重新录音!");
                }
            }
        } else {
            switch (mRecordWrapperStatus) {
                case RECORD:
                    // Recording is refused until the shared engine reports init complete, because
                    // startRecord feeds PCM data to it.
                    if (!AIEngineRecordHelper.getInstance().isInitComplete()) {
                        ToastUtil.shortShow(getContext(), "引擎正在初始化，请重试");
                        break;
                    }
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

    public void reset() {
        // stopPlayRecord already redraws, but the phase is set only afterwards, so the second
        // updateUI is what shows the RECORD layout.
        stopPlayRecord();
        mEvaluateResult = 0;
        mCircleProgressButton.setProgress(0);
        mRecordWrapperStatus = RecordWrapperStatus.RECORD;
        updateUI();
    }

    enum RecordWrapperStatus {
        RECORD,        //第一次录音
        RECORD_ING,    //录音进行中
        MEDIA_STOP,    //录音结束
        PREPARE_ING,    //准备播放录音
        MEDIA_PLAY,    //播放录音
        NONE,
    }

    //重新测评
    public void reRecord() {
        // The grade is cleared and recording starts at once; the phase changes only when the
        // recorder reports STARTED.
        stopPlayRecord();

        mEvaluateResult = 0;
        startRecord();
    }

    //显示无录音视图
    public void nonePath() {
        mRecordWrapperStatus = RecordWrapperStatus.NONE;
        updateUI();
    }

    private void stopPlayRecord() {
        // Redraws immediately; the phase itself moves to MEDIA_STOP only when onMediaStop arrives.
        mXLAudioController.stop();
        updateUI();
    }

    private void playRecord() {
        // With no path, for example before any take and without setPlayPath, a toast is shown
        // instead of opening the player.
        if (TextUtils.isEmpty(mPlayPath)) {
            ToastUtil.shortShow(getContext(), "没有找到录音");
        } else {
            mXLAudioController.prepare(mPlayPath, true);
        }
    }

    private void completeRecord() {
        mMediaRecordUtil.stop();
    }

    public void onPause() {
        // Stops whichever device the current phase uses; in RECORD, MEDIA_STOP or NONE nothing is
        // stopped.
        if (mRecordWrapperStatus == RecordWrapperStatus.RECORD_ING) {
            mMediaRecordUtil.stop();
        } else if (mRecordWrapperStatus == RecordWrapperStatus.MEDIA_PLAY || mRecordWrapperStatus == RecordWrapperStatus.PREPARE_ING) {
            mXLAudioController.stop();
        }
    }

    /**
     * 开始准备录音
     */
    private void startRecord() {
        if (mAIEngineRecordHelper != null) {
            // Each call registers a fresh listener: startRecord marks the upload in progress and
            // starts scoring against mStandardText, onData forwards chunks unless an error was
            // already reported, and stopRecord ends scoring and unregisters this listener.
            mMediaRecordUtil.getMp3Recorder().addPCMDataListener(new MP3Recorder.PCMDataListener() {
                @Override
                public void startRecord() {
                    mRequestState = RecordRequestState.UPLOADING;
                    mAIEngineRecordHelper.startRecord(mStandardText, RecordEvaluateView.this);
                }

                @Override
                public void stopRecord() {
                    mAIEngineRecordHelper.stopRecord();
                    mMediaRecordUtil.getMp3Recorder().removePCMDataListener(this);
                }

                @Override
                public void onData(byte[] data, int length) {
                    if (mRequestState != RecordRequestState.ERROR) {
                        mAIEngineRecordHelper.onRecordingData(data, length);
                    }
                }
            });
        }

        if (mPCMDataHelper != null) {
            mPCMDataHelper.releaseDecoder();
        }
        mMediaRecordUtil.setRecordSource(mRecordFilePath);
        // 39000 caps the take length and is the same budget recordKeepTime counts down from.
        mMediaRecordUtil.setRecordMaxTime(39000);
        mMediaRecordUtil.prepare();
        mMediaRecordUtil.start(this);
        // Playback after this take uses the file just recorded.
        mPlayPath = mRecordFilePath;
    }

    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus status) {
        // STARTED moves to RECORD_ING; on STOPPING a take shorter than 1000 is discarded with a
        // toast and the view returns to RECORD, otherwise it moves to MEDIA_STOP so the button
        // plays it back.
        switch (status) {
            case STARTED://录音开始
                if (mRecordListener != null) {
                    mRecordListener.onRecordStart(this);
                }
                mRecordWrapperStatus = RecordWrapperStatus.RECORD_ING;
                updateUI();
                break;
            case STOPPING://录音结束
                if (mRecordListener != null) {
                    mRecordListener.onRecordEnd(this);
                }
                if (mMediaRecordUtil.getTotalDuration() < 1000) {
                    Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                    mMediaRecordUtil.clearFilePath();
                    mRecordWrapperStatus = RecordWrapperStatus.RECORD;
                } else {
                    mRecordWrapperStatus = RecordWrapperStatus.MEDIA_STOP;
                }
                updateUI();
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolume(final int value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Converts the level to decibels relative to 100: a value of 1000 gives ratio 10
                // and 20 * log10(10) = 20, while values of 100 or less give 0.
                double ratio = value / (double) 100;
                double db = 0;// 分贝
                if (ratio > 1)
                    db = 20 * Math.log10(ratio);
                mVoiceLineView.setVolume((int) db);
            }
        });
    }

    @Override
    public void onError(int err) {
        // Only error code 1 is handled, with a still-preparing toast; other codes are ignored.
        switch (err) {
            case 1:
                Toast.makeText(getContext(), "录音还在准备中,请稍等", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void recordKeepTime(long sec) {
        // Integer division fires the ten-seconds-left toast while 39000 - sec is 10000 to 10999,
        // so sec from 28001 to 29000; several calls inside that window show it more than once.
        if (((39000 - sec) / 1000) == 10) {
            Toast toast = Toast.makeText(getContext(), "还可以再说10秒", Toast.LENGTH_SHORT);
            // Offsets the toast from the bottom by this view's measured height.
            toast.setGravity(Gravity.BOTTOM, 0, getMeasuredHeight());
            toast.show();
        }
    }

    public void release() {
        mMediaRecordUtil.stop();
    }

    public String getRecordResultString() {
        // Same letter mapping as getResultString, applied to the engine grade instead of the
        // external one.
        return recordResult == 0 ? "D" : String.valueOf((char) (recordResult + 64));
    }

    public boolean isRecording() {
        return mRecordWrapperStatus == RecordWrapperStatus.RECORD_ING;
    }


    public int getEvaluateResult() {
        return mEvaluateResult;
    }

    /*
    外部直接设定录音评测结果
     */
    public void setEvaluateResult(int evaluateResult) {
        // Shows a grade supplied from outside, e.g. 2 shows "测评等级: B" in green and 4 shows D in
        // red, and moves to MEDIA_STOP with a play prompt; the max goes back to 1 so the ring
        // draws full.
        this.mEvaluateResult = evaluateResult;
        mCircleProgressButton.setMax(1);
        mRecordWrapperStatus = RecordWrapperStatus.MEDIA_STOP;
        mRequestState = RecordRequestState.NORMAL;
        mTvEvaluateResult.setTextColor(getResources().getColor(mEvaluateResult > 3 ? R.color.color_record_view_red : R.color.color_record_view_green));
        mTvEvaluateResult.setText("测评等级: " + (char) (mEvaluateResult + 64));
        updateUI();
    }

    public int getRecordResult() {
        return recordResult;
    }

    enum RecordRequestState {
        NORMAL,
        UPLOADING,
        ERROR,
    }

    public void setPlayPath(String playPath) {
        this.mPlayPath = playPath;
        // Resetting to NORMAL makes MEDIA_STOP show the play prompt instead of a stale upload
        // message.
        mRequestState = RecordRequestState.NORMAL;
    }

    @Override
    public void onMediaPreparing() {
        // While the player loads, a button click cancels through stopPlayRecord.
        mRecordWrapperStatus = RecordWrapperStatus.PREPARE_ING;
        updateUI();
    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStart() {
        // The listener hears about playback start before the phase switches to MEDIA_PLAY and
        // redraws.
        if (mRecordListener != null) {
            mRecordListener.onStarted(this);
        }
        mRecordWrapperStatus = RecordWrapperStatus.MEDIA_PLAY;
        updateUI();
    }

    @Override
    public void onMediaPause() {

    }

    public void setRecordListener(RecordListener recordListener) {
        this.mRecordListener = recordListener;
    }

    @Override
    public void onMediaTimeUpdate(int cur, int duration) {
        // Only while playing: the ring's max and progress are in whole seconds, e.g. cur 2500 of
        // duration 6000 gives progress 2 of 6, and onVolume(1000) holds the voice line at 20 dB.
        if (mRecordWrapperStatus == RecordWrapperStatus.MEDIA_PLAY) {
            if (mCircleProgressButton.getMax() == 0 || duration != mCircleProgressButton.getMax()) {
                mCircleProgressButton.setMax(duration / 1000);
            }
            mCircleProgressButton.setProgress(cur / 1000);
            onVolume(1000);
        }
    }

    @Override
    public void onMediaStop() {
        // Only a stop during preparation or playback ends playback and notifies the listener;
        // stops in other phases just redraw.
        if (mRecordWrapperStatus == RecordWrapperStatus.PREPARE_ING || mRecordWrapperStatus == RecordWrapperStatus.MEDIA_PLAY) {
            if (mRecordListener != null) {
                mRecordListener.onStopped(this);
            }
            mRecordWrapperStatus = RecordWrapperStatus.MEDIA_STOP;
        }

        updateUI();
    }

    public String getRecordPath() {
        // Reads the recorder's own path, which STOPPING clears with clearFilePath after a
        // too-short take.
        return mMediaRecordUtil.getFilePath();
    }

    public String getRecordId() {
        // Id from the engine's last result, stored in onResult even when the score is negative.
        return mRecordId;
    }
}
