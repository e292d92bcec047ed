/*
 * Owns one Facebook session for an activity: the constructor restores it from SessionStore and
 * registers a SessionListener, so a successful login is saved and a logout clears the store. login
 * starts authorization with LoginDialogListener, which turns the result into SessionEvents
 * reaching this class and other registered listeners. previewDialog shows an editable post
 * preview, posts on a background thread when Share is pressed, and reports to the caller's
 * FacebookPostCallback on dismissal; postMessageOnWall reports through the same callback field,
 * which previewDialog sets.
 */
package com.norraRia.utility;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.album.AlbumItem;
import com.facebook.album.FacebookJSONParser;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.norraRia.BaseRequestListener;
import com.norraRia.common.FaceBookConstants;
import com.calveza.activity.R;
import com.calveza.socialnetworks.facebook.FacebookPostCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FacebookConnector {

	private Facebook facebook = null;
	private SessionListener mSessionListener = new SessionListener();
	private Activity activity;
	private String[] permissions;
	private Handler mHandler;
	/**
	 * Set by the share thread and read by the dismiss listener: success reports true, a share
	 * attempt without success reports false, and a plain cancel reports nothing.
	 */
	private boolean isPostSuccessfull = false;
	FacebookPostCallback fbCallBack;
	private Context context;
	private Boolean isSharebtnClicked = false;

	public FacebookConnector(String applicationId, Activity activity, Context context, String[] permissions) {
		facebook = new Facebook(applicationId, context);
		SessionStore.restore(facebook, context);
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);
		this.context = context;
		this.permissions = permissions;
		mHandler = new Handler();
		this.activity = activity;
	}

	public void previewDialog(final String filepath, FacebookPostCallback callerObj, final String linkName, final String linkValue,
			final String postMessage) {
		fbCallBack = callerObj;
		// Resetting here keeps an earlier success from being reported for this dialog.
		isPostSuccessfull = false;
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.custom_fbdialog);
		dialog.setCancelable(false);
		dialog.setTitle("Post to Your Wall");
		final EditText editText = (EditText) dialog.findViewById(R.id.edittext);
		editText.setText(Html.fromHtml(postMessage));
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		image.setImageBitmap(bitmap);
		ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		ImageView btnShare = (ImageView) dialog.findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The progress dialog is shown on the click thread; the post runs on a new
					// thread so the network calls stay off it.
					final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Sharing..");
					new Thread() {
						public void run() {
							try {
								isSharebtnClicked = true;
								// Posts the text as currently edited, not the original
								// postMessage.
								postPhotoAndTextToWall(editText.getText().toString(), filepath, linkName, linkValue);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Dismissal follows the post attempt whether or not it threw, so the
							// dismiss listener sees the final flag values.
							progressDialog.dismiss();
							dialog.dismiss();
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void postPhotoAndTextToWall(String postMsg, String filepath, String linkName, String linkValue) throws Exception {
				File imagefile = new File(filepath);
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(imagefile);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				// If the file is missing the stream stays null, no bitmap is decoded and compress
				// throws before any request; the share thread catches it and the callback gets
				// false.
				Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				ByteArrayOutputStream byteArrayOutPutStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutPutStream);
				byteArrayOutPutStream.toByteArray();
				SharedPreferences preferences = context.getSharedPreferences(FaceBookConstants.FACEBOOK_SHARED_PREFRENCES,
						Context.MODE_PRIVATE);
				String AcessToken = preferences.getString("AcessToken", "");

				String albumId = getAlbumId(AcessToken);
				// The feed entry carries the edited message, the caller's link and link name, a
				// fixed picture address, a fixed caption and a blank description.
				Bundle parameter = new Bundle();
				parameter.putString("message", postMsg);
				parameter.putString("picture", "http://www.appicons.example/app_icon.png");
				parameter.putString("access_token", AcessToken);
				parameter.putString("link", linkValue);
				parameter.putString("name", linkName);
				parameter.putString("caption", "calveZa");
				parameter.putString("description", "   ");
				// The feed post only happens when a wall album is found; otherwise the flag stays
				// false. Any non-null response counts as success.
				if (albumId != null) {
					String response = facebook.request("me/feed", parameter, "POST");
					if (response != null) {
						isPostSuccessfull = true;
					} else {
						isPostSuccessfull = false;
					}
				}
			}

			// Last album typed wall wins; any exception gives null.
			private String getAlbumId(String accessToken) {
				String id = null;
				try {
					Bundle params = new Bundle();
					params.putString("access_token", accessToken);
					String jsonResponse = facebook.request("me/albums", params, "GET");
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
		});
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				if (isPostSuccessfull) {
					fbCallBack.responseFromNorraRia(true);
					isPostSuccessfull = false;
					isSharebtnClicked = false;
				} else if (isSharebtnClicked) {
					isSharebtnClicked = false;
					fbCallBack.responseFromNorraRia(false);
				}
			}
		});
	}

	public boolean login() {
		if (!facebook.isSessionValid()) {
			// authorize runs asynchronously and LoginDialogListener receives the outcome; the true
			// return does not reflect it.
			facebook.authorize(activity, permissions, new LoginDialogListener());
		}
		return true;
	}

	public void openDialog(Bundle parameters) {
		facebook.startDialog(activity, parameters);
	}

	public void logout() {
		// Fires logout-finish at once so SessionListener clears the stored session before the
		// server call; LogoutRequestListener fires it again on completion.
		SessionEvents.onLogoutFinish();
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
		// Clearing the token first makes isSessionValid false immediately.
		facebook.setAccessToken(null);
		asyncRunner.logout(context, new LogoutRequestListener());
	}

	public void postMessageOnWall(String msg) {
		// Runs the request synchronously, so callers put it on a background thread; without a
		// valid session it starts login and posts nothing.
		if (facebook.isSessionValid()) {
			Bundle parameters = new Bundle();
			parameters.putString("message", msg);
			try {
				String response = facebook.request("me/feed", parameters, "POST");
				if (response != null) {
					// A response containing 506 anywhere is reported as failure; an IOException is
					// printed and reports nothing.
					if (!response.contains("506")) {
						fbCallBack.responseFromNorraRia(true);
					} else {
						fbCallBack.responseFromNorraRia(false);
					}
				} else {
					fbCallBack.responseFromNorraRia(false);
				}
				System.out.println(response);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			login();
		}
	}

	public Facebook getFacebook() {
		return facebook;
	}

	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
		public void onAuthSucceed() {
			SessionStore.save(facebook, context);
		}

		public void onAuthFail(String error) {
		}

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
			SessionStore.clear(context);
		}
	}
	public class LogoutRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(String response, final Object state) {
			// mHandler was created in the constructor, so the event is delivered on that thread
			// rather than the request's.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}
	/**
	 * Facebook errors, dialog errors and cancel all map to onLoginError, cancel with the message
	 * Action Canceled.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}
}
