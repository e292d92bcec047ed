package com.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.twitter.common.TwitterConstants;
import com.twitter.twitterutil.TwitterUtility;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import twitterservers.TwitterServers;

// Robolectric's Conscrypt provider would stand in for the JDK's, whose TLS the stand-in speaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(HttpClientTestRunner.class)
public class TwitterUtilityTest {
	private Activity activity;
	private TwitterUtility utility;
	private File picture;
	/**
	 * Holds callback names in arrival order; awaitCalls compares them as a set plus a count, so
	 * order is ignored but a repeated call still fails.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final TwitterCallback callback = new TwitterCallback() {
		public void loginSuccessful() {
			record("success");
		}

		public void loginFailure() {
			record("failure");
		}

		public void dialogIsDismissed() {
			record("dismissed");
		}
	};

	/**
	 * Adds under the list's lock because a callback may run on a worker thread while the test
	 * thread reads the list in awaitCalls.
	 */
	private void record(String call) {
		synchronized (calls) {
			calls.add(call);
		}
	}

	/** Points the JVM's HTTP and HTTPS proxies, its TLS trust and twitter4j's HTTP client at the stand-in servers. */
	@BeforeClass
	public static void useStandInServers() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		// With the plain server as HTTP proxy, each http URL reaches it with an absolute request
		// URI, from which it picks the host and path to answer.
		System.setProperty("http.proxyPort", String.valueOf(TwitterServers.start()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(TwitterServers.startTls()));
		SSLContext.setDefault(TwitterServers.sslContext());
		// HttpsURLConnection keeps its own default socket factory, which SSLContext.setDefault
		// alone may not reach once that factory exists, so both are replaced.
		HttpsURLConnection.setDefaultSSLSocketFactory(TwitterServers.sslContext().getSocketFactory());
		System.setProperty("twitter4j.http.httpClient", "twitter4j.internal.http.StandInHttpClientImpl");
	}

	@Before
	public void setUp() throws Exception {
		// setup() takes the activity through create, start and resume, so the login dialog is
		// shown over a running activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		utility = new TwitterUtility(activity);
		picture = new File(activity.getCacheDir(), "signed.png");
		FileOutputStream out = new FileOutputStream(picture);
		// Seven bytes in all, so picture.length() is 7, which the TwitPic test compares with the
		// size the upload server stored.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
	}

	private SharedPreferences preferences() {
		return activity.getSharedPreferences(TwitterConstants.TWITTER_SHARED_PREFRENCES, Context.MODE_PRIVATE);
	}

	/** Starts the login and returns the dialog's page. */
	private WebView openLogin() throws Exception {
		// Remembers the dialog shown before this login, so the loop below can tell when a new one
		// appears; deniedLoginReportsFailure opens two logins in a row and relies on this.
		Dialog earlier = ShadowDialog.getLatestDialog();
		utility.getTwitterAuthenticationToken(callback);
		// The request token is fetched off the main thread, so the dialog comes later.
		assertSame(earlier, ShadowDialog.getLatestDialog());
		// Polls at most 300 rounds of 10 ms, about 3 seconds, idling the main looper each round so
		// work posted to it, such as showing the dialog, gets to run; if no new dialog appears,
		// the checks below fail.
		for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == earlier; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's content view is expected to hold the login WebView as its first child.
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Waits for the callback calls, which come from the main looper and a worker thread in either order. */
	private void awaitCalls(String... expected) throws Exception {
		// Same 3-second limit, ending early once as many calls as expected have arrived; the size
		// is read without the lock, and the final check takes it.
		for (int i = 0; i < 300 && calls.size() < expected.length; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		synchronized (calls) {
			assertEquals(new HashSet<String>(Arrays.asList(expected)), new HashSet<String>(calls));
			assertEquals(expected.length, calls.size());
		}
	}

	private void logIn() throws Exception {
		WebView page = openLogin();
		String authorize = shadowOf(page).getLastLoadedUrl();
		assertTrue(authorize, authorize.startsWith(TwitterConstants.AUTHORIZE_URL + "?oauth_token="));
		// The user accepts on the authorize page, which sends the browser on to the callback.
		HttpURLConnection accepted = (HttpURLConnection) new URL(authorize).openConnection();
		// Redirects are not followed, so the Location header, which is the callback with token and
		// verifier, can be read and handed to the WebView client instead of being fetched.
		accepted.setInstanceFollowRedirects(false);
		String callbackUrl = accepted.getHeaderField("Location");
		assertTrue(callbackUrl, callbackUrl.startsWith(TwitterConstants.CALLBACK_URL));
		// Calling the client directly stands in for the page navigating to the callback; true
		// means the app handled the URL itself instead of loading it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callbackUrl));
		awaitCalls("dismissed", "success");
	}

	private static String lastTweet() {
		List<String> tweets = TwitterServers.tweets();
		return tweets.get(tweets.size() - 1);
	}

	private static TwitterServers.Upload lastUpload() {
		List<TwitterServers.Upload> uploads = TwitterServers.uploads();
		return uploads.get(uploads.size() - 1);
	}

	@Test
	public void loginThroughTheDialogSavesTheTokens() throws Exception {
		logIn();
		// The default "" turns a missing token into an empty-string failure rather than a null
		// pointer.
		assertFalse(preferences().getString("oauth_token", "").isEmpty());
		assertFalse(preferences().getString("oauth_token_secret", "").isEmpty());
	}

	@Test
	public void deniedLoginReportsFailure() throws Exception {
		WebView page = openLogin();
		// A denied callback carries no token or verifier, so the utility reports failure and
		// dismisses the dialog without asking for an access token.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, TwitterConstants.CALLBACK_URL + "?denied=x"));
		awaitCalls("failure", "dismissed");
		assertNull(preferences().getString("oauth_token", null));

		page = openLogin();
		// Cleared after the second dialog opens, so awaitCalls sees only this round's calls.
		calls.clear();
		// The server never issued this token, so the access-token exchange answers 401 and nothing
		// may be saved.
		String rejected = TwitterConstants.CALLBACK_URL + "?oauth_token=unknown&oauth_verifier=unknown";
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, rejected));
		awaitCalls("dismissed", "failure");
		assertNull(preferences().getString("oauth_token", null));
	}

