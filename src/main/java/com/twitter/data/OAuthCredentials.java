package com.twitter.data;

import com.twitter.common.TwitterConstants;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.apache.http.impl.client.SystemDefaultHttpClient;

/**
 * The application's OAuth consumer and Twitter's OAuth endpoints, for one login.
 */
public class OAuthCredentials {
	private final CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(TwitterConstants.CONSUMER_KEY,
			TwitterConstants.CONSUMER_SECRET);
	// SystemDefaultHttpClient takes the system's proxy settings into account.
	private final CommonsHttpOAuthProvider provider = new CommonsHttpOAuthProvider(TwitterConstants.REQUEST_URL,
			TwitterConstants.ACCESS_URL, TwitterConstants.AUTHORIZE_URL, new SystemDefaultHttpClient());

	public CommonsHttpOAuthConsumer getConsumer() {
		return consumer;
	}

	public CommonsHttpOAuthProvider getProvider() {
		return provider;
	}
}
