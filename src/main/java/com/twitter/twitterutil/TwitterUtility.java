package com.twitter.twitterutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.twitter.GetAccessToken;
import com.twitter.TwitterCallback;
import com.twitter.common.TwitterConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.PropertyConfiguration;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

public class TwitterUtility {
	private Context context=null;
	/**
	 * Constructor that takes the context as the parameter
	 * @param context
	 */	
	public TwitterUtility(Context context){
		this.context = context;
	}
	/**
	 * Method that makes the call to get the accestoken
	 */
	public void getTwitterAuthenticationToken(final TwitterCallback twitterCallback)throws Exception,TwitterException {
					GetAccessToken getAccessToken = new GetAccessToken(context);
					getAccessToken.getUsersCredentials(twitterCallback);
	}
	/**
	 * Method to validate whether the user is authenticated or not.
	 * 
	 * @return
	 * @throws Exception
	 * @throws TwitterException
	 */
	public boolean isAuthenticated() throws Exception,TwitterException{
		boolean isUserAuthenticated = false;
		SharedPreferences settings = context.getSharedPreferences(TwitterConstants.TWITTER_SHARED_PREFRENCES, Context.MODE_PRIVATE);
		String token = settings.getString("oauth_token", "");
		String secret = settings.getString("oauth_token_secret", "");
		try {		
			AccessToken oauthAccessToken = new AccessToken(token, secret);
			Twitter twitter = new TwitterFactory().getInstance();
			 twitter.setOAuthConsumer(TwitterConstants.CONSUMER_KEY,TwitterConstants.CONSUMER_SECRET);
			twitter.setOAuthAccessToken(oauthAccessToken);
			twitter.getAccountSettings();
			isUserAuthenticated = true;
		} catch (Exception e) {
		}
		return isUserAuthenticated;
	}
	/**
	 * Method  to send the status .
	 * @param text
	 * @return true once the status has been sent
	 * @throws Exception
	 * @throws TwitterException
	 */
	public boolean sendTweet(String text) throws Exception, TwitterException {
		SharedPreferences settings = context.getSharedPreferences(TwitterConstants.TWITTER_SHARED_PREFRENCES, Context.MODE_PRIVATE);
		String token = settings.getString("oauth_token", "");
		String secret = settings.getString("oauth_token_secret", "");
		AccessToken oauthAccessToken = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();twitter.setOAuthConsumer(TwitterConstants.CONSUMER_KEY,TwitterConstants.CONSUMER_SECRET);
		twitter.setOAuthAccessToken(oauthAccessToken);
		twitter.updateStatus(text);
		return true;
	}
	/**
	 * Method to post picture for the user.
	 * @param imageFile
	 * @return  true if the tweet was sent, false if the file is missing or empty.
	 * @throws Exception
	 * @throws TwitterException
	 */
	
	public boolean postPictureUsingTwicPics(File imageFile)throws Exception, TwitterException {
		boolean isImagePosted = false;
		if(imageFile!=null && imageFile.length()>0){
			String imageUrl = obtainImageUrlFromTwicPics(imageFile);
			if(imageUrl!=null){
				isImagePosted = sendTweet(imageUrl);
			}
		}
		return isImagePosted;
	}
	/**
	 * Method to post picture for the user.
	 * @param filepath
	 * @return  true if the tweet was sent, false if the file is missing or empty.
	 * @throws Exception
	 * @throws TwitterException
	 */
	
	public boolean postPictureUsingTwicPics(String filepath)throws Exception, TwitterException, FileNotFoundException {
		boolean isImagePosted = false;
		File imageFile = new File(filepath);
		if(imageFile.exists() && imageFile.length()>0){
			isImagePosted = postPictureUsingTwicPics(imageFile);
		}
		return isImagePosted;
	}
	/**
	 * Method to post picture for the user on twitter and tweeting along with it.
	 * @param imageFile
	 * @param twicPixText the message to tweet with the image url
	 * @return  true if the tweet was sent, false otherwise.
	 * @throws Exception
	 * @throws TwitterException
	 * @throws FileNotFoundException
	 */
	public boolean postImageWithTextUsingTwicPics(File imageFile,String twicPixText)throws Exception, TwitterException, FileNotFoundException {
		boolean isImagePosted = false;
		if(imageFile.exists() && imageFile.length()>0){
			String imageUrl = obtainImageUrlFromTwicPics(imageFile);
			if(imageUrl==null){
				isImagePosted=false;
			}else{
				String tweetMessage = trimTextForTwitterLimit(twicPixText, imageUrl);
				isImagePosted = sendTweet(tweetMessage);	
			}
		}
		return isImagePosted;
	}
	
