/*
 * Runs string-keyed tasks through a subclass's processTask while capping how many are in flight at
 * once, four by default. Tasks wait in a first-in, first-out list, and execTask hands out as many
 * as there are free slots, with getTask counting each one as running. The subclass must call
 * loadMore when a task ends, which frees its slot and pulls the next one. Pausing stops new work
 * from being handed out but keeps the list.
 */
package net.fenrezo.android.common.compress;

import java.util.LinkedList;

public abstract class SimpleTaskQueue {
    private int mMaxRunningTask;

    protected LinkedList<String> taskUrlList;

    private int mCurrentOperateSize = 0;//当前总任务数

    private boolean mIsRunning;


    public SimpleTaskQueue(int maxRunningTask) {
        taskUrlList = new LinkedList<>();
        mMaxRunningTask = maxRunningTask;
    }

    public SimpleTaskQueue() {
        this(4);
    }

    /**
     * 开始任务
     */
    public void start() {
        mIsRunning = true;
        execTask();
    }

    public abstract void processTask(String url);

    /**
     * 暂停任务
     */
    public void pause() {
        mIsRunning = false;
    }

    public void stop() {
        pause();
        taskUrlList.clear();
        taskUrlList = null;
    }

    public void loadMore() {
        // The count drops even while paused, so the finished task's slot is already free when
        // start or addTaskAndExec resumes the queue.
        mCurrentOperateSize--;
        if (!mIsRunning) {
            return;
        }
        execTask();
    }

    //加入后立即开始任务
    public void addTaskAndExec(String posId) {
        mIsRunning = true;
        addTask(posId);
        execTask();
    }

    public void removeTask(String uid) {
        taskUrlList.remove(uid);
    }


    /**
     * 添加一个任务，等待开始
     */
    public synchronized void addTask(String posId) {
        taskUrlList.remove(posId);//为了去重，将原有的去除，重新放在最后面
        taskUrlList.addLast(posId);
    }

    private synchronized String getTask() {
        if (taskUrlList.size() == 0) {
            return null;
        }
        String loader = taskUrlList.removeFirst();
        mCurrentOperateSize++;
        return loader;
    }


    private void execTask() {
        if (!mIsRunning) {
            return;
        }
        if (taskUrlList.size() == 0) {
            return;
        }

        // With a limit of 4 and 3 tasks in flight, one slot is free, so at most one task leaves
        // the list on this call.
        int availableSlot = mMaxRunningTask - mCurrentOperateSize;
        if (availableSlot <= 0) {
            return;
        }

        for (int i = 0; i < availableSlot; i++) {
            if (!mIsRunning) {
                return;
            }
            String loader = getTask();
            if (loader != null) {
                processTask(loader);
            }
        }
    }

}
