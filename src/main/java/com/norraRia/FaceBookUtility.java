/*
 * Wraps the Facebook SDK for an activity: the constructor builds a FacebookConnector for login,
 * logout and dialog posts, plus its own Facebook and AsyncFacebookRunner pair restored from
 * SessionStore. Wall text and photo-with-link posts go through the connector and report to its
 * FacebookPostCallback, while raw picture uploads go through the async runner and are answered by
 * SampleUploadListener. To defer work until login, a caller sets a target with setfUtil, a public
 * no-argument method with methodToCall and the flag with setMethodNeedToCall(true), then calls
 * isAuthenticated; the auth listener invokes that method on success.
 */
package com.norraRia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.album.AlbumItem;
import com.facebook.album.FacebookJSONParser;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.norraRia.common.FaceBookConstants;
import com.norraRia.utility.FacebookConnector;
import com.norraRia.utility.SessionEvents;
import com.norraRia.utility.SessionStore;
import com.calveza.socialnetworks.facebook.FacebookPostCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;

public class FaceBookUtility {

	private Facebook mFacebook;
	private final Handler mFacebookHandler = new Handler();
	private AsyncFacebookRunner mAsyncRunner;
	private FacebookConnector facebookConnector;
	public Context context = null;
	/**
	 * Target, flag and reflected method read by the auth listener in isAuthenticated; all three
	 * must be set for the deferred call to run.
	 */
	private Object fUtil;
	private boolean methodNeedToCall = false;
	private Type className;
	Method methodname = null;
	private Activity activity;
	/**
	 * Listener registered by the latest isAuthenticated call, kept so the next call can unregister
	 * it.
	 */
	private SessionEvents.AuthListener authListener;

	public FaceBookUtility(Context context, Activity activity, Context appcontext) {
		this.context = context;
		this.activity = activity;
		init(activity, appcontext);
	}

	/**
	 * mFacebook is a separate instance from the connector's, restored from SessionStore on its own
	 * and used for picture uploads; it is built from the context field, which the constructor
	 * assigns before calling init.
	 */
	public void init(Activity activity, Context appcontext) {
		facebookConnector = new FacebookConnector(FaceBookConstants.FACEBOOK_APPID, activity, appcontext,
				new String[] { FaceBookConstants.FACEBOOK_PERMISSION });
		mFacebook = new Facebook(FaceBookConstants.FACEBOOK_APPID, context);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		SessionStore.restore(mFacebook, activity);
	}