	/**
	 * Method to post picture for the user on twitter using the twicPics provider and tweeting along with it.
	 * @param imageFile
	 * @param tweetMessage
	 * @param twicPixText the text sent to the provider with the image
	 * @return  true if the tweet was sent, false otherwise.
	 * @throws Exception
	 * @throws TwitterException
	 * @throws FileNotFoundException
	 */
	public boolean postImageWithTextUsingTwicPics(File imageFile,String tweetMessage,String twicPixText)throws Exception, TwitterException, FileNotFoundException {
		boolean isImagePosted = false;
		if(imageFile.exists() && imageFile.length()>0){
			String imageUrl = obtainImageUrlFromTwicPics(imageFile,twicPixText);
			if(imageUrl==null){
				isImagePosted=false;
			}else{
				tweetMessage = trimTextForTwitterLimit(tweetMessage, imageUrl);
				isImagePosted = sendTweet(tweetMessage);	
			}
		}
		return isImagePosted;
	}
	/**
	 * Method to post picture for the user on twitter and tweeting along with it.
	 * @param filepath
	 * @param twicPixText the message to tweet with the image url
	 * @return  true if the tweet was sent, false otherwise.
	 * @throws Exception
	 * @throws TwitterException
	 * @throws FileNotFoundException
	 */
	public boolean postImageWithTextUsingTwicPics(String filepath,String twicPixText)throws Exception, TwitterException, FileNotFoundException {
		boolean isImagePosted = false;
		File imageFile = new File(filepath);
		if(imageFile.exists() && imageFile.length()>0){
			isImagePosted = postImageWithTextUsingTwicPics(imageFile, twicPixText);	
		}
		return isImagePosted;
	}
	/**
	 * Method to post picture for the user on twitter using the twicPics provider and tweeting along with it.
	 * @param filepath
	 * @param tweetMessage
	 * @param twicPixText the text sent to the provider with the image
	 * @return  true if the tweet was sent, false otherwise.
	 * @throws Exception
	 * @throws TwitterException
	 * @throws FileNotFoundException
	 */
	public boolean postImageWithTextUsingTwicPics(String filepath,String tweetMessage,String twicPixText)throws Exception, TwitterException, FileNotFoundException {
		boolean isImagePosted = false;
		File imageFile = new File(filepath);
		if(imageFile.exists() && imageFile.length()>0){
			isImagePosted = postImageWithTextUsingTwicPics(imageFile, tweetMessage,twicPixText);	
		}
		return isImagePosted;
	}
	/**
	 * Method to post picture for the user on twitter using the yfrog provider and tweeting along with it.
	 * @param imageFile
	 * @param twicPixText the message to tweet with the image url
	 * @return  true if the tweet was sent, false otherwise.
	 * @throws Exception
	 * @throws TwitterException
	 * @throws FileNotFoundException
	 */
	public boolean postImageWithTextUsingYFrog(File imageFile,String twicPixText)throws Exception, TwitterException, FileNotFoundException {
		boolean isImagePosted = false;
		if(imageFile.exists() && imageFile.length()>0){
			String imageUrl = obtainImageUrlFromYFrog(imageFile);
			if(imageUrl==null){
				isImagePosted=false;
			}else{
				String tweetMessage = trimTextForTwitterLimit(twicPixText, imageUrl);
				isImagePosted = sendTweet(tweetMessage);	
			}
		}
		return isImagePosted;
	}
	/**
	 * Method to post picture for the user on twitter using the yfrog provider and tweeting along with it.
	 * @param imageFile
	 * @param tweetMessage
	 * @param twicPixText the text sent to the provider with the image
	 * @return  true if the tweet was sent, false otherwise.
	 * @throws Exception
	 * @throws TwitterException
	 * @throws FileNotFoundException
	 */
	public boolean postImageWithTextUsingYFrog(File imageFile,String tweetMessage,String twicPixText)throws Exception, TwitterException, FileNotFoundException {
		boolean isImagePosted = false;
		if(imageFile.exists() && imageFile.length()>0){
			String imageUrl = obtainImageUrlFromYFrog(imageFile,twicPixText);
			if(imageUrl==null){
				isImagePosted=false;
			}else{
				tweetMessage = trimTextForTwitterLimit(tweetMessage, imageUrl);
				isImagePosted = sendTweet(tweetMessage);	
			}
		}
		return isImagePosted;
	}
	/**
	 * Method to post picture for the user on twitter using the yfrog provider and tweeting along with it.
	 * @param filepath
	 * @param twicPixText the message to tweet with the image url
	 * @return  true if the tweet was sent, false otherwise.
	 * @throws Exception
	 * @throws TwitterException
	 * @throws FileNotFoundException
	 */
	public boolean postImageWithTextUsingYFrog(String filepath,String twicPixText)throws Exception, TwitterException, FileNotFoundException {
		boolean isImagePosted = false;
		File imageFile = new File(filepath);
		if(imageFile.exists() && imageFile.length()>0){
			isImagePosted = postImageWithTextUsingYFrog(imageFile, twicPixText);	
		}
		return isImagePosted;
	}
	/**
	 * Method to post picture for the user on twitter using the yfrog provider and tweeting along with it.
	 * @param filepath
	 * @param tweetMessage
	 * @param twicPixText the text sent to the provider with the image
	 * @return  true if the tweet was sent, false otherwise.
	 * @throws Exception
	 * @throws TwitterException
	 * @throws FileNotFoundException
	 */
	public boolean postImageWithTextUsingYFrog(String filepath,String tweetMessage,String twicPixText)throws Exception, TwitterException, FileNotFoundException {
		boolean isImagePosted = false;
		File imageFile = new File(filepath);
		if(imageFile.exists() && imageFile.length()>0){
			isImagePosted = postImageWithTextUsingYFrog(imageFile, tweetMessage,twicPixText);	
		}
		return isImagePosted;
	}
	/**
	 * Method to post picture for the user on twitter using the twicPics provider.
	 * @param imageFile
	 * @return  returns the image url of the upload. Returns null if wasn't posted.
	 * @throws Exception
	 * @throws TwitterException
	 */
	public String obtainImageUrlFromTwicPics(File imageFile)throws Exception, TwitterException {
		return obtainImageUrlFromProvider(MediaProvider.TWITPIC, TwitterConstants.TWICPIC_API_KEYS, imageFile);
	}
	/**
	 * Method to post picture for the user on twitter using the yfrog provider.
	 * @param imageFile
	 * @param twicPixText
	 * @return  returns the image url of the upload. Returns null if wasn't posted.
	 * @throws Exception
	 * @throws TwitterException
	 */
	public String obtainImageUrlFromYFrog(File imageFile,String twicPixText)throws Exception, TwitterException {
		return obtainImageUrlFromProvider(MediaProvider.YFROG, TwitterConstants.YFROG_API_KEYS, imageFile,twicPixText);
	}
	/**
	 * Method to post picture for the user on twitter using the twicPics provider.
	 * @param imageFile
	 * @param twicPixText
	 * @return  returns the image url of the upload. Returns null if wasn't posted.
	 * @throws Exception
	 * @throws TwitterException
	 */
	public String obtainImageUrlFromTwicPics(File imageFile,String twicPixText)throws Exception, TwitterException {
		return obtainImageUrlFromProvider(MediaProvider.TWITPIC, TwitterConstants.TWICPIC_API_KEYS, imageFile,twicPixText);
	}
	/**
	 * Obtains the image url for the picture through the yfrog provider settings.
	 * @param imageFile
	 * @return  the image url, or null if none was obtained.
	 * @throws Exception
	 * @throws TwitterException
	 */
	public String obtainImageUrlFromYFrog(File imageFile)throws Exception, TwitterException {
		return obtainImageUrlFromProvider(MediaProvider.YFROG, TwitterConstants.YFROG_API_KEYS, imageFile);
	}

	
	
