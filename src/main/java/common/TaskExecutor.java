/*
 * Exposes the pool from ExecutorProvider as io, so all work posted through TaskExecutor.io shares
 * that one pool.
 */
package common;

import java.util.concurrent.Executor;

import executor.ExecutorProvider;

/**
 * Executors for work that must stay off the main thread.
 */
public final class TaskExecutor {
    /**
     * For blocking I/O; runs on the app's shared background pool.
     */
    public static final Executor io = ExecutorProvider.getExecutor();

    private TaskExecutor() {
    }
}
