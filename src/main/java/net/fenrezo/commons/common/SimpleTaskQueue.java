/*
 * Runs string-keyed tasks from a FIFO list with at most mMaxRunningTask in flight (4 by default),
 * handing each one to the subclass's processTask. start or addTaskAndExec begins dispatching; each
 * dispatched task holds a slot until loadMore is called, which frees one slot and dispatches more
 * while running. The subclass or caller must call loadMore once per finished task, or dispatch
 * stops when the limit is reached.
 */
package net.fenrezo.commons.common;

import java.util.LinkedList;

public abstract class SimpleTaskQueue {
    protected LinkedList<String> taskUrlList = new LinkedList<>();

    private boolean mIsRunning;

    private int mMaxRunningTask;

    private int mCurrentOperateSize = 0;

    public SimpleTaskQueue(int maxRunning) {
        mMaxRunningTask = maxRunning;
    }

    public SimpleTaskQueue() {
        this(4);
    }

    public void start() {
        mIsRunning = true;
        execTask();
    }

    public void pause() {
        mIsRunning = false;
    }

    public void stop() {
        pause();
        taskUrlList.clear();
        taskUrlList = null;
    }

    public void loadMore() {
        // Frees exactly one slot per call; pause leaves queued tasks in place, and they are
        // dispatched again after start.
        mCurrentOperateSize--;
        if (mIsRunning) {
            execTask();
        }
    }

    public void addTaskAndExec(String url) {
        mIsRunning = true;
        addTask(url);
        execTask();
    }

    public void removeTask(String url) {
        taskUrlList.remove(url);
    }

    /**
     * Removes an equal entry first so each URL sits in the list at most once, moved to the end.
     */
    public synchronized void addTask(String url) {
        taskUrlList.remove(url);
        taskUrlList.addLast(url);
    }

    private synchronized String getTask() {
        String result;
        if (taskUrlList.size() == 0) {
            result = null;
        } else {
            result = taskUrlList.removeFirst();
            mCurrentOperateSize++;
        }
        return result;
    }

    private void execTask() {
        if (!mIsRunning || taskUrlList.size() == 0) {
            return;
        }
        // E.g. a limit of 4 with 1 task in flight gives 3 attempts; getTask returns null without
        // counting once the list is empty.
        int tobeLoad = mMaxRunningTask - mCurrentOperateSize;
        if (tobeLoad > 0) {
            int i = 0;
            while (i < tobeLoad && mIsRunning) {
                i++;
                String url = getTask();
                if (url != null) {
                    processTask(url);
                }
            }
        }
    }

    public abstract void processTask(String taskUrl);

}
