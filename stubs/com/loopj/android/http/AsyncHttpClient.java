// Small working replacement for android-async-http's AsyncHttpClient (com.loopj.android.http): only the
// (Context, int keystore) constructor and the two GETs the app calls. The request runs on a worker
// thread through Apache httpclient; the handler is called back on the main thread.
package com.loopj.android.http;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AsyncHttpClient {
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The keystore resource held the certificates trusted for https. The servers this build talks
	 * to are plain http, so no keystore is loaded.
	 */
	public AsyncHttpClient(Context context, int keystoreResource) {
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		get(url, null, responseHandler);
	}

	/**
	 * params, when given, are appended to the url as its query string.
	 */
	public void get(String url, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		if (params != null) {
			url += (url.contains("?") ? "&" : "?") + params.getParamString();
		}
		final HttpGet request = new HttpGet(url);
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(request);
					StatusLine status = response.getStatusLine();
					String body = response.getEntity() == null ? null
							: EntityUtils.toString(response.getEntity(), "UTF-8");
					if (status.getStatusCode() / 100 == 2) {
						deliver(responseHandler, null, body);
					} else {
						deliver(responseHandler, new HttpResponseException(status.getStatusCode(),
								status.getReasonPhrase()), body);
					}
				} catch (IOException e) {
					deliver(responseHandler, e, null);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		});
	}

	private void deliver(final AsyncHttpResponseHandler responseHandler, final Throwable error,
			final String body) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					responseHandler.onSuccess(body);
				} else {
					responseHandler.onFailure(error, body);
				}
			}
		});
	}
}
