/*
 * Queues runnables until the subclass's canExecute() holds, then runs them in order through
 * runStartup().
 */
package net.fenrezo.android.extension.helper;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;

/**
 * 条件执行器
 * <p>
 * 实现此抽象类并调用 {@link #execute()} 执行所有 {@link #push(Runnable)} 传入的Runnable
 */
public abstract class XLConditionExecutor implements Runnable {
    private List<Runnable> mRunnableList;

    /**
     * 执行
     */
    public void execute() {
        // The executor itself is passed to runStartup, so the final run() drains the whole queue
        // in one call.
        if (canExecute() && !CommonUtil.isEmpty(mRunnableList)) {
            runStartup(this);
        }
    }

    public void push(@NonNull Runnable runnable) {
        // Once the condition holds, new work skips the queue and runs at once.
        if (canExecute()) {
            runStartup(runnable);
        } else {
            getRunnableList().add(runnable);
        }
    }

    @NonNull
    private List<Runnable> getRunnableList() {
        if (mRunnableList == null) {
            mRunnableList = new ArrayList<>(2);
        }
        return mRunnableList;
    }

    /**
     * Overridable hook for how a single runnable or the whole queue is invoked; the default runs
     * it on the calling thread.
     */
    protected void runStartup(@NonNull Runnable runnable) {
        runnable.run();
    }

    /**
     * 符合执行条件之后，此方法内执行所有
     */
    @Override
    public final void run() {
        List<Runnable> temp = mRunnableList;
        if (CommonUtil.isEmpty(temp)) {
            return;
        }

        for (Runnable runnable : temp) {
            try {
                // An exception from one runnable is logged and does not stop the rest.
                runnable.run();
            } catch (Exception e) {
                LogManager.e(e);
            }
        }
        // Cleared after the loop, so each queued runnable runs only once.
        temp.clear();
    }

    /**
     * 是否可以执行任务
     *
     * @return true 可以
     */
    protected abstract boolean canExecute();
}
