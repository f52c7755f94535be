/*
 * Callback receiving an HttpRequest's status code, body and flag.
 */
package net.daltenia.llk.http;

public interface HttpResponseListener {
	public abstract void response(int responseCode, byte[] content, int flag);
}
