package net.fenrezo.android.core.concurrent;

/**
 * Which waiting task of an XLExecutor runs next.
 */
public enum SchedulePolicy {
    /** The newest waiting task runs first. */
    LastInFirstRun,
    /** The oldest waiting task runs first. */
    FirstInFistRun
}
