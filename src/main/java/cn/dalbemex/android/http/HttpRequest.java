/*
 * Performs a single HTTP GET or POST on a background thread and hands the status code and body
 * text to an HttpResponseListener, together with a flag the caller chose. connect() starts run(),
 * which loops: it opens a connection through getConnection (directly or through a rewritten proxy
 * URL), attaches the stored cookies and headers, sends any POST body, and then acts on the status.
 * On 301 or 302 it resolves Location against the current url and repeats; on 200 it reads the
 * whole body. Set url, method, postData, headers and sleepTime before connect(), because run()
 * reads them on its own thread.
 */
package cn.dalbemex.android.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Runs one request on its own thread, follows 301/302 by hand, and reports to the listener once,
 * unless disconnect() was called first.
 */
public class HttpRequest implements Runnable{
	/**
	 * Set by disconnect(); once true, run() skips the listener call even when the request
	 * finished.
	 */
	private boolean interrupted=false;
	/**
	 * Milliseconds that run() sleeps before each connection attempt, including every redirect hop;
	 * 0 means no pause.
	 */
	private long sleepTime=0;
	/**
	 * Returned unchanged to the listener, so one listener can tell several requests apart.
	 */
	private int flag=0;
	/**
	 * The cookie list that the most recent set-cookie response replaced, exposed through
	 * getLastCookies().
	 */
	private List<String> lastCookies;
	/**
	 * Each entry is sent as its own Cookie header on every attempt; a response with set-cookie
	 * replaces the whole list rather than merging into it.
	 */
	private List<String> cookies;
	private String postData;
	private String proxyHost="10.0.0.172";
	private String TAG="HttpRequest";
	/**
	 * Toggled by run() when getConnection returns null, so the retry uses the other route and
	 * later hops keep using it.
	 */
	private boolean useProxy=false;
	private String url;
	private String method=GET;
	private Thread thread;
	private HttpURLConnection conn=null;
	private Hashtable<String,String> headers=new Hashtable<String,String>();
	private HttpResponseListener listener;
	/**
	 * Charset used to decode the body; run() sets it to UTF-8 if it is still null when the body is
	 * read.
	 */
	String encoding;
	public static final String GET="GET";
	public static final String POST="POST";
	/**
	 * Each key holds one value, so a second call for the same key replaces the first; Hashtable
	 * rejects null keys and values with a NullPointerException.
	 */
	public void addHeader(String key,String value) {
		if(headers.containsKey(key)){
			headers.remove(key);
		}
		headers.put(key, value);
	}

	public void removeHeader(String key) {

		if(headers.containsKey(key)){
			headers.remove(key);
		}

	}

