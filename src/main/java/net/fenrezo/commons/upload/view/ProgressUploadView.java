/*
 * Shows upload progress as a bar: starting an upload runs a ProgressUploadHelper over resource and
 * audio lists while a timer eases the bar toward 80, and on helper success eases it on to 100 and
 * reports completion. A Timer task moves the bar one unit every 10 ms and posts each value through
 * ProgressHandler, which applies it on the handler's thread. A non-null mUploadHelper marks an
 * upload as held by this view until finish() clears it, clears the stored lists and hides the
 * view. Failure shows a retry icon that reuses the stored lists.
 */
package net.fenrezo.commons.upload.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.commons.R;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.upload.helper.ProgressUploadHelper;

public class ProgressUploadView extends RelativeLayout {
    /**
     * Target the bar eases toward while the helper is still working; at one unit per 10 ms from 0
     * it takes about 800 ms to get there.
     */
    private static final int FAKE_PROGRESS = 80;

    private ProgressBar mProgressBar;
    private TextView mTvStatus;
    private ImageView mIvRetry;

    private ArrayList<ResourceHelper> mResource;
    private ArrayList<ResourceHelper> mAudio;
    private ProgressUploadHelper mUploadHelper;
    /**
     * 用定时器逐步推进进度条，完成fake progress
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Last value the timer task computed; each tick compares it with the target to decide when the
     * task stops.
     */
    private int mCurrentProgress;
    private ProgressHandler mProgressHandler;

    /**
     * Optional external listener; when set it gets the finish result instead of this view's own
     * success or fail display.
     */
    private ProgressUploadHelper.UploadCallback mUploadCallback;

    public ProgressUploadView(Context context) {
        this(context, null);
    }

