package net.fenrezo.android.core.concurrent;

/**
 * What an XLExecutor does with a new task when its waiting queue is full.
 */
public enum OverloadPolicy {
    /** The oldest waiting task is dropped to make room. */
    DiscardOldTaskInQueue,
    /** The newest waiting task is dropped to make room. */
    DiscardNewTaskInQueue,
    /** The new task runs at once on the caller's thread. */
    CallerRuns,
    /** The new task is refused with an exception. */
    ThrowException
}
