/*
 * Runs an XLTask's steps on a worker thread, checks the cancel flag between them, and sends each
 * callback either straight to the task or through XLExecutor.runOnUiThread. With a non-null
 * LifecycleOwner it observes that owner so ON_DESTROY cancels the task, and it stops observing
 * once run ends.
 */
package net.fenrezo.android.core.concurrent;

import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;

class XLTaskProxy<T> implements LifecycleObserver, Runnable {
    private LifecycleOwner lifecycleOwner;
    private XLTask<T>        reqTask;

    XLTaskProxy(XLTask<T> task) {
        this.reqTask = task;
    }

    XLTaskProxy(@Nullable LifecycleOwner lifecycleOwner, XLTask<T> task) {
        this.lifecycleOwner = lifecycleOwner;
        if (this.lifecycleOwner != null) {
            // Registers on the thread that built the proxy, the one that called executeOnExecutor.
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }

        this.reqTask = task;
    }

    @Override
    public void run() {
        try {
            // Checked before each step, so a cancel skips the remaining steps; onCanceled then
            // replaces onSuccess even after doInBackground completed.
            checkCanceled();
            // With main-thread callbacks this only posts onPreExecute, so doInBackground can start
            // before onPreExecute has run.
            handlePreExecute();
            checkCanceled();
            T result = reqTask.doInBackground();
            checkCanceled();
            handleSuccess(result);
        } catch (CanceledException e) {
            handleCancel();
        } catch (Throwable error) {
            handleError(error);
        } finally {
            // In finally so the observer is removed whether the task succeeds, fails or is
            // canceled.
            unRegisterLifeCircleCall();
        }
    }

    private void handlePreExecute() {
        if (reqTask.isCallbackOnWorkerThread()) {
            reqTask.onPreExecute();
        } else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reqTask.onPreExecute();
                }
            });
        }
    }

    private void handleSuccess(final T result) {
        if (reqTask.isCallbackOnWorkerThread()) {
            reqTask.onSuccess(result);
        } else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reqTask.onSuccess(result);
                }
            });
        }
    }

    private void handleError(final Throwable error) {
        if (reqTask.isCallbackOnWorkerThread()) {
            reqTask.onError(error);
        } else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reqTask.onError(error);
                }
            });
        }
    }

    private void handleCancel() {
        if (reqTask.isCallbackOnWorkerThread()) {
            reqTask.onCanceled();
        } else {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reqTask.onCanceled();
                }
            });
        }
    }

    private void checkCanceled() throws CanceledException {
        if (reqTask.isCanceled()) {
            throw new CanceledException();
        }
    }

    private void unRegisterLifeCircleCall() {
        // Posted to the main thread so removal from the lifecycle runs there; clearing the owner
        // makes a repeat call do nothing.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lifecycleOwner != null) {
                    lifecycleOwner.getLifecycle().removeObserver(XLTaskProxy.this);
                    lifecycleOwner = null;
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Cancels through the task, so a proxy still waiting in an XLExecutor queue is also
        // removed from it.
        reqTask.cancel();
    }

    /**
     * Unchecked exception used only inside run to leave the step sequence once the task is
     * canceled.
     */
    private static class CanceledException extends RuntimeException {
        private static final long serialVersionUID = 2370179270934008018L;
    }
}
