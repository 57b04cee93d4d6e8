package executor;

import java.util.concurrent.Executor;

/**
 * Holds the one background executor that the app's tasks run on.
 */
public final class ExecutorHolder {
    private static final ExecutorHolder instance = new ExecutorHolder();

    public final Executor executor = new TaskExecutor();

    public static ExecutorHolder getInstance() {
        return instance;
    }
}
