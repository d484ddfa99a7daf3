/*
 * Fetches web-service content through a shared asynchronous HTTP client and serves it from
 * CacheManager when that holds an entry for the URL. Each instance both issues the request and
 * handles the response: calls start the request with this as handler, and onSuccess or onFailure
 * report back through the NetworkJobCallBack. Successful responses are stored in the cache under
 * the same URL, so later getRemoteContent calls for it are answered locally.
 */
package com.obbera.roaming.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.obbera.roaming.R;
import com.obbera.roaming.common.NetworkJobCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class WSTask extends AsyncHttpResponseHandler {
	private String mURL;
	private NetworkJobCallBack mCallBack;
	private String mResult;
	private RequestParams mRequestParams;
	/**
	 * Static, so one client is shared by all instances; each constructor that takes a Context
	 * replaces it for everyone.
	 */
	private static AsyncHttpClient mHTTPClient;
	private static final String TAG = "WSTask";
	ProgressDialog progressDialog;
	private Context context;

	public WSTask(String remoteURL, NetworkJobCallBack callBack, Context c) {
		mHTTPClient = new AsyncHttpClient(c, R.raw.mykeystore);
		mURL = remoteURL;
		mCallBack = callBack;
		this.context = c;
	}

	public WSTask(String remoteURL, NetworkJobCallBack callBack, RequestParams requestParams) {
		setmRequestParams(requestParams);
		mURL = remoteURL;
		mCallBack = callBack;
	}

	public static String getCache(String cacheName, Context mContext) {
		return CacheManager.sharedCacheManager(mContext).getCacheEntry(cacheName, mContext);
	}

	public static void putCache(String url, String content, Context mContext) {
		CacheManager.sharedCacheManager(mContext).putCacheEntry(url, content, mContext);
	}

	public void getRemoteContent() {
		String mCacheContent = CacheManager.sharedCacheManager(context).getCacheEntry(mURL,
				context);
		// On a cache miss the callback gets networkCallStarted and the result arrives later
		// through onSuccess; on a hit it gets networkCallFinished at once, without the started
		// call.
		if (mCacheContent == null) {
			mCallBack.networkCallStarted();
			mHTTPClient.get(mURL, this);
			Log.d(TAG, "Cache null : getting Remote Content");
		} else {
			Log.d(TAG, "Cache not null : reading local Content");
			setmResult(mCacheContent);
			mCallBack.networkCallFinished(mCacheContent);
		}
	}

	/**
	 * Skips the cache lookup and always requests the URL; the response still refreshes the cache
	 * through onSuccess.
	 */
	public void UpdateLocalData() {
		mCallBack.networkCallStarted();
		mHTTPClient.get(mURL, this);
		Log.d(TAG, "UpdateLocalData");
	}

	public void postDataToServer(RequestParams myRequestParams) {
		mCallBack.networkCallStarted();
		// Sends the given parameters with a GET request; the reply goes through the same onSuccess
		// and onFailure handlers.
		mHTTPClient.get(mURL, myRequestParams, this);
	}

	@Override
	public void onSuccess(String response) {
		Log.d(TAG, "Network SUCCESS");
		setmResult(response);
		mCallBack.networkCallFinished(response);
		// Keys the cache entry by mURL, which is the key getRemoteContent checks before making any
		// request.
		CacheManager.sharedCacheManager(context).putCacheEntry(mURL, response, context);
		super.onSuccess(response);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Log.d(TAG, "Network FAILURE");
		mCallBack.networkCallFailed();
		// Any exception while showing the toast is swallowed so super.onFailure still runs after
		// the callback.
		try {
			Toast.makeText(context, "Merci  de v\u00e9rifier votre connexion internet", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
		}

		super.onFailure(error, content);
	}

	/*
	 * Getter Setter
	 */
	public String getmURL() {
		return mURL;
	}

	public void setmURL(String mURL) {
		this.mURL = mURL;
	}

	public NetworkJobCallBack getmCallBack() {
		return mCallBack;
	}

	public void setmCallBack(NetworkJobCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public String getmResult() {
		return mResult;
	}

	public void setmResult(String mResult) {
		this.mResult = mResult;
	}

	public RequestParams getmRequestParams() {
		return mRequestParams;
	}

	public void setmRequestParams(RequestParams mRequestParams) {
		this.mRequestParams = mRequestParams;
	}

	private WSTask(Context c) {
		super();
		mHTTPClient = new AsyncHttpClient(c, R.raw.mykeystore);
		this.context = c;
	}

	private static WSTask instance = null;

	/**
	 * The instance is created on the first call only; on later calls the context argument is
	 * ignored. Its caller gives it a URL and a callback with setmURL and setmCallBack.
	 */
	public static WSTask getInstance(Context c) {
		if (instance == null)
			instance = new WSTask(c);
		return instance;
	}
}
