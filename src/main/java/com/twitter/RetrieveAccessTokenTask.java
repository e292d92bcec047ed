/*
 * Finishes the OAuth login in the background. It reads oauth_verifier from the callback Uri and
 * has the provider fetch the access token into the consumer. It saves the token and secret to
 * private shared preferences, loads them back into the consumer and calls loginSuccessful. A null
 * Uri does nothing and calls nothing back.
 */
package com.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.twitter.common.TwitterConstants;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class RetrieveAccessTokenTask extends AsyncTask<Object, Void, Void> {
	
	private CommonsHttpOAuthConsumer consumer = null;
	private SharedPreferences prefrences = null;
	private CommonsHttpOAuthProvider provider = null;
	private Uri uri = null;
	private Context context = null;
	private TwitterCallback  twitterCallback = null;
	public RetrieveAccessTokenTask(CommonsHttpOAuthConsumer consumer, CommonsHttpOAuthProvider provider, Uri uri, Context context, TwitterCallback twitterCallback) {
		this.consumer = consumer;
		this.provider = provider;
		this.uri = uri;
		this.context = context;
		this.twitterCallback = twitterCallback;
		
		
	}

	@Override
	protected Void doInBackground(Object... params) {
		if(uri != null)
		{
			// This is null when the Uri has no oauth_verifier parameter, and it is still passed to
			// the provider.
			String oauth_verifier = uri
					.getQueryParameter("oauth_verifier");
			try {
				prefrences = context.getSharedPreferences(TwitterConstants.TWITTER_SHARED_PREFRENCES,
						Context.MODE_PRIVATE);

					provider.retrieveAccessToken(consumer, oauth_verifier);
					
					SharedPreferences.Editor edit = prefrences.edit();
					edit.putString("oauth_token", consumer.getToken());
					edit.putString("oauth_token_secret",
							consumer.getTokenSecret());
					edit.commit();
					
					// Reads back with empty defaults, so the consumer ends up holding the pair
					// just committed.
					String token = prefrences.getString("oauth_token", "");
					String secret = prefrences.getString(
							"oauth_token_secret", "");
					consumer.setTokenWithSecret(token, secret);
					
					executeAfterAccessTokenRetrieval();
					
			} catch (Exception e) {
				
				// Any failure in fetching or storing is logged and becomes loginFailure; both
				// callbacks run on the worker thread, not the UI thread.
				Log.e("", "OAuth - Access Token Retrieval Error", e);
				if(twitterCallback != null){
					twitterCallback.loginFailure();
				}
			}
		}
		return null;
	}
	
	
	private void executeAfterAccessTokenRetrieval() {
		if(twitterCallback != null){
			twitterCallback.loginSuccessful();
		}
	}

}
