/*
 * Pages a list of Banner items through a ViewPager, one image per page, loaded from each banner's
 * banniere address. A tap acts on the banner's typeUrl: it opens a store listing, a video screen,
 * a full-screen image dialog, an SMS draft or a web fragment, and then reports the click through a
 * ClickPub task. The clickPub field is shared by every page, so each new report cancels any
 * earlier one still running.
 */
package com.obbera.roaming.adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.obbera.roaming.R;
import com.obbera.roaming.beans.Banner;
import com.obbera.roaming.common.Utils;
import com.obbera.roaming.common.YoutubeVideoActivity;
import com.obbera.roaming.fragments.Pub_Open_Fragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlenor.pushlibrary.utils.UrlImageViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {

	private FragmentActivity cxt;
	private ArrayList<Banner> values;
	private Dialog mDialog;
	private String zone;

	/**
	 * Background task that sends one click report for a banner image in a zone; it always returns
	 * null and its result is not read.
	 */
	public class ClickPub extends AsyncTask<Void, Void, JSONObject> {
		private String zone;
		private String image;
		private Context context;

		public ClickPub(Context context, String Zone, String Image) {
			this.context = context;
			this.zone = Zone;
			this.image = Image;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no connection the report is dropped, not queued.
			if (Utils.isOnline(cm)) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date myDate = new Date();

				// The query carries the zone, the image file name and the local time as dd/MM/yyyy
				// HH:mm:ss, with its space written as %20 so it reads dd/MM/yyyy%20HH:mm:ss.
				String url = context.getString(R.string.base_url)
						+ "pubClic?key_flury="
						+ context.getString(R.string.flurry) + "&zone="
						+ zone
						+ "&token="
						+ "YOUR_PUSH_TOKEN"
						+ "&date="
						+ sdf.format(myDate).replaceAll(" ", "%20")
						+ "&image=" + image;

				// The request goes out with a default handler, so the response is ignored.
				AsyncHttpClient mHTTPClient = new AsyncHttpClient(context,
						R.raw.mykeystore);

				mHTTPClient.get(url, new AsyncHttpResponseHandler());

			}
			return null;
		}

	}

	/**
	 * Last report started from any page, kept so the next tap can cancel it.
	 */
	private ClickPub clickPub;

	public BannerAdapter(FragmentActivity cxt, ArrayList<Banner> values,
			String Zone) {
		this.cxt = cxt;
		this.values = values;
		this.zone = Zone;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		final Banner banner = values.get(position);
		LayoutInflater inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.adapter_banner, null);
		ImageView im = (ImageView) v.findViewById(R.id.bannerimage);

		im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println(banner.getTypeUrl());
				try {
					// For store banners, action_type_device must be JSON text with an "Android"
					// key holding the package name; a parse error falls to the outer catch and the
					// tap then does nothing, the report included.
					if (banner.getTypeUrl().equals("store")) {
						Log.v("banner.getAction_type_device()",
								"package " + banner.getAction_type_device());
						JSONObject type_device = new JSONObject(
								banner.getAction_type_device());

						try {

							cxt.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ type_device.getString("Android"))));

						} catch (ActivityNotFoundException anfe) {

							// When no app handles the market scheme, the same package is opened
							// through the Play Store web address.
							cxt.startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ type_device.getString("Android"))));

						}
					} else if (banner.getTypeUrl().equals("video")) {
						Intent intent = new Intent(cxt,
								YoutubeVideoActivity.class);
						// For video banners, url holds the YouTube id, not an address.
						intent.putExtra("youtubeId", banner.getUrl());
						cxt.startActivity(intent);

					} else if (banner.getTypeUrl().equals("image")) {

						showFullScreenAdImage(banner.getUrl());

					} else if (banner.getTypeUrl().equals("audio")) {

					} else if (banner.getTypeUrl().equals("sms")) {

						try {

							// For sms banners, url is a JSON object with "numero" and "message";
							// any failure here is ignored and the report below still runs.
							JSONObject jsonObject = new JSONObject(
									banner.getUrl());

							Uri uri = Uri.parse("smsto:"
									+ jsonObject.getString("numero"));
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							it.putExtra("sms_body",
									jsonObject.getString("message"));
							cxt.startActivity(it);

						} catch (Exception e) {

						}

					} else if (banner.getTypeUrl().equals("url")) {

						Pub_Open_Fragment mFragementPub = new Pub_Open_Fragment(
								banner.getUrl());

						Utils.addSimpleFragment(cxt, mFragementPub,
								R.id.contentLayout);

						try {
							String image = "";

							// The file name is the last path segment, so "img/promo/a.png" gives
							// "a.png"; "/" alone splits to an empty array, leaving "" and sending
							// no report.
							String[] images = banner.getBanniere().split("/");
							if (images.length != 0)
								image = images[images.length - 1];

							if (!image.equals("")) {
								try {
									// On the first tap clickPub is still null; the exception from
									// cancel is ignored so the new task still starts.
									clickPub.cancel(true);
								} catch (Exception e) {
								}
								clickPub = new ClickPub(cxt, zone, image);
								clickPub.execute();
							}
						} catch (Exception e) {
						}

					}

					// This report runs for every other type_url value, whether recognised or not:
					// url reports in its own branch.
					try {
						String image = "";

						String[] images = banner.getBanniere().split("/");
						if (images.length != 0)
							image = images[images.length - 1];

						if (image != null && !image.equals("") && !banner.getTypeUrl().equals("url")) {
							try {
								clickPub.cancel(true);
							} catch (Exception e) {
							}
							clickPub = new ClickPub(cxt, zone, image);
							clickPub.execute();
						}
					} catch (Exception e) {
					}

				} catch (Exception e) {
				}

			}
		});

		UrlImageViewHelper.setUrlDrawable(im, banner.getBanniere(), null);

		((ViewPager) collection).addView(v, 0);

		// The inflated view is itself the page key, matched by identity in isViewFromObject and
		// removed in destroyItem.
		return v;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((View) arg1);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {

		// No pager state is saved, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	private void showFullScreenAdImage(final String url) {
		// The Dialog is subclassed so its window can be sized in onCreate, which runs during
		// show(); mDialog is assigned before show(), so the references to it inside are set by
		// then.
		mDialog = new Dialog(cxt, android.R.style.Theme_Translucent_NoTitleBar) {
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.dialog_ad_image);

				WindowManager.LayoutParams lp = mDialog.getWindow()
						.getAttributes();
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;

				mDialog.getWindow().setAttributes(lp);

				// close
				Button btnClose = (Button) findViewById(R.id.close);
				ImageView imgAd = (ImageView) findViewById(R.id.adImage);
				UrlImageViewHelper.setUrlDrawable(imgAd, url, null);
				// The close button dismisses; setCancelable(true) below also lets the back key
				// close it.
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});

			}
		};

		// Must run before show(), because onCreate sets the content view and window features
		// cannot be requested after that.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(true);
		mDialog.show();

	}

}
