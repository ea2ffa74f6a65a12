/*
 * Template for one piece of background work with callbacks: executeOnExecutor wraps the task in an
 * XLTaskProxy and hands that proxy to an executor (XLExecutor.DEFAULT by default). The proxy calls
 * onPreExecute, doInBackground and then onSuccess, onError or onCanceled, on the main thread
 * unless the task was built with true. cancel sets a flag the proxy checks between steps and, on
 * an XLExecutor, removes a proxy that is still waiting.
 */
package net.fenrezo.android.core.concurrent;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.util.concurrent.Executor;

public abstract class XLTask<T> {

    private boolean callbackOnWorkerThread;
    /**
     * Volatile because cancel can run on the main thread while the worker thread reads the flag
     * between steps.
     */
    private volatile boolean isCanceled;

    private Runnable proxy;
    private Executor executor;

    public XLTask() {
    }

    /**
     * @param callbackOnWorkerThread 是否工作者线程回调
     */
    public XLTask(boolean callbackOnWorkerThread) {
        this.callbackOnWorkerThread = callbackOnWorkerThread;
    }

    protected void onPreExecute() {
    }

    @WorkerThread
    protected abstract T doInBackground() throws Throwable;

    protected abstract void onSuccess(T result);

    protected void onCanceled() {
    }

    protected void onError(Throwable error) {
    }

    public final XLTask<T> execute() {
        return executeOnExecutor(XLExecutor.DEFAULT);
    }

    public final XLTask<T> execute(@Nullable LifecycleOwner lifecycleOwner) {
        return executeOnExecutor(lifecycleOwner, XLExecutor.DEFAULT);
    }

    public final XLTask<T> executeOnExecutor(Executor executor) {
        return executeOnExecutor(null, executor);
    }

    public final XLTask<T> executeOnExecutor(@Nullable LifecycleOwner lifecycleOwner, Executor executor) {
        // The proxy registers itself with a non-null owner, so the owner's ON_DESTROY cancels this
        // task.
        proxy = new XLTaskProxy<>(lifecycleOwner, this);
        this.executor = executor;
        executor.execute(proxy);
        return this;
    }

    public final void cancel() {
        // A repeat cancel is a no-op.
        if (isCanceled) {
            return;
        }
        isCanceled = true;

        // Only a proxy that has not started yet is removed; a running doInBackground is not
        // interrupted and finishes, after which the proxy reports onCanceled. Before
        // executeOnExecutor the executor is null, so only the flag is set.
        if (executor instanceof XLExecutor) {
            ((XLExecutor) executor).cancelWaitingTask(proxy);
        }
    }

    public final boolean isCanceled() {
        return isCanceled;
    }

    final boolean isCallbackOnWorkerThread() {
        return callbackOnWorkerThread;
    }
}
