package executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of background threads for requests, files and the database.
 */
public final class TaskExecutor extends ThreadPoolExecutor {
    public TaskExecutor() {
        super(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        allowCoreThreadTimeOut(true);
    }
}
