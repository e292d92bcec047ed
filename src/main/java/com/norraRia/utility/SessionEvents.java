/*
 * Holds the Facebook login and logout listeners in static lists shared by the whole app and calls
 * each one, in order of registration, when a login succeeds or fails or a logout finishes.
 */
package com.norraRia.utility;

import java.util.LinkedList;

/**
 * Tells the registered listeners when a Facebook login or logout ends.
 */
public class SessionEvents {
	private static final LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
	private static final LinkedList<LogoutListener> logoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		authListeners.remove(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		// Looping over a copy lets a listener remove itself during its callback without a
		// ConcurrentModificationException.
		for (AuthListener listener : new LinkedList<AuthListener>(authListeners)) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		// Each auth listener gets the same error text.
		for (AuthListener listener : new LinkedList<AuthListener>(authListeners)) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutFinish() {
		// Only onLogoutFinish is sent from here; the same copy-first loop as for logins.
		for (LogoutListener listener : new LinkedList<LogoutListener>(logoutListeners)) {
			listener.onLogoutFinish();
		}
	}

	public static interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public static interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
