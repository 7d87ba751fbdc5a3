/*
 * Runs Runnables on one shared pool with three core threads, reached through getInstance; tasks
 * beyond three wait in its queue.
 */
package com.nordetix.livewp.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ZipThreadPool {

	private ThreadPoolExecutor mExecutor;
	private static ZipThreadPool pool = new ZipThreadPool();

	public ZipThreadPool() {
		mExecutor = (ThreadPoolExecutor) Executors.newScheduledThreadPool(3);
	}

	public static synchronized ZipThreadPool getInstance() {
		return pool;
	}

	public synchronized void addTask(Runnable runnable) {
		mExecutor.execute(runnable);
	}

}
