/*
 * Keeps upload tasks in lists keyed by a delegate tag and decides which task in a tag may start
 * next. addTask queues a task at the end of its tag's list. startTask starts the first WAIT task
 * in list order, but only when no task in that tag is START or RUNNING. The manager only changes
 * when its callers call it; it never starts a task on its own. Readers get copies or single tasks,
 * and clear stops every task before dropping all lists.
 */
package net.fenrezo.android.common.upload.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;

public class TaskManger implements ITaskManager {

    /**
     * Tag to tasks in insertion order; that order decides which waiting task startTask picks
     * first.
     */
    private HashMap<String, List<IUploadTask>> mTaskDelegateMap;

    public TaskManger() {
        mTaskDelegateMap = new HashMap<>();
    }

    /**
     * The tag's list is created on first use. A task whose id already exists in the tag is only
     * dropped from the list, not stopped, so resubmitting an id replaces the old entry and moves
     * it to the end of the queue.
     */
    void addTask(String delegateTag, IUploadTask task) {
        List<IUploadTask> taskList;
        if (mTaskDelegateMap.containsKey(delegateTag)) {
            taskList = mTaskDelegateMap.get(delegateTag);
        } else {
            taskList = new ArrayList<>();
            mTaskDelegateMap.put(delegateTag, taskList);
        }
        //去重
        removeTask(delegateTag, task.getTaskId());
        taskList.add(task);
    }

    /**
     * 判断是否已有 任务在执行
     */
    private boolean hasTaskRunning(String delegateTag) {
        if (mTaskDelegateMap.containsKey(delegateTag)) {
            List<IUploadTask> uploadTasks = mTaskDelegateMap.get(delegateTag);
            for (IUploadTask task : uploadTasks) {
                if (task.getState() == IUploadTask.UploadState.RUNNING || task.getState() == IUploadTask.UploadState.START) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns true only if a task was started. For example, [SUCCESS, WAIT, WAIT] starts the
     * second entry and returns true, while [RUNNING, WAIT] returns false and leaves the WAIT task
     * queued.
     */
    boolean startTask(String delegateTag) {
        if (hasTaskRunning(delegateTag)) {
            return false;
        }
        List<IUploadTask> delegateTags = mTaskDelegateMap.get(delegateTag);
        if (CommonUtil.isEmpty(delegateTags)) {
            return false;
        }
        for (IUploadTask tag : delegateTags) {
            if (tag.getState() == IUploadTask.UploadState.WAIT) {
                tag.start(delegateTag);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the removed task, or null when the tag is unknown or the id is not in it.
     */
    IUploadTask removeTask(String delegateTag, String taskId) {
        if (mTaskDelegateMap.containsKey(delegateTag)) {
            List<IUploadTask> uploadTasks = mTaskDelegateMap.get(delegateTag);
            IUploadTask task = getTaskById(uploadTasks, taskId);
            if (task != null) {
                uploadTasks.remove(task);
            }
            return task;
        }
        return null;
    }

    @Override
    public IUploadTask getTaskByTag(String delegateTag, String taskId) {
        return getTaskById(delegateTag, taskId);
    }

    @Override
    public List<IUploadTask> getTasksByTag(String delegateTag) {
        if (mTaskDelegateMap.containsKey(delegateTag)) {
            // A copy, so callers can iterate while tasks are added or removed; an unknown tag
            // yields null rather than an empty list.
            return new ArrayList<>(mTaskDelegateMap.get(delegateTag));
        }
        return null;
    }

    @Override
    public int concurrentCount() {
        Iterator<List<IUploadTask>> iterator = mTaskDelegateMap.values().iterator();
        int count = 0;
        while (iterator.hasNext()) {
            List<IUploadTask> tasks = iterator.next();
            for (IUploadTask task : tasks) {
                if (task.isRunning()) {
                    count++;
                    break;
                }

            }

        }
        return count;
    }

    public void clear() {
        Iterator<List<IUploadTask>> iterator = mTaskDelegateMap.values().iterator();
        while (iterator.hasNext()) {
            List<IUploadTask> tasks = iterator.next();
            for (IUploadTask task : tasks) {
                task.stop();
            }

        }
        mTaskDelegateMap.clear();
    }

    private IUploadTask getTaskById(String delegateTag, String taskId) {
        if (!mTaskDelegateMap.containsKey(delegateTag)) {
            return null;
        }
        List<IUploadTask> tasks = mTaskDelegateMap.get(delegateTag);
        return getTaskById(tasks, taskId);
    }


    /**
     * Uses TextUtils.equals, so the first task with an equal id wins, and a null id matches a task
     * whose id is also null.
     */
    private IUploadTask getTaskById(List<IUploadTask> tasks, String taskId) {
        for (IUploadTask task : tasks) {
            if (TextUtils.equals(taskId, task.getTaskId())) {
                return task;
            }
        }
        return null;
    }
}
