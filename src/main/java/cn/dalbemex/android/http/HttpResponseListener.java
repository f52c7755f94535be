/*
 * Callback that receives a request's HTTP status, its body text and the caller's flag.
 */
package cn.dalbemex.android.http;

public interface HttpResponseListener {
	public void response(int httpCode,String data,int flag);
}
