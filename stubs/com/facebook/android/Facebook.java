/*
 * Stand-in for Facebook's SDK and its sign-in and Graph service (see README). Sign-in succeeds at
 * once for a new user; the Graph answers from an in-memory graph that this class keeps: each user's
 * feed and photo albums.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Facebook {
	private static final Map<String, JSONObject> usersByToken = new HashMap<String, JSONObject>();
	private static final Map<String, JSONObject> albumsById = new HashMap<String, JSONObject>();
	private static int lastId = 1000;

	private final String appId;
	private String accessToken;

	public Facebook(String appId, Context context) {
		this.appId = appId;
	}

	/** Signs a new user in at once and reports the token. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		String token;
		synchronized (Facebook.class) {
			token = appId + "|" + UUID.randomUUID();
			try {
				usersByToken.put(token, new JSONObject().put("id", nextId()).put("feed", new JSONArray()).put("albums", new JSONArray()));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		accessToken = token;
		Bundle values = new Bundle();
		values.putString("access_token", token);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		synchronized (Facebook.class) {
			return accessToken != null && usersByToken.containsKey(accessToken);
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/** Forgets the session's token on the service. */
	void revoke() {
		synchronized (Facebook.class) {
			if (accessToken != null) {
				usersByToken.remove(accessToken);
			}
		}
		accessToken = null;
	}

	/** Posts the parameters to the feed, as the feed dialog would once the user accepts. */
	public void startDialog(Activity activity, Bundle parameters) {
		try {
			request("me/feed", parameters, "POST");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Answers a Graph request: POST me/feed, GET me/feed, GET me/albums (with each album's photo
	 * count), and
	 * the old REST call with "method"="photos.upload" (path null), which stores the picture in
	 * the user's wall album. A request without a valid token gets an error answer.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		String token = parameters.containsKey("access_token") ? parameters.getString("access_token") : accessToken;
		synchronized (Facebook.class) {
			try {
				JSONObject user = token == null ? null : usersByToken.get(token);
				if (user == null) {
					return error("OAuthException", "An active access token must be used to query information about the current user.");
				}
				if (graphPath == null && "photos.upload".equals(parameters.getString("method"))) {
					return uploadPhoto(user, parameters.getByteArray("picture"));
				}
				if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
					JSONObject post = new JSONObject().put("id", user.getString("id") + "_" + nextId());
					for (String key : parameters.keySet()) {
						if (!key.equals("access_token")) {
							post.put(key, parameters.get(key));
						}
					}
					user.getJSONArray("feed").put(post);
					return new JSONObject().put("id", post.getString("id")).toString();
				}
				if ("me/feed".equals(graphPath)) {
					return new JSONObject().put("data", user.getJSONArray("feed")).toString();
				}
				if ("me/albums".equals(graphPath)) {
					JSONArray albums = new JSONArray();
					JSONArray ids = user.getJSONArray("albums");
					for (int i = 0; i < ids.length(); i++) {
						JSONObject album = albumsById.get(ids.getString(i));
						albums.put(new JSONObject().put("id", album.get("id")).put("name", album.get("name")).put("type", album.get("type"))
								.put("count", album.getJSONArray("photos").length()));
					}
					return new JSONObject().put("data", albums).toString();
				}
				return error("GraphMethodException", "Unsupported request: " + httpMethod + " " + graphPath);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
	}

	private static String uploadPhoto(JSONObject user, byte[] picture) throws JSONException {
		if (picture == null || picture.length == 0) {
			return error("FacebookApiException", "The picture is missing.");
		}
		JSONObject wall = null;
		JSONArray ids = user.getJSONArray("albums");
		for (int i = 0; i < ids.length() && wall == null; i++) {
			if ("wall".equals(albumsById.get(ids.getString(i)).getString("type"))) {
				wall = albumsById.get(ids.getString(i));
			}
		}
		if (wall == null) {
			wall = new JSONObject().put("id", nextId()).put("name", "Wall Photos").put("type", "wall").put("photos", new JSONArray());
			albumsById.put(wall.getString("id"), wall);
			ids.put(wall.getString("id"));
		}
		String photoId = nextId();
		String src = "https://graph.facebook.com/" + photoId + "/picture";
		wall.getJSONArray("photos").put(new JSONObject().put("id", photoId).put("src", src).put("size", picture.length));
		return new JSONObject().put("pid", photoId).put("aid", wall.getString("id")).put("src", src).toString();
	}

	private static String error(String type, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
	}

	private static String nextId() {
		return String.valueOf(++lastId);
	}

	public static interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
