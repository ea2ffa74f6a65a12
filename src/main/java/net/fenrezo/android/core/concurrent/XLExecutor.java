/*
 * Runs tasks on a shared static thread pool while capping how many tasks each executor instance
 * has running at once. execute wraps every task; a wrapper either starts at once when fewer than
 * coreSize are running, waits in waitingList up to queueSize, or is handled by the overload
 * policy. When a wrapper finishes, scheduleNext frees its slot and starts one waiting task, so
 * runningList and waitingList are shared with worker threads and are only touched under lock.
 * Static helpers post work to the main thread, and RunnableLifecycleObserver drops pending posts
 * when a LifecycleOwner is destroyed.
 */
package net.fenrezo.android.core.concurrent;

import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenrezo.android.core.common.LogManager;

/**
 * XLExecutor 的并发处理 API
 */
public class XLExecutor implements Executor {
    private static final String TAG = XLExecutor.class.getSimpleName();

    /**
     * Keep-alive in seconds for idle pool threads above the pool's core count; with the
     * SynchronousQueue below, such threads end five seconds after their last task.
     */
    private static final int   DEFAULT_CACHE_SECOND = 5;
    private static final int   CPU_CORE             = Runtime.getRuntime()
            .availableProcessors();
    /**
     * Shared instance: one running slot per processor and up to 256 waiting tasks;
     * XLTask.execute() falls back to it.
     */
    public static final  XLExecutor DEFAULT         = new XLExecutor(CPU_CORE, 256);

    /**
     * Static, so every XLExecutor submits into the same pool; per-instance limits come from
     * coreSize and runningList, not from the pool's own size.
     */
    private static ThreadPoolExecutor threadPool;
    private static Handler            mainHandler;

    private int           coreSize;
    private int           queueSize;
    private OverloadPolicy overloadPolicy;
    private SchedulePolicy schedulePolicy;

    /**
     * Wrappers admitted by execute; an entry leaves runningList only in scheduleNext, after its
     * task has returned or thrown.
     */
    private LinkedList<WrappedRunnable> runningList;
    private LinkedList<WrappedRunnable> waitingList;

    /**
     * Guards both lists against concurrent execute, cancelWaitingTask and scheduleNext calls from
     * different threads.
     */
    private final Object lock = new Object();


    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public XLExecutor() {
        this.coreSize = CPU_CORE;
        // Example: on 8 processors the waiting queue holds 8 * 32 = 256 tasks.
        this.queueSize = coreSize * 32;
        this.runningList = new LinkedList<>();
        this.waitingList = new LinkedList<>();
        this.schedulePolicy = SchedulePolicy.FirstInFistRun;
        this.overloadPolicy = OverloadPolicy.DiscardOldTaskInQueue;

        initThreadPool();
    }

    public XLExecutor(int coreSize, int queueSize) {
        this.coreSize = coreSize;
        this.queueSize = queueSize;
        this.runningList = new LinkedList<>();
        this.waitingList = new LinkedList<>();
        this.schedulePolicy = SchedulePolicy.FirstInFistRun;
        this.overloadPolicy = OverloadPolicy.DiscardOldTaskInQueue;

        initThreadPool();
    }


    /**
     * Only creates the pool when the static field is still null, so later constructors reuse the
     * pool built by the first one.
     */
    private synchronized void initThreadPool() {
        if (threadPool == null) {
            threadPool = createDefaultThreadPool();
        }
    }

