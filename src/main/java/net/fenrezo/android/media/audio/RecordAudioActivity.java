/*
 * Records a short audio clip into an mp3 cache file, lets the user play it back, and returns its
 * path and length to the caller. One controller button moves through the four WorkStatus states
 * held in mCurrentWorkStatus. changeWork only sends a command to the recorder or player for the
 * current state. The state itself moves when MediaRecordUtil or XLAudioController calls back into
 * onStatusChange, onMediaStart or onMediaStop, and each of those redraws through updateUI. The
 * recorder comes from getInstance; its listener is set in onCreate and cleared in onDestroy.
 */
package net.fenrezo.android.media.audio;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.media.R;

public class RecordAudioActivity extends XLBaseActivity implements IAudioControllerListener, MediaRecordUtil.RecorderStatusListener {

    /**
     * Intent extra holding the recording limit in seconds, read as a long and 0 when the caller
     * left it out.
     */
    public static final String PARAM_MAX_TIME = "PARAM_MAX_TIME";
    public static final String ARG_PATH = "ARG_PATH";
    public static final String ARG_TIME = "ARG_TIME";
    /**
     * Request code whose result, when it comes back with result code 1, is passed on unchanged to
     * this screen's caller in onActivityResult.
     */
    public static final int OPEN_SELECT_AUDIO = 22;
    private boolean canselect = false;
    /**
     * Button states: idle, recording, recorded but not playing, and playing the recording back.
     */
    enum WorkStatus {
        RECORD,
        RECORD_ING,
        RECORD_COMPLETE,
        RECORD_PLAY
    }
    private WorkStatus mCurrentWorkStatus = WorkStatus.RECORD;
    private TextView select_audio;
    private ImageButton mBtnController;
    private ImageView image;
    private TextView time;
    private TextView mTvTip;
    private File mp3File = null;
    private long mTotalTime = 0;
    private View action_view;
    private MediaRecordUtil mMediaRecordUtil;
    private long mMaxTimeSeconds;


    /**
     * Launches from a fragment so the result goes back to that fragment; canselect decides whether
     * the select-audio entry is visible.
     */
    public static void show(Fragment activity, int requestCode, boolean canselect) {
        Intent intent = new Intent();
        intent.putExtra("canselect", canselect);
        intent.setClass(activity.getActivity(), RecordAudioActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void show(Activity activity, int requestCode, boolean canselect) {
        Intent intent = new Intent();
        intent.putExtra("canselect", canselect);
        show(activity, requestCode, intent, RecordAudioActivity.class);
    }

    /**
     * Same as the three-argument Activity variant, but also passes a recording limit in seconds
     * under PARAM_MAX_TIME.
     */
    public static void show(Activity activity, int requestCode, boolean canselect, long maxTime) {
        Intent intent = new Intent();
        intent.putExtra("canselect", canselect);
        intent.putExtra(PARAM_MAX_TIME, maxTime);
        show(activity, requestCode, intent, RecordAudioActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.ac_record_audio);
        // The recorder listener is attached before reset, and reset then stops any playback left
        // in XLAudioController and draws the idle RECORD state.
        initRecorder();
        reset();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A recreated instance closes itself instead of restoring, because the recording state and
        // the file reference live only in fields.
        finish();
    }

    @Override
    protected void initParams() {
        canselect = getIntent().getBooleanExtra("canselect", false);
        mMaxTimeSeconds = getIntent().getLongExtra(PARAM_MAX_TIME, 0);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_record_all);
        select_audio = (TextView) bindViewWithClick(R.id.select_audio);
        mBtnController = (ImageButton) bindViewWithClick(R.id.btn);
        image = (ImageView) bindView(R.id.image);
        mTvTip = (TextView) bindView(R.id.text);
        time = (TextView) bindViewWithClick(R.id.time);
        bindViewWithClick(R.id.close);
        bindViewWithClick(R.id.reset);
        bindViewWithClick(R.id.upload);
        bindView(R.id.info_pan);
        action_view = bindView(R.id.action_view);
        select_audio.setVisibility(canselect ? View.VISIBLE : View.GONE);
        XLPermissionHelper.requestRecordAudioPermission(select_audio, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset) {
            reset();
        } else if (id == R.id.btn) {
            // changeWork only issues the command, so this updateUI redraws the state as it was;
            // the actual transition is drawn later by the recorder or player callback.
            changeWork();
            updateUI();
        } else if (id == R.id.select_audio) {
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.upload) {
            // Only a recording that still exists on disk is returned; after reset has deleted the
            // file this check fails and the user is asked to record first.
            if (mp3File != null && FileUtil.isExists(mp3File.getPath())) {
                Intent intent = new Intent();
                intent.putExtra(ARG_PATH, mp3File.getPath());
                intent.putExtra(ARG_TIME, mTotalTime);
                // Result code 1 is this screen's success code; the extras carry the file path and
                // the duration in milliseconds captured when recording stopped.
                setResult(1, intent);
                finish();
            } else {
                showToast("请先录音");
            }

        } else if (id == R.id.rl_record_all) {
            // Tapping the outer container dismisses the screen in the same way as the close
            // button.
            finish();
        }

    }


    private void changeWork() {
        switch (mCurrentWorkStatus) {
            case RECORD://当前为录制状态，开始录制
                startRecord();
                break;
            case RECORD_ING://当前为正在录制，停止录制
                completeRecord();
                break;
            case RECORD_COMPLETE://当前尚未播放，开始播放
                // mp3File here is the file that startRecord created for the latest take.
                XLAudioController.getInstance().play(mp3File.getPath(), this);
                break;
            case RECORD_PLAY://当前正在播放，停止播放
                XLAudioController.getInstance().stopAndRelease();
                break;
        }
    }

    private void completeRecord() {
        mMediaRecordUtil.stop();
    }

    private void startRecord() {
        // Recording writes under external storage, so it stops with a toast when that directory is
        // missing, and the state stays RECORD.
        if (!Environment.getExternalStorageDirectory().exists()) {
            ToastUtil.xToast("未检测到存储卡，录音失败");
            return;
        }
        // Each take gets a new file in the cache records folder, named by a sequence number, so a
        // new take does not reuse an earlier name.
        mp3File = new File(XLFileManager.getFile(XLDataType.Cache, "records", DateTimeUtil.generateSequenceNo() + ".mp3"));
        mMediaRecordUtil.setRecordSource(mp3File);
        // Seconds become milliseconds, e.g. 60 gives 60000; with no limit supplied this passes 0.
        mMediaRecordUtil.setRecordMaxTime(mMaxTimeSeconds * 1000);
        // prepare comes before start, and start only asks the recorder to begin; the state
        // switches to RECORD_ING when STARTED comes back through onStatusChange.
        mMediaRecordUtil.prepare();
        mMediaRecordUtil.start(image);
    }

    private void reset() {
        //释放播放器
        XLAudioController.getInstance().stopAndRelease();

        //清除录音文件
        if (mp3File != null && mp3File.exists()) {
            // The previous take is discarded, but mp3File still points at the deleted path; the
            // existence check on upload catches that.
            mp3File.delete();
        }

        //更新状态
        mCurrentWorkStatus = WorkStatus.RECORD;
        updateUI();
    }

    private void release() {
        mMediaRecordUtil.release();
    }

    /**
     * Only the RECORD case resets the tip text and the clock; the other cases leave views they
     * don't touch as they were.
     */
    private void updateUI() {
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
            case RECORD_COMPLETE:
                time.setVisibility(View.VISIBLE);
                mBtnController.setImageResource(R.mipmap.ic_audio_start);
                action_view.setVisibility(View.VISIBLE);
                convertToTime(mTotalTime);
                break;
            case RECORD_ING:
                mBtnController.setImageResource(R.mipmap.ic_audio_stop);
                mTvTip.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                action_view.setVisibility(View.GONE);
                break;
            case RECORD_PLAY:
                time.setVisibility(View.VISIBLE);
                mBtnController.setImageResource(R.mipmap.ic_audio_stop);
                action_view.setVisibility(View.VISIBLE);

                break;
        }
    }

