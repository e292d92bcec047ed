/*
 * Stand-in for the network path to Twitter's, TwitPic's and YFrog's servers (see README):
 * twitter4j's HTTP client, named by the twitter4j.http.httpClient setting, sending https URLs as
 * http through the JVM's current proxy settings (http.proxyHost, http.proxyPort), which point at
 * the loopback stand-in twitterservers.TwitterServers.
 */
package twitter4j.internal.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public class StandInHttpClientImpl extends HttpClientImpl {

	public StandInHttpClientImpl(HttpClientConfiguration conf) {
		super(conf);
	}

	/** twitter4j keeps the proxy it saw first; the JVM's settings are read at each connection. */
	@Override
	protected boolean isProxyConfigured() {
		return false;
	}

	@Override
	protected HttpURLConnection getConnection(String url) throws IOException {
		return super.getConnection(url.replaceFirst("^https://", "http://"));
	}
}