    public ProgressUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The handler is created here, so it binds to the looper of the thread constructing the
        // view; timer ticks are posted through it.
        mProgressHandler = new ProgressHandler(this);
        bindViews();
    }

    private void bindViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress_upload, this, true);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress_upload);
        mTvStatus = (TextView) findViewById(R.id.tv_status_progress_upload);
        mIvRetry = (ImageView) findViewById(R.id.iv_retry_progress_upload);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close_progress_upload);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 100 the upload is already done, so closing only hides the view; otherwise the
                // user must confirm before stopUpload cancels the helper.
                if (mProgressBar.getProgress() == 100) {
                    finish();
                } else {
                    PopWindowUtils.alert(getContext(), ProgressUploadView.this,
                            "提示", "确定要终止上传吗？",
                            "取消", "确定", new PopWindowUtils.IDialogClickCallback() {
                                @Override
                                public void onClick(View v, boolean isOk) {
                                    if (isOk) {
                                        stopUpload();
                                    }
                                }
                            });
                }
            }
        });

        mIvRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the lists stored by the last finish report and calls doUpload
                // directly, past the busy check in startUpload, because mUploadHelper is still set
                // after a failure.
                doUpload(mResource, mAudio);
            }
        });
    }

    /**
     * 开始上传资源
     */
    public void startUpload(ArrayList<ResourceHelper> resourceHelpers, ArrayList<ResourceHelper> audioHelpers) {
        // A non-null helper means an upload started here has not been cleared by finish(), a
        // failed one awaiting retry included, so a second start is refused with a toast.
        if (mUploadHelper != null) {
            ToastUtil.shortShow(getContext(), "当前有文件还没上传完成，请等待上传完成后再发布");
            return;
        }
        mResource = resourceHelpers;
        mAudio = audioHelpers;
        doUpload(resourceHelpers, audioHelpers);
    }

    public void stopUpload() {
        if (mUploadHelper != null) {
            mUploadHelper.cancel();
        }
        // The timer is stopped before finish() so no new ticks move the bar once the view is
        // hidden.
        cancelTimer();
        finish();
    }

    private void doUpload(ArrayList<ResourceHelper> resourceHelpers, ArrayList<ResourceHelper> audioHelpers) {
        // Resets the bar and starts the fake climb before the helper begins, so the bar moves
        // while the helper has nothing to report yet.
        onUploadStart();

        mUploadHelper = new ProgressUploadHelper(resourceHelpers, audioHelpers, new ProgressUploadCallback(this));
        mUploadHelper.startUpload();
    }

    /**
     * Stores the lists the helper returns, so a retry or the success callback uses them. Success
     * only animates to 100, and completion is reported later by onProgressUpdate once the bar
     * arrives there. Failure goes to the external callback if one is set, skipping the fail
     * display; otherwise the fail display is shown.
     */
    private void onUploadHelperFinish(boolean isSuccess, ArrayList<ResourceHelper> resourceHelpers, ArrayList<ResourceHelper> audioHelpers) {
        mResource = resourceHelpers;
        mAudio = audioHelpers;

        if (isSuccess) {
            setProgress(100);
        } else {
            if (mUploadCallback != null) {
                mUploadCallback.onUploadFinish(false, resourceHelpers, audioHelpers);
            } else {
                onUploadFail();
            }
        }
    }

    /**
     * 更新进度条，到100时回调上传完成
     */
    private void onProgressUpdate(int progress) {
        mProgressBar.setProgress(progress);
        // Completion fires on an applied value of exactly 100, which the timer reaches only after
        // onUploadHelperFinish called setProgress(100) on success.
        if (progress == 100) {
            if (mUploadCallback != null) {
                mUploadCallback.onUploadFinish(true, mResource, mAudio);
            } else {
                onUploadSuccess();
            }
        }
    }

    private void onUploadStart() {
        setVisibility(View.VISIBLE);
        mTvStatus.setText("上传中...");
        mIvRetry.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
        mCurrentProgress = 0;

        setProgress(FAKE_PROGRESS);
    }

    public void onUploadSuccess() {
        mTvStatus.setText("上传成功");
        mIvRetry.setVisibility(View.GONE);
        // Keeps the success text visible for one second before hiding the view and clearing its
        // state.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    public void onUploadFail() {
        mTvStatus.setText("上传失败");
        mIvRetry.setVisibility(VISIBLE);
        // Stops the climb so a later tick cannot overwrite the reset to 0.
        cancelTimer();
        mProgressBar.setProgress(0);
        mCurrentProgress = 0;
    }

    private void finish() {
        mResource = null;
        mAudio = null;
        mUploadHelper = null;
        setVisibility(View.GONE);
    }

    /**
     * Replaces any running timer with a new one that, every 10 ms, moves one unit from the bar's
     * current value toward progress and posts the result to the handler. Example: with the bar at
     * 80 and a target of 100, twenty ticks post 81 through 100, and the next tick sees
     * mCurrentProgress equal to the target and cancels. The local timer copy lets a tick cancel
     * its own Timer even after mTimer points to a newer one.
     */
    private void setProgress(final int progress) {
        cancelTimer();
        final Timer timer = new Timer();
        mTimer = timer;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mCurrentProgress == progress) {
                    timer.cancel();
                } else {
                    // Steps from what the bar shows rather than from the last computed value, so
                    // the climb starts from 0 after onUploadStart's reset.
                    mCurrentProgress = mProgressBar.getProgress();
                    if (mCurrentProgress < progress) {
                        mCurrentProgress++;
                    } else {
                        mCurrentProgress--;
                    }
                    mProgressHandler.sendEmptyMessage(mCurrentProgress);
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 10);
    }

    /**
     * Cancels both the Timer and its task and nulls them; does nothing when neither is set.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void setUploadCallback(ProgressUploadHelper.UploadCallback uploadCallback) {
        mUploadCallback = uploadCallback;
    }

    /**
     * Holds the view weakly so queued progress messages do not keep a detached view reachable; the
     * value in msg.what is clamped to 0..100 before it is applied.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<ProgressUploadView> mProgressUploadViewWeakReference;

        ProgressHandler(ProgressUploadView progressUploadView) {
            mProgressUploadViewWeakReference = new WeakReference<>(progressUploadView);
        }

        @Override
        public void handleMessage(Message msg) {
            ProgressUploadView uploadView = mProgressUploadViewWeakReference.get();
            if (uploadView != null) {
                int progress = msg.what;
                progress = progress > 100 ? 100 : progress;
                progress = progress < 0 ? 0 : progress;
                uploadView.onProgressUpdate(progress);
            }
        }
    }

    /**
     * Holds the view weakly as well, since the helper may outlive the view; if the view has been
     * collected, the result is dropped.
     */
    private static class ProgressUploadCallback implements ProgressUploadHelper.UploadCallback {
        private WeakReference<ProgressUploadView> mProgressUploadViewWeakReference;

        ProgressUploadCallback(ProgressUploadView progressUploadView) {
            mProgressUploadViewWeakReference = new WeakReference<>(progressUploadView);
        }

        @Override
        public void onUploadFinish(boolean isSuccess, ArrayList<ResourceHelper> resourceHelpers, ArrayList<ResourceHelper> audioHelpers) {
            ProgressUploadView progressUploadView = mProgressUploadViewWeakReference.get();
            if (progressUploadView != null) {
                progressUploadView.onUploadHelperFinish(isSuccess, resourceHelpers, audioHelpers);
            }
        }
    }
}
