/*
 * Runs a full-screen camera recorder that writes one video to a file path chosen when the screen
 * is set up, then asks the user to keep or redo it. A VideoRecorder built in bindData owns the
 * camera and the preview surface and reports back through the VideoRecorderInterface callbacks,
 * which move the screen between the idle, recording and confirm states. Because onPause releases
 * all recorder resources, onResume builds a fresh recorder unless the confirm layout is showing.
 * Success returns the path to the caller; a recorder failure returns
 * MediaConstant.MEDIA_RECORD_RESULT_ERROR instead.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.media.MediaConstant;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.camera.CameraWrapper;
import net.fenrezo.android.media.video.camera.NativeCamera;
import net.fenrezo.android.media.video.preview.IOrientationProvider;
import net.fenrezo.android.media.video.recorder.AlreadyUsedException;
import net.fenrezo.android.media.video.recorder.VideoConfirmLayout;
import net.fenrezo.android.media.video.recorder.VideoRecorder;
import net.fenrezo.android.media.video.recorder.VideoRecorderInterface;

/**
 * Full-screen in-app recorder. It returns RESULT_OK with the file path in "ARG_VIDEO_PATH",
 * RESULT_CANCELED, or MediaConstant.MEDIA_RECORD_RESULT_ERROR when recording fails;
 * XLVideoRecordEnterActivity reads that as a signal to switch to the system recorder.
 */
public class XLVideoRecordActivity extends XLBaseActivity implements IOrientationProvider, VideoRecorderInterface {

    private ImageView mRecordBtnIv;
    private SurfaceView mSurfaceView;
    private View mTimerContainer;
    private TextView mTimerTv;
    private View mRecordDotView;
    private View mActionContainer;
    private VideoConfirmLayout mConfirmLayout;

    private String mVideoPath;

    private VideoRecorder mVideoRecorder;
    private OrientationManager mOrientationManager;

    /**
     * Runs the timer runnable on the thread that created the activity, so the view updates happen
     * on the UI thread.
     */
    private Handler customHandler = new Handler();
    /**
     * Uptime base taken when recording starts; the timer measures elapsed time from it.
     */
    private long startTime = 0L;
    /**
     * Tick counter whose parity makes the red dot blink once per second; it is never reset, so
     * blinking carries on across takes.
     */
    private int mCount = 0;

    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Uptime is used rather than wall time, so clock changes do not affect the count; for
            // example a difference of 61500 ms gives secs 61, then mins 1 and secs 1, shown as
            // "01:01".
            long timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            int secs = (int) (timeInMilliseconds / 1000);
            int mins = secs / 60;
            secs %= 60;