    private static ThreadPoolExecutor createDefaultThreadPool() {
        // Core threads are min(4, processors), but the maximum is Integer.MAX_VALUE and a
        // SynchronousQueue holds nothing, so each submit either hands off to an idle thread or
        // starts a new one; the number of threads busy for one instance is bounded by coreSize.
        int poolSize = Math.min(4, CPU_CORE);
        return new ThreadPoolExecutor(poolSize, Integer.MAX_VALUE,
                DEFAULT_CACHE_SECOND, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    static final String NAME = "Thread-";
                    AtomicInteger IDS = new AtomicInteger(1);

                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, NAME + (IDS.getAndIncrement()));
                    }
                },
                new ThreadPoolExecutor.DiscardPolicy());
    }


    /**
     * run runnable on UI thread
     */
    public static void runOnUiThread(Runnable runnable) {
        // Already on the main thread the runnable runs synchronously before this call returns; on
        // any other thread it is posted and runs later.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread, so the runnable never runs inside this call.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(@NonNull final Runnable runnable, final long delayMillis, @NonNull final LifecycleOwner lifecycleOwner) {
        // An owner that is already destroyed gets no post, because no ON_DESTROY event would
        // follow to remove it.
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        // The posted object is a wrapper tracked by the owner's observer, not the caller's
        // runnable, which is why removeCallback has to look the wrapper up.
        Runnable lifecycleRunnable = RunnableLifecycleObserver.getLifecycleRunnable(lifecycleOwner, runnable);
        mainHandler.postDelayed(lifecycleRunnable, delayMillis);
    }

    public static void removeCallback(final Runnable runnable) {
        //使用wrappedRunnable 来 remove
        if (!(runnable instanceof WrappedRunnable)) {
            WrappedRunnable wrappedRun = RunnableLifecycleObserver.getWrappedRunnable(runnable);
            if (wrappedRun != null) {
                wrappedRun.remove();
                mainHandler.removeCallbacks(wrappedRun);
                return;
            }
        }

        mainHandler.removeCallbacks(runnable);
    }

    /**
     * 取消等待队列里的任务
     * 如果任务已经开始执行,则不做任何操作.线程池里的任务无法直接停止,只能通过isCanceled()读取是否被取消
     *
     */
    public boolean cancelWaitingTask(Runnable runnable) {
        // Compares by identity with getRealRunnable, so for submit the caller must pass the
        // returned Future, which is the FutureTask that execute wrapped.
        synchronized (lock) {
            boolean result = false;
            int size = waitingList.size();
            if (size > 0) {
                // Walks from the end so removing index i does not shift entries not yet visited;
                // every matching entry is removed and the result is true if at least one was.
                for (int i = size - 1; i >= 0; i--) {
                    if (waitingList.get(i).getRealRunnable() == runnable) {
                        waitingList.remove(i);
                        result = true;
                    }
                }
            }
            return result;
        }
    }

    public Future<?> submit(Runnable r) {
        // The FutureTask is the runnable handed to execute, so overload policies and
        // cancelWaitingTask apply to it just as to a plain task.
        FutureTask<Object> futureTask = new FutureTask<>(r, null);
        execute(futureTask);
        return futureTask;
    }

    public <T> Future<T> submit(Runnable r, T result) {
        FutureTask<T> futureTask = new FutureTask<>(r, result);
        execute(futureTask);
        return futureTask;
    }

    public <T> Future<T> submit(Callable<T> callable) {
        FutureTask<T> futureTask = new FutureTask<>(callable);
        execute(futureTask);
        return futureTask;
    }

    @Override
    public void execute(@NonNull final Runnable task) {
        //wrapped
        WrappedRunnable wrappedRun = new WrappedRunnable() {

            @Override
            public Runnable getRealRunnable() {
                return task;
            }

            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // In finally so a task that throws still frees its running slot and lets the
                    // next waiting task start; without it the instance would lose a slot for good.
                    scheduleNext(this);
                }
            }

            @Override
            public void remove() {

            }
        };

        boolean discardPolicy = false;

        synchronized (lock) {
            // Admission order: a free running slot first, then the waiting queue, and only when
            // both are full the overload policy.
            if (runningList.size() < coreSize) {
                runningList.add(wrappedRun);
                threadPool.execute(wrappedRun);
                return;
            }

            if (waitingList.size() < queueSize) {
                waitingList.addLast(wrappedRun);
                return;
            }

            // Example with queueSize 2, waiting [A, B] and a new task C: DiscardOldTaskInQueue
            // leaves [B, C], DiscardNewTaskInQueue leaves [A, C].
            switch (overloadPolicy) {
                case DiscardOldTaskInQueue:
                    waitingList.pollFirst();
                    waitingList.addLast(wrappedRun);
                    break;
                case DiscardNewTaskInQueue:
                    waitingList.pollLast();
                    waitingList.addLast(wrappedRun);
                    break;
                case CallerRuns:
                    // The flag only records that the caller should run the task itself; the run
                    // happens after the lock is released.
                    discardPolicy = true;
                    break;
                case ThrowException:
                    throw new RuntimeException("Task rejected from lite smart " +
                            "executor. " + task.toString());
                default:
                    // Any other policy value leaves the task neither queued nor run.
                    discardPolicy = false;
                    break;
            }
        }

        if (discardPolicy) {
            // Runs unwrapped on the calling thread outside the lock, so it takes no running slot,
            // never triggers scheduleNext, and does not block other threads waiting on lock.
            task.run();
        }
    }


    private void scheduleNext(WrappedRunnable runnable) {
        synchronized (lock) {
            // If the finished wrapper is not found, the bookkeeping is out of step, so all running
            // entries are dropped and the instance admits up to coreSize new tasks again.
            if (!runningList.remove(runnable)) {
                runningList.clear();
                LogManager.e(TAG, "SmartExecutor scheduler remove failed," +
                                " so clear all(running list) to avoid unpredictable " +
                                "error : " + runnable
                );
            }
            if (waitingList.size() > 0) {
                WrappedRunnable askTask;
                // Starts one waiting task per finished task: FirstInFistRun takes the oldest
                // entry, LastInFirstRun and any other value take the newest.
                switch (schedulePolicy) {
                    case LastInFirstRun:
                        askTask = waitingList.pollLast();
                        break;
                    case FirstInFistRun:
                        askTask = waitingList.pollFirst();
                        break;
                    default:
                        askTask = waitingList.pollLast();
                        break;
                }

                if (askTask != null) {
                    runningList.add(askTask);
                    // The next task is marked running before it is submitted, so a concurrent
                    // execute sees the slot as taken.
                    threadPool.execute(askTask);

                    //Log
                    LogManager.v(TAG, "Thread " + Thread.currentThread().getName() + " execute next task..");
                } else {
                    LogManager.e(TAG, "SmartExecutor get a NULL " +
                            "task from waiting queue: " + Thread.currentThread().getName()
                    );
                }
            }
        }
    }


    /**
     * Affects only later admissions; tasks already running keep going, and after a raise waiting
     * tasks still start one per finished task, while new calls to execute fill the extra slots
     * directly.
     */
    public XLExecutor setCoreSize(int coreSize) {
        if (coreSize <= 0) {
            throw new NullPointerException("coreSize can not <= 0 !");
        }
        this.coreSize = coreSize;
        return this;
    }

    /**
     * With 0 no task waits in the normal path: once all running slots are taken, each new task
     * goes straight to the overload policy.
     */
    public XLExecutor setQueueSize(int queueSize) {
        if (queueSize < 0) {
            throw new NullPointerException("queueSize can not < 0 !");
        }

        this.queueSize = queueSize;
        return this;
    }

    /**
     * Read by execute only once both the running slots and the waiting queue are full.
     */
    public void setOverloadPolicy(OverloadPolicy policy) {
        if (policy == null) {
            throw new NullPointerException("OverloadPolicy can not be null !");
        }
        this.overloadPolicy = policy;
    }

    /**
     * Read by scheduleNext each time a running task finishes.
     */
    public void setSchedulePolicy(SchedulePolicy policy) {
        if (policy == null) {
            throw new NullPointerException("SchedulePolicy can not be null !");
        }
        this.schedulePolicy = policy;
    }

    /**
     * For analyze, developers can call this function to print thread pool info
     */
    public void printThreadPoolInfo() {
        // Logs the shared pool used by every instance, not this instance's lists; the pool's queue
        // is a SynchronousQueue, which stores no elements, so its reported size is 0.
        LogManager.i(TAG, "___________________________");
        LogManager.i(TAG, "state (shutdown - terminating - terminated): " + threadPool.isShutdown() +
                " - " + threadPool.isTerminating() +
                " - " + threadPool.isTerminated());
        LogManager.i(TAG, "pool size (core - max): " + threadPool.getCorePoolSize() +
                " - " + threadPool.getMaximumPoolSize());
        LogManager.i(TAG, "task (active - complete - total): " + threadPool.getActiveCount() +
                " - " + threadPool.getCompletedTaskCount() + " - " + threadPool.getTaskCount());
        LogManager.i(TAG, "waitingList size : " + threadPool.getQueue().size() + " , " + threadPool.getQueue());
    }

    /**
     * Lets callers match a wrapper back to the task it carries (getRealRunnable) and detach it
     * from observer bookkeeping (remove).
     */
    interface WrappedRunnable extends Runnable {

        Runnable getRealRunnable();

        void remove();
    }


    /**
     * One observer per LifecycleOwner that tracks wrappers posted to the main handler for that
     * owner and removes them from the handler on ON_DESTROY.
     */
    static class RunnableLifecycleObserver implements LifecycleObserver {

        /**
         * Both maps are static and keyed by toString(): owners to their observer, and original
         * runnables to their current wrapper across all owners.
         */
        private static final Map<String, RunnableLifecycleObserver> mRunnableLifecycleObservers = new ConcurrentHashMap<>();
        private static final Map<String, WrappedRunnable> mRunnableWrappedMapping = new ConcurrentHashMap<>();

        /**
         * Copy-on-write so onDestroy can iterate while wrappers remove themselves from the list.
         */
        private List<Runnable> mRunnableList = new CopyOnWriteArrayList<>();

        /**
         * Registration goes through runOnUiThread, so it happens inside this constructor on the
         * main thread and is posted from any other thread.
         */
        private RunnableLifecycleObserver(final LifecycleOwner lifecycleOwner) {
            //register
            //通过runOnUiThread包装,确保在主线程注册
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lifecycleOwner.getLifecycle().addObserver(RunnableLifecycleObserver.this);
                }
            });
        }

        static Runnable getLifecycleRunnable(LifecycleOwner owner, @NonNull Runnable runnable) {
            String lifecycleKey = getLifecycleOwnerKey(owner);

            RunnableLifecycleObserver lifecycleObserver = mRunnableLifecycleObservers.get(lifecycleKey);

            if (lifecycleObserver == null) {
                // Checked again under the map's monitor so two threads cannot create and register
                // two observers for the same owner key.
                synchronized (mRunnableLifecycleObservers) {
                    lifecycleObserver = mRunnableLifecycleObservers.get(lifecycleKey);

                    if (lifecycleObserver == null) {
                        lifecycleObserver = new RunnableLifecycleObserver(owner);
                        mRunnableLifecycleObservers.put(lifecycleKey, lifecycleObserver);
                    }
                }
            }

            WrappedRunnable wrappedRun = lifecycleObserver.addRunnable(runnable);
            return wrappedRun;
        }

        @Nullable
        static WrappedRunnable getWrappedRunnable(Runnable runnable) {
            String key = getRunnableKey(runnable);

            return mRunnableWrappedMapping.get(key);
        }

        /**
         * Keys are toString() values, so two objects whose toString() strings are equal share one
         * entry.
         */
        private static String getLifecycleOwnerKey(LifecycleOwner owner) {
            return owner.toString();
        }

        private static String getRunnableKey(Runnable runnable) {
            return runnable.toString();
        }

        private WrappedRunnable addRunnable(@NonNull Runnable runnable) {
            String key = getRunnableKey(runnable);

            // A runnable whose key already has a wrapper gets that same wrapper back, even if it
            // belongs to another owner's observer, and no new entry is tracked.
            WrappedRunnable wrappedRun = mRunnableWrappedMapping.get(key);
            if (wrappedRun != null) {
                return wrappedRun;
            }

            wrappedRun = createWrappedRunnable(runnable);
            return wrappedRun;
        }

        @NonNull
        private WrappedRunnable createWrappedRunnable(@NonNull final Runnable runnable) {
            WrappedRunnable wrappedRun = new WrappedRunnable() {

                @Override
                public void run() {
                    //先从列表和映射中去掉自身,再执行
                    remove();
                    // Bookkeeping is removed before the runnable runs, so a later removeCallback
                    // or onDestroy finds no stale entry even if the runnable throws.
                    runnable.run();
                }

                @Override
                public Runnable getRealRunnable() {
                    return runnable;
                }

                @Override
                public void remove() {
                    //从mRunnableList予以去掉
                    mRunnableList.remove(this);

                    //以runnable为key,从mRunnableWrappedMapping中去掉
                    String key = getRunnableKey(runnable);
                    mRunnableWrappedMapping.remove(key);
                }
            };

            // Registered in both the per-owner list and the static map so that onDestroy and
            // removeCallback can each find it.
            mRunnableList.add(wrappedRun);
            //以runnable为key,存入 mRunnableWrappedMapping中。
            mRunnableWrappedMapping.put(getRunnableKey(runnable), wrappedRun);

            return wrappedRun;
        }

        /**
         * Stops observing first, then removes each tracked wrapper from the main handler and the
         * static map; a wrapper goes straight to removeCallbacks because it is a WrappedRunnable.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
            //unRegister
            lifecycleOwner.getLifecycle().removeObserver(this);
            //'消化'runnable
            for (Runnable runnable : mRunnableList) {
                // 取消在handler中
                removeCallback(runnable);
                //以runnable为key,从mRunnableWrappedMapping中去掉
                if (runnable instanceof WrappedRunnable) {
                    String key = getRunnableKey(((WrappedRunnable) runnable).getRealRunnable());
                    mRunnableWrappedMapping.remove(key);
                }
            }

            // Dropping the observer means a later post for an owner with the same key creates and
            // registers a new observer.
            String key = getLifecycleOwnerKey(lifecycleOwner);
            mRunnableLifecycleObservers.remove(key);
        }
    }
}
