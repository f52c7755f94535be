package net.daltenia.llk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the update web server (http://www.update.example/index.php?r=android/update, read
 * by UpDateApk.checkNewVersion) and for the APK download it points to (DownloadNewVersion). Loopback
 * only. start() also sets http.proxyHost/http.proxyPort to this server, so HttpURLConnection
 * requests for the update host come here as absolute-URI proxy requests. The download url is
 * http://127.0.0.1:port/... because DefaultHttpClient ignores those proxy properties; with ?chunked
 * the file comes without a Content-Length.
 */
public class UpdateServer {
	/** The appver MainActivity.initUpdate sends. */
	public static final int APP_VERSION = 6;
	private static final int APK_SIZE = 4096;

	/**
	 * The version offered (-Dllk.update, default the app's own); newer than the request's appver
	 * makes the update dialog appear.
	 */
	private static volatile int offeredVersion = Integer.getInteger("llk.update", APP_VERSION);
	/** The reply's showOnline (-Dllk.online, default 1); 0 keeps the offline build's pay button. */
	private static volatile int showOnline = Integer.getInteger("llk.online", 1);
	private static HttpServer server;

	public static void setOfferedVersion(int version) {
		offeredVersion = version;
	}

	public static void setShowOnline(int value) {
		showOnline = value;
	}

	/** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", UpdateServer::handle);
			// Its dispatcher thread inherits the daemon flag: started from a daemon thread, it
			// does not keep the JVM alive.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return port();
	}

	public static synchronized int port() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			// A proxy request carries an absolute URI; getPath() is the same either way.
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "" : uri.getPath();
			Map<String, String> params = params(uri.getRawQuery());
			if (path.equals("/index.php") && "android/update".equals(params.get("r"))) {
				int offered = offeredVersion;
				String url = "";
				if (version(params.get("appver")) < offered) {
					url = "http://127.0.0.1:" + port() + "/apk/llk-" + offered + ".apk";
				}
				// UpDateApk URL-decodes the body before parsing: no '%' or '+' in it.
				send(ex, 200, "text/html; charset=UTF-8",
						("{\"showOnline\":" + showOnline + ",\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
				byte[] body = new byte[APK_SIZE];
				for (int i = 0; i < body.length; i++) {
					body[i] = (byte) i;
				}
				if (params.containsKey("chunked")) {
					// No Content-Length: the body is sent chunked.
					ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
					ex.sendResponseHeaders(200, 0);
					ex.getResponseBody().write(body);
					ex.getResponseBody().close();
				} else {
					send(ex, 200, "application/vnd.android.package-archive", body);
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static int version(String appver) {
		try {
			return Integer.parseInt(appver.trim());
		} catch (RuntimeException e) {
			return Integer.MAX_VALUE;
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	// No Content-Encoding header.
	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
