/*
 * Stand-in for Twitter's, TwitPic's and YFrog's servers (see README): one HTTP server on a loopback
 * port, reached as the JVM's HTTP proxy, that answers by the host and path of the absolute request
 * URI: Twitter's OAuth endpoints, account settings and credentials, status updates, and the two
 * picture upload services, which check the OAuth echo of the uploader. It keeps the tweets and
 * uploads it received. For https URLs, startTls adds a loopback HTTPS proxy that tunnels each
 * CONNECT to the same answers over TLS, with a certificate for the three hosts that keytool makes
 * at start and that sslContext trusts. Like Twitter's, the OAuth endpoints answer only over TLS.
 */
package twitterservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers every request, plain or from the TLS side, through answer, which routes by method, host
 * and path under the class lock. It keeps OAuth state in three maps: request tokens map to their
 * callbacks, authorize adds a verifier that access_token removes so it works once, and issued
 * access tokens gate the API and upload routes. start and startTls each build their server only
 * once, and sslContext gives null until startTls has run. tweets and uploads hand out copies, and
 * nothing is ever cleared, so state carries from one test to the next.
 */
public class TwitterServers {
	private static final Pattern OAUTH_PARAMETER = Pattern.compile("(oauth_\\w+)=\"?([^\",&]*)");
	private static final String KEY_STORE_PASSWORD = "twitterservers";
	private static final HttpHandler ANSWER = new HttpHandler() {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			answer(exchange);
		}
	};
	private static HttpServer server;
	private static ServerSocket tunnel;
	private static SSLContext sslContext;
	private static final Map<String, String> callbacks = new HashMap<String, String>();
	private static final Map<String, String> verifiers = new HashMap<String, String>();
	private static final Map<String, String> accessTokens = new HashMap<String, String>();
	private static final List<String> tweets = new ArrayList<String>();
	private static final List<Upload> uploads = new ArrayList<Upload>();

	/** A picture that TwitPic or YFrog received. */
	public static class Upload {
		public final String host;
		public final String url;
		public final String message;
		public final int size;

		Upload(String host, String url, String message, int size) {
			this.host = host;
			this.url = url;
			this.message = message;
			this.size = size;
		}
	}

	/** Starts the server once; answers its loopback port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", ANSWER);
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** Starts the TLS side once; answers the loopback port of the proxy that tunnels CONNECT to it. */
	public static synchronized int startTls() throws Exception {
		if (tunnel == null) {
			File keyStoreFile = File.createTempFile("twitterservers", ".p12");
			keyStoreFile.delete();
			keyStoreFile.deleteOnExit();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "twitterservers",
					"-keyalg", "RSA", "-dname", "CN=api.twitter.com", "-ext", "SAN=dns:api.twitter.com,dns:twitpic.com,dns:yfrog.com",
					"-validity", "2", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass", KEY_STORE_PASSWORD)
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make the certificate");
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(keyStoreFile);
			keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
			in.close();
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(keyStore);
			sslContext = SSLContext.getInstance("TLS", "SunJSSE");
			sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

			HttpsServer secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			secure.setHttpsConfigurator(new HttpsConfigurator(sslContext));
			secure.createContext("/", ANSWER);
			secure.start();
			final int securePort = secure.getAddress().getPort();
			tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
			daemon(new Runnable() {
				public void run() {
					try {
						while (true) {
							connect(tunnel.accept(), securePort);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
		return tunnel.getLocalPort();
	}

	/** Trusts the certificate of the TLS side. */
	public static synchronized SSLContext sslContext() {
		return sslContext;
	}

	/** Answers a CONNECT with 200, then passes the bytes both ways between the client and the TLS side. */
	private static void connect(final Socket client, final int securePort) {
		daemon(new Runnable() {
			public void run() {
				try {
					InputStream in = client.getInputStream();
					StringBuilder head = new StringBuilder();
					while (!head.toString().endsWith("\r\n\r\n")) {
						int read = in.read();
						if (read == -1) {
							client.close();
							return;
						}
						head.append((char) read);
					}
					Socket secure = new Socket(InetAddress.getLoopbackAddress(), securePort);
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
					pipe(in, secure.getOutputStream(), client, secure);
					pipe(secure.getInputStream(), client.getOutputStream(), client, secure);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Copies until either side closes, then closes both. */
	private static void pipe(final InputStream in, final OutputStream out, final Socket client, final Socket secure) {
		daemon(new Runnable() {
			public void run() {
				byte[] buffer = new byte[8192];
				try {
					for (int read; (read = in.read(buffer)) != -1;) {
						out.write(buffer, 0, read);
						out.flush();
					}
				} catch (IOException e) {
					// The other direction closed the sockets.
				}
				try {
					client.close();
					secure.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	public static synchronized List<String> tweets() {
		return new ArrayList<String>(tweets);
	}

	public static synchronized List<Upload> uploads() {
		return new ArrayList<Upload>(uploads);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String route = exchange.getRequestMethod() + " " + host + uri.getPath();
		byte[] body = read(exchange.getRequestBody());
		Map<String, String> oauth = oauthParameters(exchange.getRequestHeaders().getFirst("Authorization"));
		String[] reply;
		synchronized (TwitterServers.class) {
			if (route.contains(" api.twitter.com/oauth/") && !(exchange instanceof HttpsExchange)) {
				reply = new String[] { "403", "text/plain", "SSL is required" };
			} else if (route.equals("POST api.twitter.com/oauth/request_token")) {
				String token = "request-" + UUID.randomUUID();
				callbacks.put(token, oauth.get("oauth_callback"));
				reply = form("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
			} else if (route.equals("GET api.twitter.com/oauth/authorize") && callbacks.containsKey(query(uri, "oauth_token"))) {
				// The user accepts: the page sends them on to the callback with a verifier.
				String token = query(uri, "oauth_token");
				verifiers.put(token, UUID.randomUUID().toString());
				exchange.getResponseHeaders().add("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token));
				reply = new String[] { "302", "text/plain", "" };
			} else if (route.equals("POST api.twitter.com/oauth/access_token")) {
				String verifier = verifiers.remove(oauth.get("oauth_token"));
				// Only the verifier is matched against the request token; the OAuth signature and
				// secrets are not checked, whereas Twitter refuses an access-token request whose
				// signature does not verify.
				if (verifier != null && verifier.equals(oauth.get("oauth_verifier"))) {
					String token = "1-" + UUID.randomUUID();
					accessTokens.put(token, UUID.randomUUID().toString());
					reply = form("oauth_token=" + token + "&oauth_token_secret=" + accessTokens.get(token) + "&user_id=1&screen_name=signer");
				} else {
					reply = unauthorized();
				}
			} else if (!accessTokens.containsKey(oauth.get("oauth_token")) && host.equals("api.twitter.com")) {
				reply = unauthorized();
			} else if (route.equals("GET api.twitter.com/1.1/account/settings.json")) {
				reply = json("{\"screen_name\":\"signer\",\"language\":\"en\",\"geo_enabled\":false,\"always_use_https\":true,"
						+ "\"discoverable_by_email\":false,\"sleep_time\":{\"enabled\":false,\"start_time\":null,\"end_time\":null},"
						+ "\"time_zone\":null,\"trend_location\":[]}");
			} else if (route.equals("GET api.twitter.com/1.1/account/verify_credentials.json")) {
				reply = json("{\"id\":1,\"screen_name\":\"signer\",\"name\":\"Signer\"}");
			} else if (route.equals("POST api.twitter.com/1.1/statuses/update.json")) {
				String status = URLDecoder.decode(new String(body, "UTF-8").replaceFirst("^(.*&)?status=", "").replaceFirst("&.*$", ""), "UTF-8");
				tweets.add(status);
				reply = json("{\"id\":" + tweets.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
			} else if (route.equals("POST twitpic.com/api/2/upload.json") || route.equals("POST yfrog.com/api/xauth_upload")) {
				reply = upload(host, exchange.getRequestHeaders().getFirst("Content-Type"), body,
						exchange.getRequestHeaders().getFirst("X-Verify-Credentials-Authorization"));
			} else {
				reply = new String[] { "404", "text/plain", "Not found: " + route };
			}
		}
		byte[] content = reply[2].getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", reply[1]);
		exchange.sendResponseHeaders(Integer.parseInt(reply[0]), content.length == 0 ? -1 : content.length);
		exchange.getResponseBody().write(content);
		exchange.close();
	}

	/** Stores a picture whose uploader's OAuth echo (header, or YFrog's verify_url) names a known token. */
	private static String[] upload(String host, String contentType, byte[] body, String echo) throws IOException {
		Map<String, byte[]> parts = multipart(contentType, body);
		if (echo == null && parts.containsKey("verify_url")) {
			echo = new String(parts.get("verify_url"), "UTF-8");
		}
		boolean yfrog = host.equals("yfrog.com");
		if (!accessTokens.containsKey(oauthParameters(echo).get("oauth_token")) || !parts.containsKey("media")) {
			return yfrog ? new String[] { "200", "text/xml", "<rsp stat=\"fail\"><err code=\"1001\" msg=\"Invalid twitter username\"/></rsp>" }
					: unauthorized();
		}
		String id = Integer.toString(uploads.size() + 1, 36) + Long.toString(System.nanoTime() % 46656, 36);
		String url = "http://" + host + "/" + id;
		String message = parts.containsKey("message") ? new String(parts.get("message"), "UTF-8") : null;
		uploads.add(new Upload(host, url, message, parts.get("media").length));
		return yfrog ? new String[] { "200", "text/xml", "<rsp stat=\"ok\"><mediaid>" + id + "</mediaid><mediaurl>" + url + "</mediaurl></rsp>" }
				: json("{\"id\":\"" + id + "\",\"url\":\"" + url + "\"}");
	}

	private static Map<String, byte[]> multipart(String contentType, byte[] body) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (contentType == null || !contentType.contains("boundary=")) {
			return parts;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String all = new String(body, "ISO-8859-1");
		for (String part : all.split(Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headersEnd >= 0 && name.find() && name.start() < headersEnd) {
				String content = part.substring(headersEnd + 4);
				content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
				parts.put(name.group(1), content.getBytes("ISO-8859-1"));
			}
		}
		return parts;
	}

	private static Map<String, String> oauthParameters(String text) throws IOException {
		Map<String, String> parameters = new HashMap<String, String>();
		Matcher matcher = OAUTH_PARAMETER.matcher(text == null ? "" : text);
		while (matcher.find()) {
			parameters.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
		}
		return parameters;
	}

	private static String query(URI uri, String name) {
		Matcher matcher = Pattern.compile("(^|&)" + name + "=([^&]*)").matcher(uri.getRawQuery() == null ? "" : uri.getRawQuery());
		return matcher.find() ? matcher.group(2) : null;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static String[] form(String body) {
		return new String[] { "200", "application/x-www-form-urlencoded", body };
	}

	private static String[] json(String body) {
		return new String[] { "200", "application/json", body };
	}

	private static String[] unauthorized() {
		return new String[] { "401", "application/json", "{\"errors\":[{\"message\":\"Could not authenticate you\",\"code\":32}]}" };
	}
}
