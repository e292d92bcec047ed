package com.twitter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.twitter.RetrieveAccessTokenTask;
import com.twitter.TwitterCallback;
import com.twitter.common.TwitterConstants;
import com.twitter.data.OAuthCredentials;

/**
 * Shows Twitter's authorize page. When the page sends the user to the callback URL, the access
 * token is fetched with the verifier it carries, and the dialog closes; without a verifier the
 * login was denied.
 */
public class TwitterLoginDialog extends Dialog {

	public TwitterLoginDialog(final Context context, String authUrl, final TwitterCallback twitterCallback,
			final OAuthCredentials oAuthCredentials) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(TwitterConstants.CALLBACK_URL)) {
					return false;
				}
				Uri uri = Uri.parse(url);
				if (uri.getQueryParameter("oauth_verifier") == null) {
					twitterCallback.loginFailure();
				} else {
					new RetrieveAccessTokenTask(oAuthCredentials.getConsumer(), oAuthCredentials.getProvider(), uri, context,
							twitterCallback).execute();
				}
				dismiss();
				return true;
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				twitterCallback.dialogIsDismissed();
			}
		});
		setContentView(webView);
		webView.loadUrl(authUrl);
	}
}
