/*
 * Runs keyed tasks with a cap on how many run at once. addTask files each task under a "type_url"
 * key in taskHashMap and orders the keys in taskUrlList. execTask takes tasks from the front while
 * slots are free and passes them to the subclass's processTask. mCurrentOperateSize is the shared
 * count of running tasks: getTask raises it and loadMore lowers it, so every dispatched task must
 * end with one loadMore call or its slot stays taken. For the same url, type 1 outranks type 0.
 */
package net.fenrezo.android.ui.magictext;

import android.support.v4.util.ArrayMap;
import android.util.Pair;

import java.util.LinkedList;

public abstract class BaseTaskQueue<T> {
    protected ArrayMap<String, T> taskHashMap;
    protected LinkedList<String> taskUrlList;
    private int mMaxRunningTask;
    protected int mCurrentOperateSize = 0;
    private boolean mIsRunning;

    public BaseTaskQueue(int maxRunningTask) {
        taskHashMap = new ArrayMap<String, T>();
        taskUrlList = new LinkedList<>();
        mMaxRunningTask = maxRunningTask;
        mIsRunning = false;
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
        taskHashMap.clear();
        // After stop both collections are null, so the queue cannot be started or given tasks
        // again.
        taskUrlList = null;
        taskHashMap = null;
    }

    /**
     * Call this once per finished task. The decrement frees its slot, then execTask refills the
     * free slots unless the queue is paused.
     */
    public void loadMore(String url) {
        mCurrentOperateSize--;
        if (!mIsRunning) {
            return;
        }
        execTask();
    }


    public String generateUniqueId(int type, String url) {
        return String.format("%d_%s", type, url);
    }

    public String getUrl(String uniqueString) {
        return uniqueString.substring(2);
    }

    public void addTaskAndExec(String url, int type, int position, T task) {
        mIsRunning = true;
        addTask(url, type, position, task);
        this.execTask();
    }


    public synchronized void addTask(String url, int type, int position, T task) {
        String urlKey = generateUniqueId(type, url);

        //先清除历史url记录，保证最新的type位置最正确
        taskUrlList.remove(urlKey);

        //做type合并，如果有更高等级的type，清除低等级的type并替换成高等级
        if (type == 1) {
            //如果在低等级的type中有此url，清除低等级的type
            String lowerWeightKey = generateUniqueId(0, url);
            if (taskUrlList.remove(lowerWeightKey)) {
                taskHashMap.remove(lowerWeightKey);
            }
            taskHashMap.put(urlKey, task);
        } else {
            //如果在高等级的type中有此url，丢弃本次操作
            String highWeightKey = generateUniqueId(1, url);
            if (taskUrlList.contains(highWeightKey)) {
                return;
            }
            taskHashMap.put(urlKey, task);
        }
        // Position 0 puts the task at the front of the queue; any other value appends it.
        if (position == 0) {
            taskUrlList.addFirst(urlKey);
        } else {
            taskUrlList.addLast(urlKey);
        }
    }


    /**
     * Returns null when nothing is queued or the key has no task, and in those cases nothing is
     * counted as running; the key itself is still taken off the list.
     */
    private synchronized Pair<String, T> getTask() {
        if (taskHashMap.size() == 0) {
            return null;
        }
        String urlKey = taskUrlList.removeFirst();
        T t = taskHashMap.remove(urlKey);
        if (t != null) {
            mCurrentOperateSize++;
            return Pair.create(getUrl(urlKey), t);
        }
        return null;
    }

    private void execTask() {
        if (!mIsRunning) return;
        // With max 3 and one running, at most two tasks are taken; a pull that returns null still
        // uses up one of those iterations.
        int newTaskSize = mMaxRunningTask - mCurrentOperateSize;
        if (newTaskSize <= 0) return;
        for (int i = 0; i < newTaskSize; i++) {
            if (!mIsRunning) {
                return;
            }
            Pair<String, T> pair = getTask();
            if (pair != null) {
                processTask(pair.first, pair.second);
            }
        }
    }

    public abstract void processTask(String url, T task);
}