            updateRecordingTime(mins, secs);
            // Reschedules itself every second until a state change or onPause removes the
            // callback.
            customHandler.postDelayed(this, 1000);
        }

    };

    /**
     * Opens the recorder only after camera and audio permission are granted; on refusal nothing is
     * launched and no result comes back. The focused view is passed as the anchor for the
     * permission request.
     */
    public static void start(final Activity context, final int requestCode) {
        XLPermissionHelper.requestCameraAndRecordAudioPermission(context.getCurrentFocus(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    Intent intent = new Intent(context, XLVideoRecordActivity.class);
                    context.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    public static void start(final Fragment fragment, final int requestCode) {
        XLPermissionHelper.requestCameraAndRecordAudioPermission(fragment.getView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    Intent intent = new Intent(fragment.getContext(), XLVideoRecordActivity.class);
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.immersiveWindow(this);
        setContentView(R.layout.activity_xlvideo_record);
        // The orientation manager must exist before onResume starts it and before a recorder asks
        // getScreenOrientation.
        mOrientationManager = new OrientationManager(this);
    }

    @Override
    protected void onResume() {
        mOrientationManager.start();

        // With the confirm layout showing, a take is already finished, so only its playback is
        // resumed; otherwise a new recorder is needed because onPause released the previous one.
        if (mConfirmLayout.getVisibility() == View.VISIBLE) {
            mConfirmLayout.resume();
        } else {
            bindData();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        mOrientationManager.stop();
        // Leaving the screen ends a running take before resources are released, and the timer is
        // stopped so it cannot touch views while paused.
        if (mVideoRecorder.isRecording()) {
            mVideoRecorder.stopRecording(null);
        }

        customHandler.removeCallbacks(updateTimerThread);
        mVideoRecorder.releaseAllResources();

        mConfirmLayout.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mConfirmLayout.release();
        super.onStop();
    }

    @Override
    protected void initParams() {
        // The name is the current time in milliseconds plus ".mp4"; every take in this screen,
        // including re-records, goes to this one path.
        mVideoPath = XLFileManager.getVideoFile(XLDataType.Public, System.currentTimeMillis() + ".mp4");
    }

    @Override
    protected void initViews() {
        mSurfaceView = (SurfaceView) bindView(R.id.sv_video_preview);
        mTimerContainer = bindView(R.id.ll_video_timerContainer);
        mTimerTv = (TextView) bindView(R.id.tv_video_time);
        mRecordDotView = bindView(R.id.view_video_recordDot);
        mActionContainer = bindView(R.id.rl_video_recordContainer);
        mRecordBtnIv = (ImageView) bindViewWithClick(R.id.iv_video_recordBtn);
        mConfirmLayout = (VideoConfirmLayout) bindView(R.id.fl_video_confirmLayout);

        View cancelTv = bindViewWithClick(R.id.tv_video_cancel);
        UIUtils.trySetRippleBg(cancelTv, R.drawable.selector_transparent_gray_circle);

        // Starts in the idle state, so the timer shows 00:00 before any recorder is bound.
        change2Idle();
    }

    private void bindData() {
        // The display rotation at bind time is handed to the camera wrapper; later orientation is
        // supplied through this activity as the orientation provider.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mVideoRecorder = new VideoRecorder(
                this,
                mVideoPath,
                new CameraWrapper(new NativeCamera(), display.getRotation()),
                mSurfaceView.getHolder());

        mVideoRecorder.setOrientationProvider(this);
    }

    private void updateRecordingTime(int mins, int secs) {
        // Even counts show the dot and odd counts hide it, toggling on each one-second tick.
        int visible = mCount % 2 == 0 ? View.VISIBLE : View.INVISIBLE;
        mCount++;
        mRecordDotView.setVisibility(visible);
        mTimerTv.setText(String.format("%02d:%02d", mins, secs));
    }

    void change2Recording() {
        mConfirmLayout.hide();

        mSurfaceView.setVisibility(View.VISIBLE);
        mActionContainer.setVisibility(View.VISIBLE);
        mRecordBtnIv.setImageResource(R.mipmap.btn_video_record_stop);
        mTimerTv.setVisibility(View.VISIBLE);

        startTime = SystemClock.uptimeMillis();
        // The first tick comes after 500 ms and later ticks every 1000 ms.
        customHandler.postDelayed(updateTimerThread, 500);
    }

    void change2Idle() {
        mTimerContainer.setVisibility(View.VISIBLE);
        mConfirmLayout.hide();

        mSurfaceView.setVisibility(View.VISIBLE);
        mActionContainer.setVisibility(View.VISIBLE);

        mRecordDotView.setVisibility(View.VISIBLE);
        mTimerTv.setText("00:00");
        customHandler.removeCallbacks(updateTimerThread);

        mRecordBtnIv.setImageResource(R.mipmap.btn_video_record_start);
        mRecordBtnIv.setVisibility(View.VISIBLE);


        mSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the preview and controls and hands the recorded path to the confirm layout for review.
     */
    void change2Finish() {
        mTimerContainer.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.GONE);

        mActionContainer.setVisibility(View.GONE);


        customHandler.removeCallbacks(updateTimerThread);

        mConfirmLayout.show(mVideoPath);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_video_recordBtn) {
            toggleRecord();
        } else if (id == R.id.tv_video_cancel) {
            finishCancel();
        } else if (id == R.id.tv_video_leftText) {
            //重新录制
            bindData();
            change2Idle();
        } else if (id == R.id.tv_video_rightText) {
            //确定的逻辑
            finishOK();
        }
    }

    @Override
    public void onRecordingStarted() {
        change2Recording();
    }


    @Override
    public void onRecordingSuccess() {
        // Resources are freed before the confirm layout plays back the file.
        mVideoRecorder.releaseAllResources();
        change2Finish();
    }

    @Override
    public void onRecordingFailed(String s) {
        // The failure message is not used; the error result alone tells the caller to fall back.
        finishError();
    }

    /**
     * A recorder that was already used throws AlreadyUsedException, so a new one is bound and
     * started directly. The button image is then set from the recorder's actual state.
     */
    private void toggleRecord() {
        try {
            mVideoRecorder.toggleRecording();
        } catch (AlreadyUsedException e) {
            bindData();
            mVideoRecorder.startRecording();
        }
        mRecordBtnIv.setImageResource(mVideoRecorder.isRecording() ? R.mipmap.btn_video_record_stop : R.mipmap.btn_video_record_start);
    }

    private void finishOK() {
        Intent intent = new Intent();
        intent.putExtra("ARG_VIDEO_PATH", mVideoPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishError() {
        setResult(MediaConstant.MEDIA_RECORD_RESULT_ERROR);
        finish();
    }

    private void finishCancel() {
        // Removes any file at the recording path so a cancelled take leaves nothing behind.
        File file = new File(mVideoPath);
        // Any existing file is deleted, whether or not data was written to it.
        if (file.exists()) {
            file.delete();
        }

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press also deletes the file and sets RESULT_CANCELED.
        finishCancel();
    }

    @Override
    public int getScreenOrientation() {
        return mOrientationManager.getScreenOrientation();
    }
}