	@Test
	public void authenticatedWithSavedTokensUntilTheyAreDeleted() throws Exception {
		assertFalse(utility.isAuthenticated());
		logIn();
		assertTrue(utility.isAuthenticated());
		utility.deleteToken();
		assertFalse(utility.isAuthenticated());
	}

	@Test
	public void tweetReachesTwitter() throws Exception {
		logIn();
		assertTrue(utility.sendTweet("Signed with CalveZa"));
		assertEquals("Signed with CalveZa", lastTweet());
	}

	@Test
	public void picturesGoThroughTwitPicAndTheTweetCarriesTheirUrl() throws Exception {
		logIn();
		assertTrue(utility.postPictureUsingTwicPics(picture.getPath()));
		TwitterServers.Upload upload = lastUpload();
		assertEquals("twitpic.com", upload.host);
		assertEquals(picture.length(), upload.size);
		assertEquals(upload.url, lastTweet());

		// The expected tweet joins the text and the upload's URL with two spaces.
		assertTrue(utility.postImageWithTextUsingTwicPics(picture.getPath(), "My signature"));
		assertEquals("twitpic.com", lastUpload().host);
		assertEquals("My signature  " + lastUpload().url, lastTweet());

		assertTrue(utility.postImageWithTextUsingTwicPics(picture.getPath(), "Tweet text", "Picture text"));
		assertEquals("Picture text", lastUpload().message);
		assertEquals("Tweet text  " + lastUpload().url, lastTweet());
	}

	@Test
	public void picturesGoThroughYFrogAndTheTweetCarriesTheirUrl() throws Exception {
		logIn();
		assertTrue(utility.postImageWithTextUsingYFrog(picture.getPath(), "My signature"));
		assertEquals("yfrog.com", lastUpload().host);
		assertEquals("My signature  " + lastUpload().url, lastTweet());

		assertTrue(utility.postImageWithTextUsingYFrog(picture.getPath(), "Tweet text", "Picture text"));
		assertEquals("yfrog.com", lastUpload().host);
		assertEquals("Picture text", lastUpload().message);
		assertEquals("Tweet text  " + lastUpload().url, lastTweet());
	}

	@Test
	public void longTextIsTrimmedAndMissingOrEmptyPicturesAreNotPosted() throws Exception {
		logIn();
		StringBuilder text = new StringBuilder();
		// Fifteen repetitions of the 10-character word give 150 characters, over the 140 the tweet
		// may hold.
		while (text.length() < 150) {
			text.append("signature ");
		}
		assertTrue(utility.postImageWithTextUsingYFrog(picture.getPath(), text.toString()));
		String url = "  " + lastUpload().url;
		// The URL suffix is kept whole and the text is cut to fill the rest: if "  " plus the URL
		// is 22 characters, the text keeps its first 118 and the tweet is exactly 140.
		assertEquals(text.substring(0, 140 - url.length()) + url, lastTweet());

		// The upload count is taken first so the three rejected calls below can be shown to add
		// none.
		int uploads = TwitterServers.uploads().size();
		File empty = new File(activity.getCacheDir(), "empty.png");
		empty.createNewFile();
		// A path with no file behind it and an empty file must both be refused without reaching
		// either upload service.
		assertFalse(utility.postPictureUsingTwicPics(new File(activity.getCacheDir(), "missing.png").getPath()));
		assertFalse(utility.postImageWithTextUsingTwicPics(empty.getPath(), "text"));
		assertFalse(utility.postImageWithTextUsingYFrog(empty, "text"));
		assertEquals(uploads, TwitterServers.uploads().size());
	}
}
