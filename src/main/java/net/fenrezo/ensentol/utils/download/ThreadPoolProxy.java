/*
 * Wraps a thread pool that is built on first use from the stored sizes and rebuilt after it has
 * been shut down. It keeps each submitted task's Future so that a task still waiting in the queue
 * can be taken back out.
 */
package net.fenrezo.ensentol.utils.download;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理对象
 */
public class ThreadPoolProxy {

	private ThreadPoolExecutor mExecutor;
	// submit queues each task wrapped in its Future: remove finds the Future by its task.
	private final Map<Runnable, Future<?>> mFutures = Collections.synchronizedMap(new WeakHashMap<Runnable, Future<?>>());

	private int corePoolSize = 0; // 核心线程数
	private int maximumPoolSize = 0; // 最大线程数
	private long keepAliveTime = 0; // 保持存活

	public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.keepAliveTime = keepAliveTime;
	}

	/**
	 * 执行任务
	 *
	 * @param task
	 */
	public Future<?> execute(Runnable task) {
		// A null task is ignored and returns null rather than reaching the executor.
		if (task == null) {
			return null;
		}

		// keepAliveTime is read as seconds, and rejected tasks are dropped without notice. Threads
		// beyond corePoolSize start only when the queue refuses a task, which an unbounded queue
		// never does. ThreadPoolExecutor throws IllegalArgumentException if maximumPoolSize is
		// zero or below corePoolSize.
		if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
			TimeUnit unit = TimeUnit.SECONDS;
			BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
			ThreadFactory threadFactory = Executors.defaultThreadFactory();
			RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
			mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
					handler);
		}

		Future<?> future = mExecutor.submit(task);
		mFutures.put(task, future);
		return future;
	}

	/**
	 * 从队列中取消任务
	 *
	 * @param task
	 */
	public void remove(Runnable task) {
		Future<?> future = mFutures.remove(task);
		// The task is cancelled only if its Future was still waiting and has now been taken off
		// the queue; a task that has already started is left to run.
		if (future != null && this.mExecutor.remove((Runnable) future)) {
			future.cancel(false);
		}
	}

}
