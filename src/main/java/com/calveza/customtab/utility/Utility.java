/*
 * Starts and stops the application-wide worker pool held in Globals.threadPool; exit also
 * unregisters the tab button listener.
 */
package com.calveza.customtab.utility;

import android.content.Context;

import com.calveza.customtab.common.Globals;
import com.calveza.customtab.tabmanager.RegisterTabButtonListener;
import com.calveza.utility.ThreadPool;

/**
 * Application-wide start and exit of the custom tab framework.
 */
public class Utility {
	private static final int THREAD_POOL_SIZE = 2;

	public static void onApplicationStart(Context context) {
		// Builds a new pool only when none exists or the old one was shut down, so a start after
		// exitApplication works and a repeated start keeps the running pool.
		if (Globals.threadPool == null || Globals.threadPool.isShutdown()) {
			Globals.threadPool = new ThreadPool(THREAD_POOL_SIZE);
		}
	}

	public static void exitApplication() {
		if (Globals.threadPool != null) {
			// shutdown lets queued tasks finish but accepts no new ones; the field is nulled so
			// the next start builds a fresh pool.
			Globals.threadPool.shutdown();
			Globals.threadPool = null;
		}
		RegisterTabButtonListener.unRegisterTabButtonListener();
	}
}
