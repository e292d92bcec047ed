package com.calveza.utility;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The worker pool shared by the whole application; Globals.threadPool holds the one instance.
 */
public class ThreadPool extends ThreadPoolExecutor {

	public ThreadPool(int poolSize) {
		super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}
}