	/**
	 * Method to post picture for the user.
	 * @param mediaProvider
	 * @param apiKeysForProvider
	 * @param imageFile
	 * @return  returns the image url of the upload. Returns null if wasn't posted.
	 * @throws Exception
	 * @throws TwitterException
	 */
	public String obtainImageUrlFromProvider(MediaProvider mediaProvider,String apiKeysForProvider, File imageFile) throws Exception,TwitterException {
		String imageUrl = null;
		SharedPreferences settings = context.getSharedPreferences(TwitterConstants.TWITTER_SHARED_PREFRENCES, Context.MODE_PRIVATE);
		String token = settings.getString("oauth_token", "");
		String secret = settings.getString("oauth_token_secret", "");
		if(imageFile!=null && imageFile.length()>0){
			Properties props = new Properties();
			props.put("media.provider", mediaProvider);
			props.put("oauth.accessToken", token);
			props.put("oauth.accessTokenSecret", secret);
			props.put("oauth.consumerKey", TwitterConstants.CONSUMER_KEY);
			props.put("oauth.consumerSecret", TwitterConstants.CONSUMER_SECRET);
			props.put("media.providerAPIKey", apiKeysForProvider);

			Configuration conf = new PropertyConfiguration(props);

			ImageUploadFactory factory = new ImageUploadFactory(conf);
			ImageUpload upload = factory.getInstance(mediaProvider);
			imageUrl = upload.upload(imageFile);
		}

		return imageUrl;
	}
	/**
	 * Method to post picture for the user.
	 * @param mediaProvider
	 * @param apiKeysForProvider
	 * @param imageFile
	 * @param twicPicMessage
	 * @return  returns the image url of the upload. Returns null if wasn't posted.
	 * @throws Exception
	 * @throws TwitterException
	 */
	public String obtainImageUrlFromProvider(MediaProvider mediaProvider,String apiKeysForProvider, File imageFile,String twicPicMessage) throws Exception,TwitterException {
		String imageUrl = null;
		SharedPreferences settings = context.getSharedPreferences(TwitterConstants.TWITTER_SHARED_PREFRENCES, Context.MODE_PRIVATE);
		String token = settings.getString("oauth_token", "");
		String secret = settings.getString("oauth_token_secret", "");
		if(imageFile!=null && imageFile.length()>0){
			Properties props = new Properties();
			props.put("media.provider", mediaProvider);
			props.put("oauth.accessToken", token);
			props.put("oauth.accessTokenSecret", secret);
			props.put("oauth.consumerKey", TwitterConstants.CONSUMER_KEY);
			props.put("oauth.consumerSecret", TwitterConstants.CONSUMER_SECRET);
			props.put("media.providerAPIKey", apiKeysForProvider);

			Configuration conf = new PropertyConfiguration(props);

			ImageUploadFactory factory = new ImageUploadFactory(conf);
			ImageUpload upload = factory.getInstance(mediaProvider);
			imageUrl = upload.upload(imageFile,twicPicMessage);
		}

		return imageUrl;
	}

