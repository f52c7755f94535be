/*
 * Callback that receives the URL-decoded reply body of a version check.
 */
package com.example.downnewversion;

public interface IResponseListener {
	void postResponse(String result);
}
