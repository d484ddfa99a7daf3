// Small working replacement for android-async-http's AsyncHttpResponseHandler (com.loopj.android.http):
// the two callbacks the app overrides, called on the main thread by AsyncHttpClient.
package com.loopj.android.http;

public class AsyncHttpResponseHandler {

	/**
	 * Called with the body of a 2xx response. Does nothing here.
	 */
	public void onSuccess(String content) {
	}

	/**
	 * Called when the request failed or the status was not 2xx (content is then the body, or null
	 * when no response came). Does nothing here.
	 */
	public void onFailure(Throwable error, String content) {
	}
}
