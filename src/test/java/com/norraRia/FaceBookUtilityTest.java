/*
 * Robolectric tests of FaceBookUtility against the Facebook Graph service, with a plain Activity
 * as host and context. Login stores the access token in the Facebook shared preferences and can
 * then call a method picked by name through reflection. A separate Facebook object restored from
 * that token reads albums and the feed back, and tests poll until a post appears. Other tests
 * cover text and picture posts, the photo-with-text preview dialog with its callback, and logging
 * out.
 */
package com.norraRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.calveza.activity.R;
import com.calveza.socialnetworks.facebook.FacebookPostCallback;
import com.facebook.android.Facebook;
import com.norraRia.common.FaceBookConstants;
import com.norraRia.utility.SessionStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FaceBookUtilityTest {
	private Activity activity;
	private File picture;
	/**
	 * Every callback answer is appended in order, so tests can wait on the count and then check
	 * each answer.
	 */
	private final List<Boolean> shared = new ArrayList<Boolean>();
	private final FacebookPostCallback callback = new FacebookPostCallback() {
		@Override
		public void responseFromNorraRia(boolean isPosted) {
			shared.add(isPosted);
		}
	};

	/** Called back through reflection after a login. */
	public static class AfterLogin {
		/**
		 * Counts how often loggedIn has been invoked.
		 */
		public int calls;

		public void loggedIn() {
			calls++;
		}
	}

	@Before
	public void setUp() throws Exception {
		// A plain Activity built through setup is the host. A 20 by 10 PNG is written to its cache
		// folder before each test.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		picture = new File(activity.getCacheDir(), "signed.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private FaceBookUtility utility() {
		// Each call builds a new utility, so tests can check what carries over between instances
		// through stored preferences.
		return new FaceBookUtility(activity, activity, activity.getApplicationContext());
	}

	/**
	 * isAuthenticated on a new utility logs in when needed. A second new utility then starts from
	 * the stored token.
	 */
	private FaceBookUtility loggedIn() throws Exception {
		assertTrue(utility().isAuthenticated());
		return utility();
	}

	private SharedPreferences preferences() {
		return activity.getSharedPreferences(FaceBookConstants.FACEBOOK_SHARED_PREFRENCES, Context.MODE_PRIVATE);
	}

	/** What the service answers to the logged-in user's GET request. */
	private JSONArray graph(String path) throws Exception {
		// The reader is restored from the stored session and queries the service itself, so checks
		// do not go through the code under test.
		Facebook reader = new Facebook(FaceBookConstants.FACEBOOK_APPID, activity);
		SessionStore.restore(reader, activity);
		return new JSONObject(reader.request(path, new Bundle(), "GET")).getJSONArray("data");
	}

	private int wallPhotos() throws Exception {
		JSONArray albums = graph("me/albums");
		// The first album's count is taken as the number of wall photos. No albums at all means
		// none have been posted yet.
		return albums.length() == 0 ? 0 : albums.getJSONObject(0).getInt("count");
	}

	private boolean feedHolds(String message) throws Exception {
		JSONArray feed = graph("me/feed");
		for (int i = 0; i < feed.length(); i++) {
			if (message.equals(feed.getJSONObject(i).optString("message"))) {
				return true;
			}
		}
		return false;
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Polls up to 300 times, idling the main looper and sleeping 10 ms each time. It then
		// asserts the condition, so a timeout fails as a plain assertion.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	@Test
	public void loginStoresTheTokenAndCallsTheChosenMethod() throws Exception {
		FaceBookUtility utility = utility();
		assertFalse(utility.getConnector().getFacebook().isSessionValid());
		AfterLogin afterLogin = new AfterLogin();
		// The object and method set here are invoked by name after the next login, because
		// setMethodNeedToCall is true.
		utility.setfUtil(afterLogin);
		utility.methodToCall("loggedIn", AfterLogin.class);
		utility.setMethodNeedToCall(true);

		assertTrue(utility.isAuthenticated());
		assertTrue(utility.getConnector().getFacebook().isSessionValid());
		assertEquals(utility.getConnector().getFacebook().getAccessToken(), preferences().getString("AcessToken", null));
		assertEquals(1, afterLogin.calls);
		// A new utility finds the token the first one stored, so its session is already valid.
		assertTrue(utility().getConnector().getFacebook().isSessionValid());

		// A check while logged in adds no second call to the next login.
		assertTrue(utility.isAuthenticated());
		// After logging out, the next isAuthenticated logs in again and makes the call again,
		// bringing the total to 2.
		utility.clearCredentials();
		assertTrue(utility.isAuthenticated());
		assertEquals(2, afterLogin.calls);
	}

	@Test
	public void postMessageNeedsASessionAndReachesTheFeed() throws Exception {
		// With no stored session, posting returns false at once.
		assertFalse(utility().postMessage("not logged in"));
		final FaceBookUtility utility = loggedIn();
		// True means the post was sent. It appears in the feed later, which is why the test polls.
		assertTrue(utility.postMessage("Signed with CalveZa"));
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return feedHolds("Signed with CalveZa");
			}
		});
	}

	@Test
	public void picturesByPathAndByFileGoToTheWallAlbum() throws Exception {
		FaceBookUtility utility = loggedIn();
		assertTrue(utility.postPictureUsingFilePath(picture.getPath()));
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return wallPhotos() == 1;
			}
		});
		assertTrue(utility.postPictureUsingFile(picture));
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return wallPhotos() == 2;
			}
		});
		// Both uploads land in the first album, whose type is wall.
		assertEquals("wall", graph("me/albums").getJSONObject(0).getString("type"));

		File empty = new File(activity.getCacheDir(), "empty.png");
		empty.createNewFile();
		// A missing path and a zero-length file are both refused with false.
		assertFalse(utility.postPictureUsingFilePath(new File(activity.getCacheDir(), "missing.png").getPath()));
		assertFalse(utility.postPictureUsingFile(empty));
	}

	/** Opens the preview, checks it and clicks the given button. */
	private void preview(FaceBookUtility utility, String message, int button) {
		// postPhotoAndText returns false because it only opens the preview. The outcome comes
		// later through the callback.
		assertFalse(utility.postPhotoAndText(message, picture.getPath(), "CalveZa", "http://www.vendor.example", callback));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The preview field shows the message with bold tags removed, for example "Signed
		// <b>today</b>" becomes "Signed today".
		assertEquals(message.replace("<b>", "").replace("</b>", ""), ((EditText) dialog.findViewById(R.id.edittext)).getText().toString());
		assertNotNull(((ImageView) dialog.findViewById(R.id.image)).getDrawable());
		dialog.findViewById(button).performClick();
	}

	private void awaitShared(final int count) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shared.size() == count;
			}
		});
	}

	@Test
	public void photoWithTextIsSharedOnlyWhereAWallAlbumExists() throws Exception {
		FaceBookUtility utility = loggedIn();
		// With no wall album yet, sharing reports false and nothing reaches the feed.
		preview(utility, "Signed <b>today</b>", R.id.btnShare);
		awaitShared(1);
		assertFalse(shared.get(0));
		assertFalse(feedHolds("Signed today"));

		// One picture upload creates the wall album. Sharing the same preview again then reports
		// true, and the stripped text shows in the feed.
		assertTrue(utility.postPictureUsingFile(picture));
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return wallPhotos() == 1;
			}
		});
		preview(utility, "Signed <b>today</b>", R.id.btnShare);
		awaitShared(2);
		assertTrue(shared.get(1));
		assertTrue(feedHolds("Signed today"));
	}

	@Test
	public void cancellingThePreviewReportsNothing() throws Exception {
		preview(loggedIn(), "Not this one", R.id.btnCancel);
		// Cancel closes the preview without any callback answer.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shared.isEmpty());
	}

	@Test
	public void clearCredentialsLogsOut() throws Exception {
		FaceBookUtility utility = loggedIn();
		// clearCredentials returns true. After idling, the stored token is gone, the session is
		// invalid and a new utility cannot post.
		assertTrue(utility.clearCredentials());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(preferences().getString("AcessToken", null));
		assertFalse(utility.getConnector().getFacebook().isSessionValid());
		assertFalse(utility().postMessage("logged out"));
	}
}