	public HttpRequest(String url,HttpResponseListener listener) {
		this.url=url;
		this.listener=listener;
		
	}
	public HttpRequest(String url,HttpResponseListener listener,int flag) {
		this(url,listener);
		this.flag=flag;
		
	}
	/**
	 * Returns null instead of throwing when the URL is malformed or cannot be opened; run() takes
	 * null as the cue to try the other route.
	 */
	private HttpURLConnection getConnection(String url){
		HttpURLConnection conn = null;
		try {
			
			// The "&amp;" entity is unescaped first, so URLs taken from HTML or XML open as
			// written.
			url=url.replace("&amp;", "&");
			URL u = new URL(url);
			
	        // With the proxy on, the real host is replaced by proxyHost and any explicit port is
	        // removed from the URL text, and the original authority moves into a header. For
	        // example, host h with port 8080 is sent as X-Online-Host "h:8080".
	        if (useProxy) {
	            String host = u.getHost();
	            int port = u.getPort();
	            // 走代理
	            String proxyUrl = url.replace(host, proxyHost);
	            if (port > 0) {
	                proxyUrl = proxyUrl.replace(":" + port, "");
	            }
	            conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
	            if (port > 0) {
	                conn.setRequestProperty("X-Online-Host", host+":"+port);
	            } else {
	                conn.setRequestProperty("X-Online-Host", host);
	            }

	        } else {
	            conn = (HttpURLConnection) u.openConnection();
	        }
	        
	    } catch (Exception e) {
		       e.printStackTrace();
		       conn=null;
		}
		return conn;
	 }
	  /**
	   * Returns at once; the result arrives later through the listener, on the new thread.
	   */
	  public void connect(){
		 thread=new Thread(this);
		 thread.start();
	 }
	  /**
	   * Marks the request interrupted before anything else so run() suppresses the callback, then
	   * interrupts any sleep and closes the connection to unblock a pending read.
	   */
	  public void disconnect(){
		 interrupted=true;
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
	public void run() {
		String content=null;
		int responseCode=0;
		// While this is true, the do-while repeats the whole request against the current url.
		boolean redirect = false;
		// Allows only one must-revalidate repeat, so a body that always contains that text cannot
		// loop forever.
		boolean revalidated = false;
		try {
			do {
				if(sleepTime>0) Thread.sleep(sleepTime);
				conn=this.getConnection(url);
				if(conn==null){
			        Log.i("info", "----------\u4f7f\u7528\u4ee3\u7406--------");
			        useProxy = !useProxy;
					conn=this.getConnection(url);
				}
				conn.setConnectTimeout(15000);
				// Redirects are followed by the loop instead, so cookies and the Referrer header
				// go with each hop.
				conn.setInstanceFollowRedirects(false);
				redirect = false;
				
				conn.addRequestProperty("Accept-Type", "*/*");
				//如果有cookie就加进去
				if(cookies!=null){
					int size=cookies.size();
					for(int i=0;i<size;i++){
						conn.addRequestProperty("Cookie", cookies.get(i));
					}
				}
				if (headers != null) {
					Enumeration<String> keys = headers.keys();
					while (keys.hasMoreElements()) {
						String key = keys.nextElement();
						conn.addRequestProperty(key, headers.get(key));
					}
				}
				// Any method value other than POST is sent as GET; a POST with null or empty
				// postData is sent with no body.
				if(POST.equals(method)){
					conn.setRequestMethod(POST);
					if(postData!=null&&!"".equals(postData)){
						conn.setDoOutput(true);
						 OutputStream os = conn.getOutputStream(); 
						 os.write(postData.getBytes());
						 os.flush();
						 os.close(); 
					}
					
				}else{
					conn.setRequestMethod(GET);
					
				}
				// getResponseCode() carries out the request, so all request properties must
				// already be set at this point.
				responseCode = conn.getResponseCode();
				Log.i("HttpRequest","responseCode=="+responseCode);
				Map<String, List<String>> responseHeaders = conn.getHeaderFields();
				if(responseHeaders.containsKey("set-cookie")){
					lastCookies=cookies;
					cookies = responseHeaders.get("set-cookie");
					Log.i(TAG, "Cookie's Size = " + cookies.size());//把cookie的数量打印
				}
				
				// Codes other than 301, 302 and 200 end the loop; content then keeps the text from
				// an earlier 200 if there was one, or null otherwise.
				switch (responseCode) {
				case HttpURLConnection.HTTP_MOVED_TEMP:
				case HttpURLConnection.HTTP_MOVED_PERM:
					// Both spellings are tried because the first lookup can come back null or
					// empty.
					String location = conn.getHeaderField("Location"); // 获取跳转地址
					if (location == null || location.equals("")) {
						location = conn.getHeaderField("location");// 获取跳转地址
					}
					redirect = true;
					// Referrer is stored as a lasting header, so each later hop sends it with the
					// previous url.
					addHeader("Referrer", url);
					// Relative locations resolve against the current url: from a path /a/b, "c"
					// becomes /a/c and "/c" becomes /c on the same host.
					url = new URL(new URL(url), location).toString();	// 保存跳转地址，相对地址按当前地址补全
					// 跳转前断开当前连接
					try{
						conn.disconnect();
					}catch(Exception ignored){
					}
					break;
				case HttpURLConnection.HTTP_OK:

					InputStream in = conn.getInputStream();
					// The stream is read in 128-byte chunks until end of stream, so the whole body
					// is held in memory.
					byte[] buffer = new byte[128];
					int len = 0;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while ((len = in.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					in.close();
					// The body is read as UTF-8: Content-Encoding names a compression, not a charset.
					if(encoding==null){
						encoding="UTF-8";
					}
					content = new String(baos.toByteArray(),encoding);
					baos.close();
					// A body containing "must-revalidate" makes the loop request the same url
					// once more.
					if (!revalidated && content.indexOf("must-revalidate") != -1) {
						// On the repeat, revalidated blocks a further retry, and the second body
						// becomes content.
						conn.disconnect();
						revalidated = true;
						redirect = true;
					}
					break;
				}
			} while (redirect);
		} catch (Exception e) {
			e.printStackTrace();
			content=e.getMessage();
		}finally{
			// The connection is closed on every path, including after an error.
			try{
				if(conn!=null){
					conn.disconnect();	
				}				
			}catch(Exception e){
				
			}
		}
		// The decode is only for the log, so if it fails the callback still runs.
		if(listener!=null&&!interrupted){
			try {
				Log.i("HttpRequest","content=="+URLDecoder.decode(content,encoding));
			} catch (Exception e) {
				e.printStackTrace();
			}	
			// The listener runs on the request thread, not on the thread that called connect().
			listener.response(responseCode, content,flag);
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

	/**
	 * Set this before connect() to send existing cookies on the first attempt.
	 */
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
