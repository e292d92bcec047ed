package com.norraRia;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

import java.io.IOException;

/**
 * Logs the failures of a Graph request; subclasses handle the answer in onComplete.
 */
public abstract class BaseRequestListener implements RequestListener {

	@Override
	public void onIOException(IOException e, Object state) {
		Log.e("Facebook", "Request failed: " + e.getMessage(), e);
	}
}
