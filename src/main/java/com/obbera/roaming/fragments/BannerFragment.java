/*
 * Shows a swipeable, self-rotating ad banner for one zone. onCreateView builds the ads URL from
 * the screen size and calls init, which creates the web task through BaseFragment and starts the
 * fetch. When a reply is stored, BaseFragment's networkCallFinished calls setUpLayout, which
 * parses it into Banner items for the zone, fills the pager and sends a backPub request in the
 * background. A handler moves the pager on every 10 seconds until the view is destroyed. Callers
 * set the zone with setmBannerZone right after construction, before the view exists.
 */
package com.obbera.roaming.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obbera.roaming.R;
import com.obbera.roaming.adapters.BannerAdapter;
import com.obbera.roaming.beans.Banner;
import com.obbera.roaming.common.Utils;
import com.zenlenor.pushlibrary.utils.MyHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BannerFragment extends BaseFragment {
	private View mView;
	private ViewPager bannerPager;
	/**
	 * Static, so all instances share it. Each onCreateView overwrites it, and PubView reads it for
	 * the token file and the HTTP client.
	 */
	static FragmentActivity context;
	/** Runs the rotation; onDestroyView removes it, and the next view's init posts it again. */
	private final Handler handler = new Handler();
	 
	 
	
	public BannerFragment(){
		 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_banner, container, false);
		context=getActivity();
		bannerPager = (ViewPager) mView.findViewById(R.id.bannerViewpager);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		// The screen size in pixels goes into the query, for example width=1080 and height=1920.
		// The URL must be set before init, which hands it to the web task.
		setmURL(getString(R.string.url_ads) + "&width="+screenWidth+"&height="+screenHeight);
		init();
		return mView;
	}	
	
	@Override
	public void init() {
		super.init();
		// mWSTask exists only after super.init; the reply comes back through networkCallFinished
		// and then setUpLayout.
		mWSTask.getRemoteContent();
		// Rotates the banner pager every 10 seconds
        Runnable myrunnable = new Runnable()
        {
                public void run() 
                {
                	int n=0;
                    int i = bannerPager.getCurrentItem();
                    if( bannerPager.getAdapter() != null)
                        n = bannerPager.getAdapter().getCount();
                        // The next page wraps with the modulo: with 3 pages and page 2 showing,
                        // (2+1)%3 moves to page 0. With no adapter, or an empty one, it stays at
                        // page 0.
                        if (n!=0)
                        bannerPager.setCurrentItem((i + 1) % n, true);
                        else
                        bannerPager.setCurrentItem(0,true);
                        // Posting itself again keeps the 10-second cycle going until onDestroyView
                        // clears the handler.
                        handler.postDelayed(this, 10000);
                        
                    }
                };
	handler.removeCallbacks(myrunnable);
	handler.postDelayed(myrunnable, 10000);
	}
	
	@Override
	public void onDestroyView() {
		// Clearing every callback stops the rotation, so it does not touch the pager of a
		// destroyed view.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void setUpLayout() {
		   // The reply can arrive after the fragment has left its activity; in that case nothing
		   // is built.
		   if (getActivity() != null) {
		    super.setUpLayout();
		    ArrayList<Banner> banners = Banner.parse(getmResponse(), getmBannerZone());
		    BannerAdapter adapter = new BannerAdapter(getActivity(), banners, getmBannerZone());
		    bannerPager.setAdapter(adapter);
		    PubView pubView = new PubView();
		    // Runs only after the banners are in place, so one backPub request goes out per reply
		    // passed to setUpLayout.
		    pubView.execute();
		   }
		
		}
	
	public class PubView extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Skips the request if the fragment is detached, because getString needs an attached
			// fragment.
			if (isAdded()) {
				// Coordinates are sent as a fixed 0.0. The token is read from the Register text
				// file, and the zone is the one this fragment was given.
				String rUrl = getString(R.string.base_url) + "backPub?date="
						+ Utils.DateActuelle() 
						+ "&key_flury=" + getString(R.string.flurry)
						+ "&latitude=" + "0.0" + "&longitude=" + "0.0"
						+ "&token="
						+ Utils.getTextFile("Register", BannerFragment.context)+"&zone="+getmBannerZone();

				DefaultHttpClient httpclient = new MyHttpClient(
						BannerFragment.context);
				HttpPost httppost = new HttpPost(rUrl);
				try {
					// The response is ignored, and network errors are only printed.
					httpclient.execute(httppost);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
