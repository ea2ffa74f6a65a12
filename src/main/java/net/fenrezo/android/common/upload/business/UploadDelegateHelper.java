/*
 * Passes upload task events to the activities and fragments that implement IUploadDelegate, but
 * only while they are resumed. The lifecycle callbacks register a delegate under its tag on resume
 * and drop that tag on pause, so events for a tag with no resumed delegate are lost. When a
 * delegate resumes again, onAdd rebuilds its views from the shared task manager. It removes views
 * whose task is gone, adds a view for each current task, and replays each task's current state to
 * it. Progress goes to every view model of the delegate. Result events go only to the first view
 * model whose task id matches.
 */
package net.fenrezo.android.common.upload.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;

public class UploadDelegateHelper {
    /**
     * One delegate per tag: a second delegate resuming with the same tag replaces the first, and
     * pausing either one removes whatever is stored under that tag.
     */
    private HashMap<String, IUploadDelegate> mDelegateMap;
    /**
     * Fragment resume and pause mirror the activity callbacks below; the created and destroyed
     * overrides only defer to the base class.
     */
    private FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            if (!(f instanceof IUploadDelegate)) {
                return;
            }
            IUploadDelegate delegate = (IUploadDelegate) f;
            onRemove(delegate);
        }

        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentDestroyed(fm, f);
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            if (!(f instanceof IUploadDelegate)) {
                return;
            }
            IUploadDelegate delegate = (IUploadDelegate) f;
            onAdd(delegate);
        }
    };


    /**
     * Only resume and pause matter here, so a delegate receives events only while it is in the
     * foreground.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }


        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!(activity instanceof IUploadDelegate)) {
                return;
            }
            IUploadDelegate delegate = (IUploadDelegate) activity;
            onAdd(delegate);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!(activity instanceof IUploadDelegate)) {
                return;
            }
            IUploadDelegate delegate = (IUploadDelegate) activity;
            onRemove(delegate);

        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public UploadDelegateHelper() {
        mDelegateMap = new HashMap<>();
    }

    /**
     * Every view model of the delegate is told, not only the matching one, and each reads its own
     * task from the passed manager. addView then creates a view for a task that began before any
     * view for it existed.
     */
    void onProgressUpdate(IUploadTask inUploadTask, ITaskManager taskManager) {
        if (!mDelegateMap.containsKey(inUploadTask.getDelegateTag())) {
            return;
        }
        IUploadDelegate delegate = mDelegateMap.get(inUploadTask.getDelegateTag());
        List<IUploadViewDelegate> models = delegate.delegateModels();
        for (IUploadViewDelegate model : models) {

            model.onProgressUpdate(taskManager);

        }

        //确保任务的view已添加
        addView(inUploadTask);
    }

    /**
     * Only the first view model with the same task id is notified; if none matches, the event is
     * dropped.
     */
    void onTaskUploadSuccess(IUploadTask inUploadTask, ITaskManager taskManager) {
        if (!mDelegateMap.containsKey(inUploadTask.getDelegateTag())) {
            return;
        }
        IUploadDelegate delegate = mDelegateMap.get(inUploadTask.getDelegateTag());
        List<IUploadViewDelegate> models = delegate.delegateModels();
        for (IUploadViewDelegate model : models) {
            if (TextUtils.equals(inUploadTask.getTaskId(), model.getTaskId())) {
                model.onTaskUploadSuccess(taskManager);
                return;
            }
        }
    }

    /**
     * The task is marked COMPLETE only after a matching view received the result, so later replays
     * in onAdd skip it. If no delegate or view is present, the task stays PUBLISH_SUCCESS and is
     * replayed on the next resume.
     */
    void onPublishSuccess(IUploadTask inUploadTask) {
        if (!mDelegateMap.containsKey(inUploadTask.getDelegateTag())) {
            return;
        }
        IUploadDelegate delegate = mDelegateMap.get(inUploadTask.getDelegateTag());
        List<IUploadViewDelegate> models = delegate.delegateModels();
        for (IUploadViewDelegate model : models) {
            if (TextUtils.equals(inUploadTask.getTaskId(), model.getTaskId())) {
                model.onPublishSuccess(inUploadTask.getResult());
                inUploadTask.complete();
                return;
            }
        }
    }

    /**
     * Same rule as onPublishSuccess: without a matching view the task stays PUBLISH_FAIL and the
     * failure is shown again on the next resume.
     */
    void onPublishFailed(IUploadTask inUploadTask) {
        if (!mDelegateMap.containsKey(inUploadTask.getDelegateTag())) {
            return;
        }
        IUploadDelegate delegate = mDelegateMap.get(inUploadTask.getDelegateTag());
        List<IUploadViewDelegate> models = delegate.delegateModels();
        for (IUploadViewDelegate model : models) {
            if (TextUtils.equals(inUploadTask.getTaskId(), model.getTaskId())) {
                model.onPublishFailed(inUploadTask.getErrorMessage());
                inUploadTask.complete();
                return;
            }
        }
    }

    void onTaskUploadFail(IUploadTask inUploadTask, ITaskManager taskManager) {
        if (!mDelegateMap.containsKey(inUploadTask.getDelegateTag())) {
            return;
        }
        IUploadDelegate delegate = mDelegateMap.get(inUploadTask.getDelegateTag());
        List<IUploadViewDelegate> models = delegate.delegateModels();
        for (IUploadViewDelegate model : models) {
            if (TextUtils.equals(inUploadTask.getTaskId(), model.getTaskId())) {
                model.onTaskUploadFail(taskManager);
                return;
            }
        }
    }

    private void onRemove(IUploadDelegate delegate) {
        if (mDelegateMap.containsKey(delegate.delegateTag())) {
            mDelegateMap.remove(delegate.delegateTag());
        }
    }

    /**
     * Delegates whose isDelegate() returns false are never registered, so they receive no events
     * at all.
     */
    private void onAdd(IUploadDelegate delegate) {
        if (!delegate.isDelegate()) {
            return;
        }
        mDelegateMap.put(delegate.delegateTag(), delegate);
        //移除任务已不存在的view
        List<IUploadViewDelegate> models = new ArrayList<>(delegate.delegateModels());
        for (IUploadViewDelegate model : models) {
            removeView(delegate.delegateTag(), model.getTaskId());
        }


        //重新添加任务view并恢复状态
        List<IUploadTask> uploadTasks = IUpload.Fetcher.getInstance().getTaskManager().getTasksByTag(delegate.delegateTag());
        if (CommonUtil.isEmpty(uploadTasks)) {
            return;
        }
        for (IUploadTask uploadTask : uploadTasks) {
            addView(uploadTask);
            // addView comes first so that the id-matching handlers find a view. SUCCESS, FAIL and
            // the two publish results replay their final callback. COMPLETE only restores the
            // view. Any other state, such as WAIT, RUNNING or PUBLISHING, refreshes progress.
            switch (uploadTask.getState()) {

                case SUCCESS:
                    onTaskUploadSuccess(uploadTask, IUpload.Fetcher.getInstance().getTaskManager());
                    break;
                case FAIL:
                    onTaskUploadFail(uploadTask, IUpload.Fetcher.getInstance().getTaskManager());
                    break;
                case PUBLISH_FAIL:
                    onPublishFailed(uploadTask);
                    break;
                case PUBLISH_SUCCESS:
                    onPublishSuccess(uploadTask);
                    break;
                case COMPLETE:
                    break;
                default:
                    onProgressUpdate(uploadTask, IUpload.Fetcher.getInstance().getTaskManager());
                    break;
            }

        }


    }

    /**
     * The true flag makes the callbacks fire for nested child fragments as well.
     */
    void registerFragment(FragmentManager fragmentManager) {
        fragmentManager.registerFragmentLifecycleCallbacks(mLifecycleCallbacks, true);
    }

    void unRegisterFragment(FragmentManager fragmentManager) {
        fragmentManager.unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
    }

    void registerApplication(Application application) {
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }


    /**
     * A view is removed only when its task no longer exists in the task manager, and then the
     * method returns true. A still-present task keeps its view, and an unregistered tag returns
     * false.
     */
    public boolean removeView(String delegateTag, String taskId) {
        if (!mDelegateMap.containsKey(delegateTag)) return false;
        IUploadDelegate delegate = mDelegateMap.get(delegateTag);
        IUploadTask uploadTask = IUpload.Fetcher.getInstance().getTaskManager().getTaskByTag(delegateTag, taskId);
        if (uploadTask == null) {
            delegate.removeView(taskId);
            return true;
        }
        return false;
    }

    /**
     * Adds at most one view per task id and returns whether it added one. The scan checks every
     * model and does not stop at the first match.
     */
    public boolean addView(IUploadTask task) {
        if (!mDelegateMap.containsKey(task.getDelegateTag())) {
            return false;
        }
        IUploadDelegate delegate = mDelegateMap.get(task.getDelegateTag());
        List<IUploadViewDelegate> delegateModels = delegate.delegateModels();
        boolean isNeedAdd = true;
        for (IUploadViewDelegate delegateModel : delegateModels) {
            if (TextUtils.equals(delegateModel.getTaskId(), task.getTaskId())) {
                isNeedAdd = false;
            }
        }
        if (isNeedAdd) {
            delegate.addView(task);
        }
        return isNeedAdd;
    }
}
