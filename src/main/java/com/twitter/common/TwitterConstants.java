/*
 * Constants for the Twitter module: the OAuth consumer credentials and endpoints, the callback
 * URI, the preferences file name, API keys for the image upload providers, and integer result
 * codes.
 */
package com.twitter.common;

public class TwitterConstants {
	// Constants Declaration
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	public static final String REQUEST_URL = "https://api.twitter.com/oauth/request_token";
	public static final String ACCESS_URL = "https://api.twitter.com/oauth/access_token";
	public static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	public static final String CALLBACK_URL = "oauth-twitter://callback";
	/**
	 * Must match the scheme part of CALLBACK_URL, so change both together.
	 */
	public static final String CALLBACK_SCHEME = "oauth-twitter";
	/**
	 * Name of the private SharedPreferences file that TwitterUtility reads oauth_token and
	 * oauth_token_secret from and clears in deleteToken.
	 */
	public final static String TWITTER_SHARED_PREFRENCES = "TWITTER_MODULE_PREFRENCES";
	public static final String TWICPIC_API_KEYS = "YOUR_TWITPIC_API_KEY";
	public static final String YFROG_API_KEYS = "YOUR_YFROG_API_KEY";

	/**
	 * The three result codes must stay distinct, and any new code needs a value other than 10, 11
	 * or 12.
	 */
	public static final int TWITTER_DUPLICATE_MESSAGE = 10;
	public static final int TWITTER_SUCCESSFULL = 11;
	public static final int TWITTER_UNKNOWN_ERROR = 12;
}
