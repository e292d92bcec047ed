/*
 * Handles the reply to a queued photo upload by parsing it and reading its src field only as a
 * check; a parse failure, missing field or Facebook error is logged as a warning.
 */
package com.norraRia;

import android.util.Log;

import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleUploadListener extends BaseRequestListener {

	@Override
	public void onComplete(final String response, final Object state) {
		JSONObject jsonObject;
		try {
			jsonObject = Util.parseJson(response);

			jsonObject.getString("src");

		} catch (JSONException e) {
			Log.w("Facebook-ResponseHandler", "JSON Error in response");
		} catch (FacebookError e) {
			Log.w("Facebook-ResponseHandler", "Facebook Error: " + e.getMessage());
		}
	}

}
