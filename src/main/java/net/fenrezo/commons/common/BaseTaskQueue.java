/*
 * Queue that runs at most maxRunningTask tasks at once, each keyed by a "loadType_url" id. Pending
 * ids are kept in order in taskUrlList and the tasks themselves in taskHashMap. execTask takes ids
 * from the head and hands each task to processTask. The subclass calls loadMore when a task ends,
 * which frees a slot and starts the next task. A big-image request (loadType 1) replaces a pending
 * small one for the same URL, and a small request is dropped while a big one for that URL is
 * pending.
 */
package net.fenrezo.commons.common;

import android.support.v4.util.SimpleArrayMap;
import android.util.Pair;

import java.util.LinkedList;

public abstract class BaseTaskQueue<T> {

    protected SimpleArrayMap<String, T> taskHashMap = new SimpleArrayMap<>();
    protected LinkedList<String> taskUrlList = new LinkedList<>();
    private int mCurrentOperateSize = 0;
    private int mMaxRunningTask;
    private boolean mIsRunning;


    public BaseTaskQueue(int maxRunningTask) {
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
        // With both collections set to null, the queue cannot be used again after stop.
        taskUrlList = null;
        taskHashMap = null;
    }

    public void loadMore(String url) {
        // Releases the slot counted in getTask, then fills it again if the queue is running.
        mCurrentOperateSize--;
        if (mIsRunning) {
            execTask();
        }
    }


    public String generateUniqueId(int loadType, String url) {
        // For example, loadType 1 and "a.jpg" give "1_a.jpg".
        return String.format("%d_%s", loadType, url);
    }

    public String getUrl(String id) {
        // Removes the two-character prefix, which assumes a single-digit loadType: "1_a.jpg"
        // becomes "a.jpg".
        return id.substring(2);
    }

    public void addTaskAndExec(String url, int loadType, int queueType, T task) {
        mIsRunning = true;
        addTask(url, loadType, queueType, task);
        execTask();
    }

    public synchronized void addTask(String url, int loadType, int queueType, T task) {
        String uniqueId = generateUniqueId(loadType, url);
        // Removing the id first means a repeated add moves the id to its new position instead of
        // adding it twice.
        taskUrlList.remove(uniqueId);
        // 如果是加载大图
        if (loadType == 1) {
            // 如果存在小图,先删除
            String smallId = generateUniqueId(0, url);
            if (taskUrlList.remove(smallId)) {
                taskHashMap.remove(smallId);
            }
            taskHashMap.put(uniqueId, task);
        } else {    // 如果是加载小图
            // 如果存在大图,直接return
            String bigId = generateUniqueId(1, url);
            if (taskUrlList.contains(bigId)) {
                return;
            }
            taskHashMap.put(uniqueId, task);
        }

        // queueType 0 puts the id at the head so it runs next, and any other value appends it.
        if (queueType == 0) {
            taskUrlList.addFirst(uniqueId);
        } else {
            taskUrlList.addLast(uniqueId);
        }
    }

    private synchronized Pair<String, T> getTask() {
        // The check uses the map's size, not the size of the id list.
        if (taskHashMap.size() == 0) {
            return null;
        }

        String uniqueId = taskUrlList.removeFirst();
        T task = taskHashMap.remove(uniqueId);
        //taskHashMap 里面包含了需要加载的type，取出的时候判断一次(因为添加时已经移除一次)  取出一个就+1，等到 成功或者失败时 --1.
        // 先取出 再 +1 , 当取出是null时, 就不需要 --1了
        if (task != null) {
            mCurrentOperateSize++;
            return Pair.create(getUrl(uniqueId), task);
        }

        return null;

    }

    private void execTask() {
        if (!mIsRunning) {
            return;
        }
        // For example, a maximum of 3 with 1 task running leaves 2 slots, so this pass takes at
        // most two tasks.
        int processSize = mMaxRunningTask - mCurrentOperateSize;
        if (processSize <= 0) {
            return;
        }
        for (int i = 0; i < processSize; i++) {
            if (!mIsRunning) {
                return;
            }
            // A null pair still counts as one iteration, so that slot stays empty until a later
            // execTask.
            Pair<String, T> pair = getTask();
            if (pair != null) {
                processTask(pair.first, pair.second);
            }
        }

    }


    public abstract void processTask(String url, T task);
}
