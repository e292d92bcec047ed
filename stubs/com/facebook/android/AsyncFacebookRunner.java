/*
 * Stand-in for Facebook's SDK (see README): runs Graph requests off the calling thread.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod, final RequestListener listener,
			final Object state) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(facebook.request(graphPath, parameters, httpMethod), state);
				} catch (IOException e) {
					listener.onIOException(e, state);
				}
			}
		}.start();
	}

	/** Ends the session on the service: its token is no longer accepted. */
	public void logout(Context context, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				facebook.revoke();
				listener.onComplete("true", null);
			}
		}.start();
	}

	public static interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);
	}
}
