/*
 * Records a voice clip, plays it back and returns its path and length to the screen that opened
 * it. A four-state WorkStatus machine drives the screen. The controller button calls changeWork,
 * which starts or stops the shared MediaRecordUtil recorder, or starts or stops playback through
 * XLMediaPlayerHelper. updateUI then redraws the button, tip, timer and action panel for the
 * current state. Recording states change only in the recorder callbacks, while playback states
 * change directly in the button handlers. The activity registers itself as listener on both
 * singletons and clears the recorder listener in onDestroy.
 */
package net.fenrezo.commons.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.commons.manager.XLMediaPlayer;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.commons.tools.media.MediaRecordUtil;

public class RecordAudioActivity extends XLBaseActivity implements XLMediaPlayer.XLMediaPlayerListener, MediaRecordUtil.RecorderStatusListener {
    public static final String ARG_PATH = "ARG_PATH";
    public static final String ARG_TIME = "ARG_TIME";
    public static final int OPEN_SELECT_AUDIO = 22;

    /**
     * Launches from a fragment for a result; the canselect extra decides whether the select-audio
     * view is shown.
     */
    public static void show(Fragment fragment, int requestCode, boolean canselect) {
        Intent intent = new Intent();
        intent.putExtra("canselect", canselect);
        intent.setClass(fragment.getActivity(), RecordAudioActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch from an activity; the intent, request code and this class go to the
     * four-argument show that this class inherits.
     */
    public static void show(Activity fragment, int requestCode, boolean canselect) {
        Intent intent = new Intent();
        intent.putExtra("canselect", canselect);
        show(fragment, requestCode, intent, RecordAudioActivity.class);
    }

    private Handler handler = new Handler();
    private Long startTime = System.currentTimeMillis();
    private long elapsedTime = 0;
    private ImageButton mBtnController;
    private boolean canselect = false;
    private TextView mTvTip;
    private TextView select_audio;
    //录制状态
    enum WorkStatus {
        RECORD,
        RECORD_ING,
        RECORD_COMPLETE,
        RECORD_PLAY
    }

    //当前状态
    private WorkStatus mCurrentWorkStatus = WorkStatus.RECORD;

    //是否正在录音中
    private boolean isRecording = false;
    private TextView time;
    private ImageView image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_record_audio);
        initRecorder();
        // updateUI, called from reset, dereferences the bound views, so they must already be bound
        // when this runs.
        reset();
    }

    @Override
    protected void initParams() {
        // Must be read before initViews runs, since initViews uses it to show or hide the
        // select-audio view.
        canselect = getIntent().getBooleanExtra("canselect", false);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_record_all);
        select_audio = bindViewWithClick(R.id.select_audio);
        mBtnController = bindViewWithClick(R.id.btn);
        image = bindView(R.id.image);

        mTvTip = bindView(R.id.text);
        time = bindViewWithClick(R.id.time);