    private void initRecorder() {
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        mMediaRecordUtil.setRecorderStatusListener(this);

    }

    /**
     * Whole seconds only, e.g. 3725000 ms gives 3725 s, hour 1, min (3725 - 3600) / 60 = 2, second
     * 5, shown as 01:02:05.
     */
    private void convertToTime(long millis) {
        int time_second = (int) (millis / 1000);
        int hour = time_second / 3600;
        int min = (time_second - hour * 3600) / 60;
        int second = time_second % 60;
        time.setText(String.format("%02d:%02d:%02d", hour, min, second));
    }

    @Override
    protected void onDestroy() {
        release();
        // The recorder comes from getInstance and can outlive this screen, so its listener is
        // cleared to stop callbacks from reaching a destroyed activity.
        mMediaRecordUtil.setRecorderStatusListener(null);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, so every exit path, including upload, close and a forwarded
        // result, fades out.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_SELECT_AUDIO && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

    private void toast(String msg) {
        ToastUtil.xToast(msg);
    }

    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus status) {
        switch (status) {
            case STARTED:
                mCurrentWorkStatus = WorkStatus.RECORD_ING;
                updateUI();
                break;
            case STOPPING:
                // Takes under one second are rejected, e.g. 800 ms returns to RECORD with
                // mTotalTime 0, while 1500 ms gives RECORD_COMPLETE with mTotalTime 1500.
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
        // Only error code 1 is shown to the user; any other code is ignored.
        if (errorCode == 1) {
            toast("录音还未准备完毕，请稍后");
        }
    }

    /**
     * 录音保持时间
     *
     * @param keepTime
     */
    @Override
    public void recordKeepTime(long keepTime) {
        convertToTime(keepTime);
        // A limit of 0 means no limit was passed, so the countdown warning is skipped.
        if (mMaxTimeSeconds != 0) {
            // Integer division over the remaining milliseconds, e.g. a limit of 60 s and keepTime
            // 50000 gives 10000 / 1000 = 10; the toast fires for each callback whose keepTime
            // falls in the window from just over 49000 up to 50000.
            long s = (mMaxTimeSeconds * 1000 - keepTime) / 1000;
            if (s == 10)
                ToastUtil.shortShow(this, "还可以再说10秒");
        }

    }

    @Override
    public void onMediaStart() {
        // The player confirms that playback has started, and only then does the button switch to
        // its stop icon.
        mCurrentWorkStatus = WorkStatus.RECORD_PLAY;
        updateUI();
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaTimeUpdate(int duration, int total) {
        // During playback the clock shows the current position instead of the recorded length.
        convertToTime(duration);
    }

    @Override
    public void onMediaStop() {
        // When playback stops, the screen returns to RECORD_COMPLETE and the clock shows the full
        // recorded length again.
        mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
        convertToTime(mTotalTime);
        updateUI();
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }
}
