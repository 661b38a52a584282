/*
 * Eager singleton giving three shared executors, one for each way of running a TaskBase: in
 * parallel, one at a time in order, or repeated on a schedule.
 */
package com.tcy365.m.ctthread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static ThreadManager instance = new ThreadManager();

    /**
     * Creates threads as needed and reuses idle ones, so many parallel tasks mean many threads.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Tasks run one after another in submission order, so later tasks see the effects of earlier
     * ones.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public void addTask(TaskBase task) {
        pool.execute(task);
    }

    public void addTaskToSingleThreadExecutor(TaskBase task) {
        singleThreadExecutor.execute(task);
    }

    public void addScheduledTask(TaskBase task, long delayMs, long periodMs) {
        // With delay 1000 and period 5000, runs start at about 1 s, 6 s and 11 s. A run that
        // overruns delays the next one rather than overlapping it, and a thrown exception stops
        // all later runs.
        scheduledExecutor.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS);
    }
}