        bindViewWithClick(R.id.close);
        bindViewWithClick(R.id.reset);
        bindViewWithClick(R.id.upload);
        bindView(R.id.info_pan);
        action_view = bindView(R.id.action_view);
        select_audio.setVisibility(canselect ? View.VISIBLE : View.GONE);
        XLPermissionHelper.requestRecordAudioPermission(select_audio, null);
    }

    private View action_view;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.reset) {
            reset();
        } else if (id == R.id.btn) {
            // In the recording cases changeWork does not change the state itself, so this redraw
            // shows the old state until the recorder callback updates it.
            changeWork();
            updateUI();
        } else if (id == R.id.close) {
            this.finish();
        } else if (id == R.id.upload) {
            // Uploading requires the recording file to exist on disk; otherwise the user is asked
            // to record first.
            if (CacheFileUtils.isExists(mp3File.getPath())) {
                Intent intent = new Intent();
                intent.putExtra("ARG_PATH", mp3File.getPath());
                intent.putExtra("ARG_TIME", mTotalTime);
                // Result code 1 is also the code onActivityResult forwards, so the caller gets
                // either a recorded path with its duration or the selection screen's data, both
                // under one code.
                setResult(1, intent);
                this.finish();
            } else {
                showToast("请先录音");
            }
        } else if (id == R.id.rl_record_all) {
            this.finish();
        }
    }

    /**
     * 状态变更
     */
    private void changeWork() {
        // RECORD starts recording, RECORD_ING stops it, RECORD_COMPLETE plays the clip back and
        // RECORD_PLAY stops playback.
        switch (mCurrentWorkStatus) {
            case RECORD:
                //开始录音
                startRecord();
                break;
            case RECORD_ING:
                //结束录音
                completeRecord();
                break;
            case RECORD_COMPLETE:
                //播放录音
                playRecord();
                break;
            case RECORD_PLAY:
                //停止播放录音
                stopPlayRecord();
                break;
        }
    }

    private void stopPlayRecord() {
        XLMediaPlayerHelper.getInstance().stopMedia();
        // Stopping playback lands on RECORD_COMPLETE, so the clip can be played again or uploaded.
        mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
        updateUI();
    }

    private void playRecord() {
        // The listener is set before the path so that onPrepared reaches this activity; startMedia
        // is only called from there.
        XLMediaPlayerHelper.getInstance().setMediaListener(this);
        XLMediaPlayerHelper.getInstance().setMediaPath(mp3File.getPath());
        mCurrentWorkStatus = WorkStatus.RECORD_PLAY;
        updateUI();
    }

    private void completeRecord() {
        // Only asks the recorder to stop; the state moves to RECORD_COMPLETE or back to RECORD in
        // onStatusChange once STOPPING arrives.
        mMediaRecordUtil.stop();
    }

    private void startRecord() {
        // Without external storage no file is created and the state stays RECORD.
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
            return;
        }
        // Each recording gets a fresh file, replacing the reference to the previous one.
        mp3File = CacheFileUtils.getNewFile("/records", ".mp3");
        mMediaRecordUtil.setRecordSource(mp3File);
        // The source must be set before prepare, and prepare must run before start; the image view
        // is handed to the recorder on start.
        mMediaRecordUtil.prepare();
        mMediaRecordUtil.start(image);
    }

    private void reset() {
        // Discards the current clip: playback is stopped, the file is deleted and the screen
        // returns to RECORD with the timer at 00:00:00.
        XLMediaPlayerHelper.getInstance().stopMedia();
        if (mp3File != null && mp3File.exists()) {
            mp3File.delete();
        }
        mCurrentWorkStatus = WorkStatus.RECORD;
        updateUI();
    }

    private void release() {
        mMediaRecordUtil.release();
    }

    private void updateUI() {
        // RECORD hides the timer, image and action panel. RECORD_ING shows the stop icon and
        // running timer. RECORD_COMPLETE shows the play icon, action panel and total length.
        // RECORD_PLAY shows the stop icon with the panel still visible.
        switch (mCurrentWorkStatus) {
            case RECORD:
                mBtnController.setImageResource(R.mipmap.ic_audio_record);
                image.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                action_view.setVisibility(View.GONE);
                mTvTip.setText("点击录音");
                mTvTip.setVisibility(View.VISIBLE);
                convertToTime(0);
                break;
            case RECORD_ING:
                mBtnController.setImageResource(R.mipmap.ic_audio_stop);
                mTvTip.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                action_view.setVisibility(View.GONE);
                break;
            case RECORD_COMPLETE:
                time.setVisibility(View.VISIBLE);
                mBtnController.setImageResource(R.mipmap.ic_audio_start);
                action_view.setVisibility(View.VISIBLE);
                convertToTime(mTotalTime);
                break;
            case RECORD_PLAY:
                time.setVisibility(View.VISIBLE);
                mBtnController.setImageResource(R.mipmap.ic_audio_stop);
                action_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    private MediaRecordUtil mMediaRecordUtil;
    private File tempFile = null;
    private File mp3File = null;

    private DataOutputStream output = null;

    private short[] mBuffer;

    private boolean isSaved = false;

    /**
     * 录音工具初始化
     */
    private void initRecorder() {
        // The recorder is a shared instance, so the listener set here has to be cleared in
        // onDestroy.
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        mMediaRecordUtil.setRecorderStatusListener(this);
    }

    private void convertToTime(long ms) {
        // Milliseconds are truncated to whole seconds and split into hours, minutes and seconds.
        // For example, 3725000 ms gives 3725 s, so 1 hour, (3725 - 3600) / 60 = 2 minutes and 3725
        // % 60 = 5 seconds, shown as 01:02:05.
        int totalSeconds = (int) (ms / 1000);

        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds - hours * 3600) / 60;
        int seconds = totalSeconds % 60;

        String s = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        time.setText(s);
    }

    @Override
    protected void onDestroy() {
        // stopPlayRecord also redraws the UI, so the views are still in use at this point.
        stopPlayRecord();//释放资源
        release();
        // Clearing the listener keeps the shared recorder from calling back into this destroyed
        // activity.
        mMediaRecordUtil.setRecorderStatusListener(null);
        super.onDestroy();
    }

    @Override
    public void onCompletion(XLMediaPlayer mp) {
        // When playback ends on its own, the state returns to RECORD_COMPLETE, as if stop had been
        // pressed.
        stopPlayRecord();
    }

    @Override
    public void onPrepared(XLMediaPlayer mp) {
        mTvTip.setText("");
        // Playback starts only once the player reports that it is prepared.
        XLMediaPlayerHelper.getInstance().startMedia();
    }

    @Override
    public void onBufferingUpdate(XLMediaPlayer mp, int percent) {

    }

    @Override
    public void onSeekComplete(XLMediaPlayer mp) {

    }

    @Override
    public void onTimeUpdate(int currentTime, int totalTime) {
        // During playback the timer follows the player's current position.
        convertToTime(currentTime);
    }

    @Override
    public void onStoped() {
        // On stop the screen settles on RECORD_COMPLETE and the timer shows the stored total
        // length.
        mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
        convertToTime(mTotalTime);
        updateUI();
    }

    /**
     * Length of the last kept recording as shown by convertToTime. It is set in onStatusChange,
     * reset to 0 after a too-short clip and returned as ARG_TIME on upload.
     */
    private long mTotalTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code 1 from the OPEN_SELECT_AUDIO request is forwarded; the chosen data is
        // passed up unchanged and this screen closes.
        if (requestCode == OPEN_SELECT_AUDIO && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

    private Toast mToast;

    private void toast(String text) {
        // Cancelling the previous toast makes a new message replace it instead of waiting behind
        // it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus recordStatus) {
        // STARTED moves to RECORD_ING, STOPPING decides whether the clip is kept, and other
        // statuses are ignored.
        switch (recordStatus) {
            case STARTED:
                mCurrentWorkStatus = WorkStatus.RECORD_ING;
                updateUI();
                break;
            case STOPPING:

                // Clips under 1000 ms are rejected. For example, 800 ms shows the too-short toast
                // and returns to RECORD with length 0, while 2500 ms moves to RECORD_COMPLETE and
                // the timer shows 00:00:02.
                if (mMediaRecordUtil.getTotalDuration() < 1000) {
                    toast("录音时间过短");
                    mCurrentWorkStatus = WorkStatus.RECORD;
                    mTotalTime = 0;
                } else {
                    mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
                    mTotalTime = mMediaRecordUtil.getTotalDuration();
                }
                updateUI();
                break;
        }
    }

    @Override
    public void onVolume(int volume) {

    }

    @Override
    public void onError(int errorCode) {
        // Only code 1 produces a message, telling the user the recorder is not ready yet; other
        // codes are ignored.
        if (errorCode == 1) {
            toast("录音还未准备完毕，请稍后");
        }
    }

    @Override
    public void recordKeepTime(long ms) {
        // While recording, the timer follows the elapsed time the recorder reports.
        convertToTime(ms);
    }
}
