/*
 * Shows the status of one upload task in a 44dp-high row with a progress bar, status and size
 * text, and retry, close and folder icons. The view is an IUploadViewDelegate, and the task
 * manager's callbacks mostly end in updateView. updateView looks the task up by delegate tag and
 * task id and redraws the row for the task's state. A publish success, or an upload success while
 * a success listener is set, passes the result on and then removes the task. The close icon opens
 * a confirmation popup and the folder icon opens a task-count popup.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.R;

public class ProgressUploadView extends RelativeLayout implements View.OnClickListener,IUploadViewDelegate {
    /**
     * Task id and delegate tag together key the task in the task manager; every lookup, restart
     * and removal passes both.
     */
    private String mTaskId;
    private String mDelegateTag;

    private ImageView mIvFolder, ivClose, mIvRetry;
    private TextView mTvStatus, mTvSize;
    private ProgressBar mProgressBar;

    private ITaskManager mTaskManger;
    /**
     * Popup opened by the folder icon, kept so removeTask can dismiss it along with the task.
     */
    private PopupWindow mPopupWindow;
    private PublishCallBack mUploadCallback;
    /**
     * Cached task; it stays null until a lookup succeeds and is never re-fetched once set.
     */
    private IUploadTask mIUploadTask;
    private IUploadSuccessCall mIUploadSuccessCall;


    @NonNull
    public static ProgressUploadView create(Context context, String delegateTag, String scheduleId) {
        ProgressUploadView uploadView = new ProgressUploadView(context);
        uploadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        uploadView.setDelegateTag(delegateTag);
        uploadView.setTaskId(scheduleId);
        return uploadView;
    }

    public ProgressUploadView(Context context) {
        this(context, null);
    }

    public ProgressUploadView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ProgressUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        // Setting the id redraws at once, so a task that already exists shows its current state
        // without waiting for a callback.
        mTaskId = taskId;
        updateView();
    }

    public void setDelegateTag(String delegateTag) {
        this.mDelegateTag = delegateTag;
    }

    public void setIUploadSuccessCall(IUploadSuccessCall iUploadSuccessCall) {
        mIUploadSuccessCall = iUploadSuccessCall;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress_upload, this, true);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress_upload);
        mTvStatus = (TextView) findViewById(R.id.tv_status_progress_upload);
        mTvSize = (TextView) findViewById(R.id.tv_size_progress_upload);
        mIvRetry = (ImageView) findViewById(R.id.iv_retry_progress_upload);
        mIvFolder = (ImageView) findViewById(R.id.iv_folder_progress_upload);
        ivClose = (ImageView) findViewById(R.id.iv_close_progress_upload);

        mIvFolder.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        mIvRetry.setOnClickListener(this);


        // This lookup runs inside the constructor, before create() has set the tag and id, which
        // is why updateView repeats the lookup while the cached task is null.
        mTaskManger = IUpload.Fetcher.getInstance().getTaskManager();
        mIUploadTask = mTaskManger.getTaskByTag(mDelegateTag, mTaskId);
    }

    public void setUploadCallback(PublishCallBack uploadCallback) {
        mUploadCallback = uploadCallback;
    }

    @Override
    public void onProgressUpdate(ITaskManager manager) {
        updateView();
    }

    private void changeIcon() {
        // More than one concurrent task shows the multi-file icon; one or none shows the
        // single-file icon.
        if (mTaskManger.concurrentCount() > 1) {
            mIvFolder.setImageResource(R.mipmap.ic_upload_mult);
        } else {
            mIvFolder.setImageResource(R.mipmap.ic_upload_single);
        }
    }

    @Override
    public void onTaskUploadSuccess(ITaskManager manager) {
        // Looks the task up in the manager passed in rather than using the cached task; with no
        // matching task there is nothing to do.
        IUploadTask task = manager.getTaskByTag(mDelegateTag, mTaskId);
        if (task == null) {
            return;
        }
        if (task.getState() == IUploadTask.UploadState.SUCCESS) {
            updateView();
        }
        // The task is removed only after a success listener has taken the first resource list;
        // with no listener the row stays and keeps showing the result.
        if (mIUploadSuccessCall != null) {
            mIUploadSuccessCall.uploadSuccess(task.getFirstResourceList());
            removeTask();
        }

    }

    private void removeTask() {
        // Dismisses the task-count popup first so it does not stay open for a task that is gone,
        // then removes the task from the upload service.
        dismissPop();
        IUpload.Fetcher.getInstance().remove(mDelegateTag, mTaskId);
    }

    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onTaskUploadFail(ITaskManager manager) {
        updateView();
    }

    @Override
    public void onPublishSuccess(RE_Result re_result) {
        updateView();
        if (mUploadCallback != null) {
            mUploadCallback.onPublishSuccess(re_result);
        }
        // Removal happens whether or not a publish callback is set, while a failed publish keeps
        // the task so the retry icon can restart it.
        removeTask();
    }

    @Override
    public void onPublishFailed(String errorMsg) {
        updateView();
        if (mUploadCallback != null) {
            mUploadCallback.onPublishFailed(errorMsg);
        }
    }

    private void doRestartUpload() {
        // Restarts through the upload service by tag and id, then redraws from the task's new
        // state.
        IUpload.Fetcher.getInstance().reStart(mDelegateTag, mTaskId);
        updateView();
    }

    /**
     * Only reached from updateView after its null check, so the task is present here. The status
     * shows finished over total files, for example 3 of 5, and the size text shows uploaded over
     * total bytes as formatted by FileUtil.
     */
    private void updateProgress() {
        mIvRetry.setVisibility(GONE);
        mTvSize.setVisibility(VISIBLE);
        mTvStatus.setText(String.format("正在上传文件（%d/%d）...", mIUploadTask.successCount(), mIUploadTask.totalCount()));
        mTvSize.setText(String.format("%s/%s", FileUtil.formatFileSize(mIUploadTask.successSize()), FileUtil.formatFileSize(mIUploadTask.totalSize())));
        mProgressBar.setProgress(mIUploadTask.getProgress());
    }

    private void onCompressing(){
        if(mIUploadTask  == null){
            return;
        }
        mIvRetry.setVisibility(GONE);
        mTvStatus.setText("压缩文件中...");
        mTvSize.setVisibility(VISIBLE);
        // While compressing, successSize is shown as a percentage; for example 40 becomes "40%",
        // because the doubled %% prints a literal percent sign.
        mTvSize.setText(String.format("%s%%",String.valueOf(mIUploadTask.successSize())));
        mProgressBar.setProgress(mIUploadTask.getProgress());

    }


    private void updateView() {
        // Retries the lookup that may have run before the tag and id were known.
        if (mIUploadTask == null) {
            mIUploadTask = mTaskManger.getTaskByTag(mDelegateTag, mTaskId);
        }

        if (mIUploadTask == null) {
            return;
        }

        // The icon is refreshed on every redraw because the number of concurrent tasks can change
        // between callbacks.
        changeIcon();

        switch (mIUploadTask.getState()) {
            case WAIT:
                mTvStatus.setText("正在等待上传");
                mIvRetry.setVisibility(GONE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(0);
                break;
            case START:
                mTvStatus.setText("正在准备上传中...");
                mIvRetry.setVisibility(GONE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(0);
                break;
            case RUNNING:
                // The UPLOAD type shows file and byte progress; any other type shows the
                // compression view.
                if(mIUploadTask.getType() == IUploadTask.UploadType.UPLOAD){
                    updateProgress();
                }else {
                    onCompressing();
                }
                break;
            case FAIL:
                mTvStatus.setText("上传失败");
                mIvRetry.setVisibility(VISIBLE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(0);
                break;
            // SUCCESS sets only the text and a full bar, leaving retry and size visibility as the
            // previous state left them.
            case SUCCESS:
                mTvStatus.setText("上传成功");
                mProgressBar.setProgress(100);
                break;

            case PUBLISHING:
                mTvStatus.setText("正在发布中...");
                mIvRetry.setVisibility(GONE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(100);
                break;
            case PUBLISH_FAIL:
                String errorMessage = mIUploadTask.getErrorMessage();

                // Falls back to the default failure text when the task carries no error message.
                mTvStatus.setText(TextUtils.isEmpty(errorMessage) ? "发布失败" : errorMessage);
                mIvRetry.setVisibility(VISIBLE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(0);
                break;
            case PUBLISH_SUCCESS:
                mTvStatus.setText("发布成功");
                mIvRetry.setVisibility(GONE);
                mTvSize.setVisibility(GONE);
                mProgressBar.setProgress(100);
                break;
            case COMPLETE:
                // COMPLETE changes the view only when publishing did not succeed; after a
                // successful publish the row keeps what the previous state drew.
                if (!mIUploadTask.isPublishSuccess()) {
                    if(TextUtils.isEmpty(mIUploadTask.getErrorMessage())){
                        mTvStatus.setText("上传失败");
                    }else{
                        mTvStatus.setText(mIUploadTask.getErrorMessage());
                    }

                    mIvRetry.setVisibility(VISIBLE);
                    mTvSize.setVisibility(GONE);
                    mProgressBar.setProgress(0);
                }
                break;
        }

    }


    @Override
    public void onClick(View v) {
        // The three checks are independent, and since v is one view, at most one action runs per
        // click.
        if (v == mIvRetry) {
            doRestartUpload();
        }

        if (v == ivClose) {
            showClosePop();
        }

        if (v == mIvFolder) {
            showTaskCountPop();
        }
    }

    private void showClosePop() {
        // Confirmation popup anchored to this view; only the positive answer removes the task, and
        // a negative answer does nothing here.
        new XLAlertPopup.Builder(getContext(), this)
                .setTitle("提示")
                .setContent("确定要终止上传吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            removeTask();
                        }
                    }
                })
                .build()
                .show();
    }

    private void showTaskCountPop() {

        // With one or no concurrent task there is nothing to list, so no popup opens.
        if (mTaskManger.concurrentCount() <= 1) {
            return;
        }

        new XLPopup.Builder(getContext(), mIvFolder)
                .setLayout(R.layout.pop_window_upload_layout)
                .setWidth(DisplayUtil.dip2px(120))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, PopupWindow popupWindow) {
                        // Keeps the popup so removeTask can dismiss it later.
                        mPopupWindow = popupWindow;

                        TextView tvArrowText = (TextView) contentView.findViewById(R.id.tv_arrow_text);

                        // Shows the concurrent task count as it is when the popup loads.
                        tvArrowText.setText(String.format("%d个任务正在进行中", mTaskManger.concurrentCount()));

                    }
                })
                .build()
                .showAsDropDown();
    }


    /**
     * Receives the task's first resource list when an upload succeeds; the task is removed right
     * after the call.
     */
    public interface IUploadSuccessCall {
        void uploadSuccess(List<M_Resource> list);
    }

    /**
     * Receives the publish outcome; success is followed by task removal, failure is not.
     */
    public interface PublishCallBack {
        void onPublishSuccess(RE_Result result);

        void onPublishFailed(String errorMsg);
    }


}
