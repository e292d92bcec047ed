/*
 * App id, shared-preferences file name and comma-joined permission string used to set up the
 * Facebook session.
 */
package com.norraRia.common;

public class FaceBookConstants {

	public static String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	public static final String FACEBOOK_SHARED_PREFRENCES = "FACEBOOK_SHARED_PREFRENCES";
	public static final String FACEBOOK_PERMISSION = "publish_stream,read_stream,user_photos";
		
}
