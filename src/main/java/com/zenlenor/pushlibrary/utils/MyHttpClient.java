package com.zenlenor.pushlibrary.utils;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client the app's callers post with.
 */
public class MyHttpClient extends DefaultHttpClient {

	public MyHttpClient(Context context) {
		super();
	}
}
