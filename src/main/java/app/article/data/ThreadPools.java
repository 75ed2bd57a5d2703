package app.article.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static ExecutorService executor;

    /**
     * Built on first call, once even when threads call at the same time; the cached pool starts
     * threads on demand and reuses idle ones.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
