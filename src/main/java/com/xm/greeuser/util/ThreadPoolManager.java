/*
 * A process-wide singleton that creates two fixed thread pools lazily: five threads for long work
 * and three for short work. Every later call returns the same pool.
 */
package com.xm.greeuser.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理: 长任务池和短任务池
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance = new ThreadPoolManager();
    private ExecutorService longPool;
    private ExecutorService shortPool;

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    /**
     * synchronized so that two first callers cannot each create a pool.
     */
    public synchronized ExecutorService createLongThreadPool() {
        if (longPool == null) {
            longPool = Executors.newFixedThreadPool(5);
        }
        return longPool;
    }

    public synchronized ExecutorService createShortThreadPool() {
        if (shortPool == null) {
            shortPool = Executors.newFixedThreadPool(3);
        }
        return shortPool;
    }
}
