/*
 * Saves, restores and clears the Facebook access token in a private preferences file. restore puts
 * the stored token into the session and reports whether the session then counts as valid.
 */
package com.norraRia.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;
import com.norraRia.common.FaceBookConstants;

/**
 * Keeps the Facebook access token in the preferences, under the name the callers read it by.
 */
public class SessionStore {
	/**
	 * The key is spelled as it stands; data saved under it is only found with this exact spelling.
	 */
	private static final String TOKEN = "AcessToken";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = preferences(context).edit();
		editor.putString(TOKEN, session.getAccessToken());
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		// With no stored token, null is set and isSessionValid decides the result.
		session.setAccessToken(preferences(context).getString(TOKEN, null));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		// Only the token entry is removed; other values in the same file stay.
		preferences(context).edit().remove(TOKEN).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(FaceBookConstants.FACEBOOK_SHARED_PREFRENCES, Context.MODE_PRIVATE);
	}
}
