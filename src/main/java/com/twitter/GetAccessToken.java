package com.twitter;

import android.content.Context;

import com.twitter.data.OAuthCredentials;
import com.twitter.dialog.TwitterLoginDialog;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.TwitterException;

public class GetAccessToken {
	private Context context = null;
	public GetAccessToken(Context context) {
		this.context = context;
	}
	public void getUsersCredentials(TwitterCallback twitterCallback)throws TwitterException, Exception{
		OAuthCredentials oAuth = new OAuthCredentials();
		CommonsHttpOAuthConsumer consumer = oAuth.getConsumer();
		String authUrl = oAuth.getProvider().retrieveRequestToken(consumer, "oauth-twitter://callback");
		
		TwitterLoginDialog twitterLoginDialog = new TwitterLoginDialog(context, authUrl, twitterCallback, oAuth);
		twitterLoginDialog.show();
	}
}
