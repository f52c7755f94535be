/*
 * Performs one HTTP GET or POST on a background thread started by connect. It repeats the request
 * for each 301 or 302 redirect and carries set-cookie values into the next attempt. Method, body,
 * headers, cookies and delay should be set before connect, since run reads them on every attempt.
 * At the end, the listener receives the last status code, the body (only for a 200) and the
 * caller's flag, unless disconnect was called first.
 */
package net.daltenia.llk.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class HttpRequest implements Runnable {
	public final static String POST = "POST";
	public final static String GET = "GET";
	private static String userAgent = "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
	private Thread thread;
	private String url;
	private List<String> cookies;
	private List<String> lastCookies;
	private HttpResponseListener listener;
	private boolean interrupted = false;
	/**
	 * Delay applied before every attempt, redirects included.
	 */
	private long sleepTime = 0;
	/**
	 * Returned unchanged to the listener so that one listener can tell requests apart.
	 */
	private int flag = 0;
	private String postData;
	private String proxyHost = "10.0.0.172";
	private boolean useProxy = false;
	private String method = GET;

	private Hashtable<String, String> headers = new Hashtable<String, String>();

	private HttpURLConnection conn = null;

	public HttpRequest(String url, HttpResponseListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public HttpRequest(String url, HttpResponseListener listener, int flag) {
		this(url, listener);
		this.flag = flag;
	}


	/**
	 * Hashtable rejects null keys and values with a NullPointerException.
	 */
	public void addHeader(String key, String value){
		if(headers.containsKey(key)){
			headers.remove(key);
		}
		headers.put(key, value);
	}
	public void removeHeader(String key){
		if(headers.containsKey(key)){
			headers.remove(key);
		}
	}

	private HttpURLConnection getConnection (String url){
		HttpURLConnection conn;
		try {
			// HTML-escaped ampersands become plain ones before parsing.
			url = url.replace("&amp;", "&");
			URL u = new URL(url);
			// The host is swapped for proxyHost and any explicit port is removed, while the
			// original host and port travel in X-Online-Host. Any failure returns null.
			if (useProxy) {
				final String host = u.getHost();
				final int port = u.getPort();
				url = url.replace(host, proxyHost);
				if (port > 0) {
					url = url.replace(":" + port, "");
				}
				u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();
				if (port > 0) {
					conn.setRequestProperty("X-Online-Host", host + ":" + port);
				} else {
					conn.setRequestProperty("X-Online-Host", host);
				}
			} else {
				conn = (HttpURLConnection) u.openConnection();
			}
		}catch (Exception e) {
			e.printStackTrace();
			conn = null;
		}
		return conn;
	}
	public void connect(){
		thread = new Thread(this);
		thread.start();
	}
	
	public void disconnect(){
		// Set before interrupting so that run skips the listener even if the request completes.
		// The connection is dropped only while the thread is still alive.
		interrupted = true;
		try {
			if(thread.isAlive()){
				thread.interrupt();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void run(){
		byte[] content = null;
		int responseCode = 0;
		boolean redirect;
		// follow redirects by repeating the request with the new location
		do {
			redirect = false;
			try {
				if(sleepTime > 0){
					Thread.sleep(sleepTime);	
				}
				
				conn = getConnection(url);
				// A failed first connection flips useProxy and retries once, and the flip persists
				// for later redirects. A second failure throws below, ending the loop with the
				// last code seen (0 if none) and null content.
				if (conn == null) {
					useProxy = !useProxy;
					conn = getConnection(url);
				}
				conn.setConnectTimeout(15000);
				// Redirects go through the loop instead, so cookies, custom headers and the
				// Referrer header apply to each hop.
				conn.setInstanceFollowRedirects(false);
				conn.addRequestProperty("User-Agent", userAgent);
				conn.addRequestProperty("Accept-Type", "*/*");
				
				if (cookies != null) {
					for (int i = 0, size = cookies.size(); i < size; i++) {
						conn.addRequestProperty("Cookie", cookies.get(i));
					}
				}
				
				if(headers != null){
					Enumeration<String> keys =  headers.keys();
					
					while(keys.hasMoreElements()){
						String key = keys.nextElement();
						conn.addRequestProperty(key, headers.get(key));
					}
				}
				
				// Any method other than POST is sent as GET. A body is written only when
				// non-empty, in the platform default charset.
				if (POST.equals(method)) {
					conn.setRequestMethod("POST");
					if (postData != null && !"".equals(postData)) {
						conn.setDoOutput(true);
						OutputStream os = conn.getOutputStream();
						os.write(postData.getBytes());
						os.flush();
						os.close();
					}
				} else {
					conn.setRequestMethod("GET");
				}

				
				responseCode = conn.getResponseCode();

				Map<String, List<String>> responseHeaders = conn.getHeaderFields();
				
				// Only the lowercase key is checked. A match replaces the whole cookie list and
				// keeps the previous one in lastCookies.
				if (responseHeaders.containsKey("set-cookie")) {
					lastCookies = cookies;
					cookies = responseHeaders.get("set-cookie");
				}

				if (responseCode == 302 || responseCode == 301) {
					String location = conn.getHeaderField("Location");
					// Falls back to the lowercase header name when Location is missing or empty.
					if (location == null || location.equals("")) {
						location = conn.getHeaderField("location");
					}
					addHeader("Referrer", url);
					// A relative location resolves against the current url, which then becomes the
					// next request.
					url = new URL(new URL(url), location).toString();
					redirect = true;
				}else if (responseCode == 200) {
		
					// Status codes other than 200 leave content null.
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[128];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while (true) {
						int read = in.read(buffer);
						if (read == -1){
							break;
						}
						baos.write(buffer, 0, read);
					}
					in.close();
					conn.getContentEncoding();
					content = baos.toByteArray();
					baos.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try {
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {

				}
			}
		} while (redirect);
		if(listener != null && !interrupted){
			listener.response(responseCode, content, flag);
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getCookies() {
		return cookies;
	}

	public void setCookies(List<String> cookies) {
		this.cookies = cookies;
	}

	public List<String> getLastCookies() {
		return lastCookies;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	public String getRequestHeader(String key) {
		return headers.get(key);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getPostData() {
		return postData;
	}
	public void setPostData(String postData) {
		this.postData = postData;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Thread getThread() {
		return thread;
	}

	public HttpURLConnection getConn() {
		return conn;
	}


	
	
}
