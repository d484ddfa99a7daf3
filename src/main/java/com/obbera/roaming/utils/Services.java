/*
 * Sends HTTP requests to web services with retries and returns the response body as a string, or
 * null when every attempt fails. Both request helpers share one loop: up to
 * Constants.MAX_WS_CALL_ATTEMPTS tries, with a randomized delay that doubles after each failure. A
 * non-200 status is turned into an IOException so that it is retried like a network error.
 * saveOperatorData builds form parameters, posts them through callPostWebServiceAtUrl and reads a
 * JSON header to decide success.
 */
package com.obbera.roaming.utils;

import android.content.Context;
import android.util.Log;

import com.obbera.roaming.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Services {
	private static String callGETWebServiceAtUrl(Context mContext, String url) {
		HttpResponse httpResponse;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		// The base delay is 2000 ms plus 0 to 999 ms of jitter; with 2500 the waits are 2500,
		// 5000, 10000 and 20000 ms, which is four sleeps for five attempts.
		long backoff = Constants.BACKOFF_MILLI_SECONDS + Constants.random.nextInt(1000);
		for (int i = 1; i <= Constants.MAX_WS_CALL_ATTEMPTS; i++) {
			Log.d(mContext.getString(R.string.app_name), "Attempt #" + i + " to call service : " + url);
			String responseString;
			try {
				httpResponse = httpclient.execute(httpGet);
				int responseCode;
				if ((responseCode = httpResponse.getStatusLine().getStatusCode()) == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					responseString = com.obbera.roaming.common.Constants.convertStreamToString(entity.getContent());
					return responseString;
				}

				// handle non-success response code (e.g. 404)
				HttpEntity entity = httpResponse.getEntity();
				responseString = com.obbera.roaming.common.Constants.convertStreamToString(entity.getContent());
				System.err.println("Server Response " + (responseString));

				// Thrown inside the try so the catch below retries a non-200 reply exactly as it
				// would a connection error; the body was read first only for the log.
				throw new IOException("Post failed with error code " + responseCode);

			} catch (IOException e) {
				// There is no sleep after the last attempt; breaking here falls through to return
				// null.
				if (i == Constants.MAX_WS_CALL_ATTEMPTS) {
					break;
				}
				try {
					Log.d(mContext.getString(R.string.app_name), "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Log.d(mContext.getString(R.string.app_name), "Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag that sleep cleared so callers can still see it,
					// then gives up without further attempts.
					Thread.currentThread().interrupt();
					return null;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		return null;
	}

	/**
	 * Runs the same retry loop as the GET helper, but the client comes from Utils.getHTTPClient
	 * and the form body is built once before the loop and resent on each attempt. A null params
	 * map sends the POST with no body.
	 */
	public static String callPostWebServiceAtUrl(final Context mContext, String url,
			Map<String, String> params) {
		try {
			HttpResponse httpResponse;
			DefaultHttpClient httpclient = Utils.getHTTPClient();
			HttpPost httpost = new HttpPost(url);
			if (params != null) {
				Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				Map.Entry<String, String> pairs;
				while (it.hasNext()) {
					pairs = it.next();
					nameValuePairs.add(new BasicNameValuePair(pairs.getKey(), pairs.getValue()));
				}
				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}
			long backoff = Constants.BACKOFF_MILLI_SECONDS + Constants.random.nextInt(1000);
			for (int i = 1; i <= Constants.MAX_WS_CALL_ATTEMPTS; i++) {
				Log.d(mContext.getString(R.string.app_name), "Attempt #" + i + " to call service : " + url);
				String responseString;
				try {
					httpResponse = httpclient.execute(httpost);
					int responseCode;
					if ((responseCode = httpResponse.getStatusLine().getStatusCode()) == HttpStatus.SC_OK) {
						HttpEntity entity = httpResponse.getEntity();
						responseString = com.obbera.roaming.common.Constants.convertStreamToString(entity.getContent());
						return responseString;
					}

					// handle non-success response code (e.g. 404)
					HttpEntity entity = httpResponse.getEntity();
					responseString = com.obbera.roaming.common.Constants.convertStreamToString(entity.getContent());
					System.err.println("Server Response " + (responseString));

					throw new IOException("Post failed with error code " + responseCode);

				} catch (IOException e) {
					if (i == Constants.MAX_WS_CALL_ATTEMPTS) {
						break;
					}
					try {
						Log.d(mContext.getString(R.string.app_name), "Sleeping for " + backoff
								+ " ms before retry");
						Thread.sleep(backoff);
					} catch (InterruptedException e1) {
						Log.d(mContext.getString(R.string.app_name),
								"Thread interrupted: abort remaining retries!");
						Thread.currentThread().interrupt();
						return null;
					}
					// increase backoff exponentially
					backoff *= 2;
				}
			}
		} catch (IOException e) {
			// Reached when building the form entity fails with an IOException such as an
			// unsupported encoding; no request is sent and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * webservices
	 */
	public static Boolean saveOperatorData(Context mContext, final String udid,
			final String operator_name, final String operator_code) {

		System.out.println("SAVING**********************");
		// Anonymous HashMap subclass filled by an instance initializer; the serialVersionUID is
		// declared because HashMap is Serializable.
		Map<String, String> mParams = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("udid", udid);
				put("op_name", operator_name);
				put("op_code", operator_code);
			}
		};
		String mResponse = callPostWebServiceAtUrl(mContext, mContext.getString(R.string.url_carrier),
				mParams);
		if (mResponse != null) {
			System.out.println("resp**********************");
			System.out.println(mResponse);
			try {
				JSONObject json_data = new JSONObject(mResponse);
				JSONObject json_header = json_data.getJSONObject("header");
				String mStatus = json_header.getString("status");
				// True only when the response parses and header.status is exactly OK; a null
				// response, a JSON error or any other status gives false.
				if (mStatus.equals("OK"))
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;

	}
}
