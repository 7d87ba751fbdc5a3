/*
 * Replacement for the maker's thread pool (com.nordetix.moreapp.util.RCThreadPool), which no
 * registry serves: one shared pool that runs the tasks handed to it. Written from its callers.
 */
package com.nordetix.moreapp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RCThreadPool {
    private static final RCThreadPool instance = new RCThreadPool();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static RCThreadPool getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
