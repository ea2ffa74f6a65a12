/*
 * Keeps at most one pending UnRepeatTask per string tag, shared through a single process-wide
 * instance. put schedules a task after its own delay unless the tag already has one waiting.
 * refresh swaps the object of a task that is still waiting, so that task runs with the latest
 * data. For example, put(A, "x") with a 500 ms delay schedules A. A second put under "x" within
 * those 500 ms returns false. refresh(obj, "x") in that window makes A run with obj.
 */
package net.fenrezo.space.util;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class UnRepeatTaskExecutor {
    private static UnRepeatTaskExecutor instance = new UnRepeatTaskExecutor();
    private HashMap<String, UnRepeatTask> taskMap = new HashMap<>();
    /**
     * Two threads run the scheduled tasks, so tasks with different tags can run at the same time.
     */
    private ScheduledExecutorService mExecutorService = Executors.newScheduledThreadPool(2);

    private UnRepeatTaskExecutor() {
    }

    public static UnRepeatTaskExecutor getInstance() {
        return instance;
    }

    /**
     * Returns false only when the tag's task has already started or finished. An unknown tag also
     * returns true even though nothing is updated.
     */
    public boolean refresh(Object object, String taskTag) {
        if (taskMap.containsKey(taskTag)) {
            UnRepeatTask unRepeatTask = taskMap.get(taskTag);
            if (!unRepeatTask.isPrepare())
                return false;
            unRepeatTask.setObject(object);
        }
        return true;
    }

    public boolean put(UnRepeatTask task, String taskTag) {
        // A task that has started or finished is replaced under the same tag, so each tag has at
        // most one task that has not yet started.
        if (!taskMap.containsKey(taskTag) || !taskMap.get(taskTag).isPrepare()) {
            taskMap.put(taskTag, task);
            mExecutorService.schedule(task, task.delayTime, task.mTimeUnit);
            return true;
        } else {
            return false;
        }

    }


}
