/*
 * Runs tasks on one cached thread pool, which reuses idle threads and creates new ones when all
 * are busy, so a task never waits behind another.
 */
package com.jalnoren.managers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on background threads.
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return instance;
    }

    public void run(Runnable task) {
        executor.execute(task);
    }
}
