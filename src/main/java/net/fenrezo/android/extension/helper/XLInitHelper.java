package net.fenrezo.android.extension.helper;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds initialisation tasks until the owner is ready for them. pushInit queues a task and
 * executeInit hands every queued task, in order, to runInit once canInit returns true; a task
 * pushed when the owner is already ready runs at once.
 */
public abstract class XLInitHelper {

    private final List<Runnable> mInitTasks = new ArrayList<>();

    protected abstract boolean canInit();

    protected void runInit(@NonNull Runnable initRunnable) {
        initRunnable.run();
    }

    public void pushInit(@NonNull Runnable initRunnable) {
        mInitTasks.add(initRunnable);
        executeInit();
    }

    public void executeInit() {
        if (!canInit()) {
            return;
        }
        List<Runnable> tasks = new ArrayList<>(mInitTasks);
        mInitTasks.clear();
        for (Runnable task : tasks) {
            runInit(task);
        }
    }
}
