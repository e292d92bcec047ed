/*
 * Begins the Twitter OAuth login. It builds an OAuthCredentials and uses an AsyncTask with its
 * provider and consumer to fetch the request-token authorization URL. It then either reports
 * loginFailure or shows a TwitterLoginDialog with that URL, the callback and the same credentials.
 */
package com.twitter;

import android.content.Context;
import android.os.AsyncTask;

import com.twitter.common.TwitterConstants;
import com.twitter.data.OAuthCredentials;
import com.twitter.dialog.TwitterLoginDialog;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.TwitterException;

public class GetAccessToken {
	private Context context = null;
	public GetAccessToken(Context context) {
		this.context = context;
	}
	/**
	 * Returns as soon as the task starts, and the result reaches twitterCallback later; any
	 * exception from the token request shows up only as loginFailure.
	 */
	public void getUsersCredentials(final TwitterCallback twitterCallback)throws TwitterException, Exception{
		final OAuthCredentials oAuth = new OAuthCredentials();
		final CommonsHttpOAuthConsumer consumer = oAuth.getConsumer();
		// The request token is fetched off the UI thread; the dialog is shown back on it, or the
		// login fails when no token came.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return oAuth.getProvider().retrieveRequestToken(consumer, TwitterConstants.CALLBACK_URL);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String authUrl) {
				if (authUrl == null) {
					twitterCallback.loginFailure();
					return;
				}
				TwitterLoginDialog twitterLoginDialog = new TwitterLoginDialog(context, authUrl, twitterCallback, oAuth);
				twitterLoginDialog.show();
			}
		}.execute();
	}
}