	/**
	 * Method to delete the token saved in the user settings.
	 * @throws Exception
	 */
	public void deleteToken() throws Exception {
		SharedPreferences settings =context.getSharedPreferences(TwitterConstants.TWITTER_SHARED_PREFRENCES, Context.MODE_PRIVATE);
		// Create a new editor to work with the user settings
		SharedPreferences.Editor editor = settings.edit();
		// Clear the "oauth_token" and "oauth_token_secret" values
		editor.remove("oauth_token");
		editor.remove("oauth_token_secret");
		editor.commit();
	}
	
	/**
	 * Method that trims the message so that it and the image url fit in
	 * twitter's 140 character limit. Takes the message to be posted and the image url.
	 * @param messageToTrim
	 * @param imageUrl
	 * @return
	 */
	private String trimTextForTwitterLimit(String messageToTrim, String imageUrl){
		String messageToReturn = messageToTrim;
		String urlToAppend = "  "+imageUrl;
		if(messageToReturn.length()+urlToAppend.length()>140){
			int trimCharacters = (messageToReturn.length()+urlToAppend.length()-140);
			messageToReturn = messageToTrim.substring(0, messageToTrim.length()-trimCharacters);
		}
		messageToReturn = messageToReturn+urlToAppend;
		return messageToReturn;
	} 
}
