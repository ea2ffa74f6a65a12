/*
 * Queues image loads for ImageManager on top of BaseTaskQueue. A further type 1 request for a url
 * whose type 1 task is still waiting is not queued again; its callback is kept in
 * observerTaskList, keyed by the plain url. When loadMore(url, drawable, bitmap) reports the
 * finished load, the base class frees the slot and every observer for that url gets the same
 * result.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;

public class ImageTaskQueue extends BaseTaskQueue<ILoadingCallback> {
    private Context mContext;
    /**
     * Created on first use; maps a url to the callbacks waiting on its queued load.
     */
    private HashMap<String, List<ILoadingCallback>> observerTaskList;

    public ImageTaskQueue(Context context, int maxOperationSize) {
        super(maxOperationSize);
        mContext = context;
    }


    void addObserverTask(String url, ILoadingCallback task) {
        if (observerTaskList == null) {
            observerTaskList = new HashMap<>(2);
        }
        if (!observerTaskList.containsKey(url)) {
            ArrayList<ILoadingCallback> list = new ArrayList<>(2);
            observerTaskList.put(url, list);
        }
        observerTaskList.get(url).add(task);
    }

    /**
     * Moves urlKey to the front or the back; removing it first keeps the key from appearing twice
     * in the order list.
     */
    void reRangeTask(int position, String urlKey) {
        taskUrlList.remove(urlKey);
        if (position == 0) {
            taskUrlList.addFirst(urlKey);
        } else {
            taskUrlList.addLast(urlKey);
        }
    }

    @Override
    public synchronized void addTask(String url, int type, int position, ILoadingCallback task) {
        String urlKey = generateUniqueId(type, url);
        //做type合并，如果有更高等级的type，清除低等级的type并替换成高等级
        if (type == 1) {
            //如果在低等级的type中有此url，清除低等级的type
            String lowerWeightKey = generateUniqueId(0, url);
            if (taskUrlList.remove(lowerWeightKey)) {
                taskHashMap.remove(lowerWeightKey);
            }

            //当前有正在操作的就记录监听回调
            if (taskHashMap.containsKey(urlKey)) {
                // taskHashMap only holds tasks that have not been dispatched yet, so this callback
                // rides on the queued one and the queue order is left as it was.
                addObserverTask(url, task);
            } else {
                //当前没有正在操作的，放入队列中
                reRangeTask(position, urlKey);
                taskHashMap.put(urlKey, task);
            }
        } else {
            //如果在高等级的type中有此url，丢弃本次操作
            String highWeightKey = generateUniqueId(1, url);
            if (taskUrlList.contains(highWeightKey)) {
                return;
            }
            reRangeTask(position, urlKey);
            taskHashMap.put(urlKey, task);
        }
    }

    @Override
    public void processTask(String url, ILoadingCallback task) {
        // Only starts the load; the running slot stays taken until loadMore is called.
        ImageManager.loadDrawable(mContext, url, task);
    }

    public void loadMore(String url, Drawable drawable, Bitmap resource) {
        super.loadMore(url);
        if (observerTaskList == null) return;
        if (observerTaskList.containsKey(url)) {
            List<ILoadingCallback> list = observerTaskList.get(url);
            // The list is detached before the callbacks run, so a callback that reaches loadMore
            // for the same url again finds no observers to answer a second time.
            observerTaskList.remove(url);
            for (int i = 0; i < list.size(); i++) {
                // An answered observer reports back through loadMore like a dispatched task, so it
                // holds a running slot until then.
                mCurrentOperateSize++;
                // A null drawable together with a null bitmap counts as a failed load; if either
                // is present, both are passed to onSuccess.
                if (drawable == null && resource == null) {
                    list.get(i).onFail();
                } else {
                    list.get(i).onSuccess(drawable, resource);
                }
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (observerTaskList != null) {
            observerTaskList.clear();
            observerTaskList = null;
        }
    }
}
