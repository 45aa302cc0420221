/*
 * A single cached pool, created when the class loads, backs all background work handed out from
 * here.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background thread pool. Threads are made on demand and reused, and idle ones
 * end after 60 s.
 */
public final class ExecutorProvider {
    /**
     * Unbounded: each task that finds no idle thread starts a new one.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ExecutorProvider() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