	/* Check Facebook Authentication. If facebook is not authenticated then login with Facebook. 
	 *  On successful login, the method set via methodToCall is invoked on fUtil
	 *  when methodNeedToCall is set.
	 *  */
	public boolean isAuthenticated() throws Exception {
		// Each call's listener replaces the one of the earlier call, so the deferred method runs
		// once on each later successful login.
		SessionEvents.AuthListener mSessionListener = new SessionEvents.AuthListener() {
			@Override
			public void onAuthSucceed() {
				System.out.println("onAuthSucceed called");
				// With no successful methodToCall lookup the method stays null and nothing is
				// invoked.
				if (fUtil != null && isMethodNeedToCall()) {
					Method methodName = getMethodname();
					if (methodName != null) {
						try {
							// The null argument list matches the no-argument method looked up in
							// methodToCall; anything it throws is printed, not rethrown.
							methodName.invoke(fUtil, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onAuthFail(String error) {
				System.out.println("Fail called");
			}

		};
		SessionEvents.removeAuthListener(authListener);
		authListener = mSessionListener;
		SessionEvents.addAuthListener(mSessionListener);
		// login always returns true and only starts authorization when no valid session exists, so
		// this result does not show whether the user is logged in.
		return facebookConnector.login();

	}

	/* Post Message on facebook wall.*/
	public boolean postMessage(String message) throws Exception {
		boolean isSuccess = false;
		// True only means the post thread was started; the outcome goes to the connector's
		// FacebookPostCallback.
		if (facebookConnector.getFacebook().isSessionValid()) {
			postMessageInThread(message);
			isSuccess = true;
		}
		return isSuccess;

	}

	private void postMessageInThread(final String message) {
		try {
			Thread t = new Thread() {
				public void run() {
					try {
						facebookConnector.postMessageOnWall(getFacebookMsg(message));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getFacebookMsg(String message) throws Exception {
		return message;
	}

	/* Post Picture on fb using File Path*/
	public boolean postPictureUsingFilePath(String filePath) throws Exception, FileNotFoundException {
		boolean isSuccess = false;
		File file = new File(filePath);
		// A missing or empty file returns false with no request.
		if (file.exists() && file.length() > 0) {
			Bundle params = new Bundle();
			params.putString("method", "photos.upload");
			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] imgData = new byte[(int) file.length()];
			fileInputStream.read(imgData);
			fileInputStream.close();
			params.putByteArray("picture", imgData);
			// Asynchronous: the null graph path plus the method parameter selects the REST call
			// named there, and SampleUploadListener handles the reply; true means queued, not
			// uploaded.
			mAsyncRunner.request(null, params, "POST", new SampleUploadListener(), null);
			isSuccess = true;
		}
		return isSuccess;
	}

	/* Post Picture on fb using File*/
	public boolean postPictureUsingFile(File file) throws Exception {
		boolean isSuccess = false;
		// Same flow as postPictureUsingFilePath, taking a File instead of a path.
		if (file.exists() && file.length() > 0) {
			Bundle params = new Bundle();
			params.putString("method", "photos.upload");
			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] imgData = new byte[(int) file.length()];
			fileInputStream.read(imgData);
			fileInputStream.close();
			params.putByteArray("picture", imgData);
			mAsyncRunner.request(null, params, "POST", new SampleUploadListener(), null);
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean postPhotoAndText(final String postMsg, final String filepath, final String linkName, final String linkValue,
			FacebookPostCallback callerObj) {
		boolean isSuccess = false;
		// Without a valid session nothing is shown; otherwise the preview dialog posts and reports
		// through callerObj.
		if (facebookConnector.getFacebook().isSessionValid()) {
			try {
				facebookConnector.previewDialog(filepath, callerObj, linkName, linkValue, postMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * Re-encodes the image as PNG, where the quality value is ignored, and uploads it as the
	 * multipart source field to the wall album's photos edge when one is found, else to me/photos.
	 */
	private void postPhotoAndTextToWall(boolean isSuccess, String postMsg, String filepath) throws Exception {
		File imagefile = new File(filepath);
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(imagefile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
		ByteArrayOutputStream byteArrayOutPutStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutPutStream);
		byte[] imgData = byteArrayOutPutStream.toByteArray();
		System.out.println("i m in this method");
		SharedPreferences preferences = context.getSharedPreferences(FaceBookConstants.FACEBOOK_SHARED_PREFRENCES,
				Context.MODE_PRIVATE);
		// An absent token yields an empty string, which is still sent as access_token.
		String AcessToken = preferences.getString("AcessToken", "");
		String albumId = getAlbumId(AcessToken);
		Hashtable parameter = new Hashtable();
		parameter.put("message", postMsg);
		parameter.put("access_token", AcessToken);
		if (albumId != null) {
			HttpMultipartRequest request = new HttpMultipartRequest("https://graph.facebook.com/" + albumId + "/photos", parameter,
					"source", "icon.png", "image/png", imgData);
			request.send();
		} else {
			HttpMultipartRequest request = new HttpMultipartRequest("https://graph.facebook.com/me/photos", parameter, "source",
					"icon.png", "image/png", imgData);
			request.send();
		}
		if (!"".equals(AcessToken)) {
		}
	}

	/**
	 * Returns the id of the album typed wall; with several matches the last wins, and any request
	 * or parse failure yields null.
	 */
	private String getAlbumId(String AcessToken) {
		String id = null;
		try {
			Bundle params = new Bundle();
			params.putString("access_token", AcessToken);
			String jsonResponse = mFacebook.request("me/albums", params, "GET");
			ArrayList<AlbumItem> albums = FacebookJSONParser.parseAlbums(jsonResponse);
			for (AlbumItem albumItem : albums) {
				if (albumItem.getType().toString().equals("wall")) {
					id = albumItem.getId();
				}
			}
		} catch (Exception e) {
		}
		return id;
	}

	/* ClearAll Facebook Data and logout*/
	public boolean clearCredentials() {
		// Returns true at once; the connector clears the stored session immediately while the
		// server logout finishes later.
		facebookConnector.logout();
		return true;
	}

	public FacebookConnector getConnector() {
		return facebookConnector;
	}

	public Object getfUtil() {
		return fUtil;
	}

	public void setfUtil(Object fUtil) {
		this.fUtil = fUtil;
	}

	public boolean isMethodNeedToCall() {
		return methodNeedToCall;
	}

	public void setMethodNeedToCall(boolean methodNeedToCall) {
		this.methodNeedToCall = methodNeedToCall;
	}

	public void methodToCall(String name, Class className) {
		try {
			// getMethod finds only public methods, and null parameter types mean no arguments; a
			// failed lookup is swallowed and keeps the previous method.
			methodname = className.getMethod(name, null);
		} catch (Exception e) {
		}
	}

	public Method getMethodname() {
		return methodname;
	}

}
