/*
 * Shows an interstitial ad, then moves on to MainActivity. onCreateView sets the ads URL from the
 * screen size, binds the image and close button in init, and starts the fetch. When the reply is
 * stored, setUpLayout loads the ad image from it. If a cache entry exists for the same URL, the
 * screen waits TIMER_RUNTIME before moving on; otherwise it moves on at once. The close button
 * moves on earlier.
 */
package com.obbera.roaming.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.obbera.roaming.MainActivity;
import com.obbera.roaming.R;
import com.obbera.roaming.ws.CacheManager;
import com.zenlenor.pushlibrary.utils.UrlImageViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PubFragment extends BaseFragment {
	/**
	 * Milliseconds the cached ad stays on screen: 10000 ms is 10 seconds.
	 */
	private int TIMER_RUNTIME = 10000;
	private View mView;
	private ImageView pubImageView;
	private ImageView close;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pub, container, false);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity()
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth=displayMetrics.widthPixels;
		int screenHeight=displayMetrics.heightPixels;

		setmURL(getString(R.string.url_ads)+"&width="+screenWidth+"&height="+screenHeight);
		// init needs mView already inflated, because it looks up the image and close views in it.
		init();
		
		mWSTask.getRemoteContent();
		mWSTask.UpdateLocalData();

		
		CacheManager cacheManager = new CacheManager();
		// The cache key is built the same way as the URL set above, for example url_ads followed
		// by &width=720&height=1280.
		String cacheData = cacheManager.getCacheEntry(getString(R.string.url_ads)
				+ "&width="+screenWidth+"&height="+screenHeight, getActivity());
		
		// Show the ad for a while only if one is cached, otherwise go straight on
		if(cacheData!=null){
			Handler handler = new Handler();
			  Runnable nextViewRunnable = new Runnable() {
			   public void run() {
			    try {
			     // Any exception thrown by nextView once the delay ends is ignored.
			     nextView();
			    } catch (Exception ex) {
			     
			    }
			   }
			  };
			  handler.postDelayed(nextViewRunnable, TIMER_RUNTIME);
		}
		else
			nextView();
		return mView;
	}
	
	public void nextView(){
		// Starts MainActivity and finishes the host activity, so going back does not return to the
		// ad.
		Intent intent = new Intent(getActivity(),MainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	@Override
	public void init() {
		super.init();
		pubImageView =  (ImageView) mView.findViewById(R.id.pub_imageView);
		close =  (ImageView) mView.findViewById(R.id.close);
		close.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextView();
			}
		});
		
	}

	@Override 
	public void setUpLayout() {
		super.setUpLayout();
		System.out.println("******************" + getmResponse());
		if (getActivity() != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(getmResponse());
				// The status is compared without regard to case. Only an OK reply sets the image,
				// taken from response.Interstitielle.data.image; a missing key ends in the
				// JSONException catch.
				if (jsonObject.getJSONObject("header")
						.getString("status").equalsIgnoreCase("OK"))
				{
					Log.i("image pub ",jsonObject
							.getJSONObject("response").getJSONObject("Interstitielle")
							.getJSONObject("data").getString("image"));
					UrlImageViewHelper.setUrlDrawable(
							pubImageView,
							jsonObject
							.getJSONObject("response").getJSONObject("Interstitielle")
														.getJSONObject("data").getString("image"), null);
					
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getActivity(), getString(R.string.flurry));
		FlurryAgent.setContinueSessionMillis(10 * 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
}
