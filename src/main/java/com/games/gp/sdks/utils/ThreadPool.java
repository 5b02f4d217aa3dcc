package com.games.gp.sdks.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's one shared pool for work off the UI thread (jobs may block, so it grows as needed). */
public class ThreadPool {
    /**
     * Thread count has no limit, and idle threads end after a minute. A burst of blocking jobs
     * makes one thread per job.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPool() {
        return POOL;
    }
}
