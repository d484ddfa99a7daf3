/*
 * Gives a new Apache HTTP client on each call and shows remote images through Universal Image
 * Loader. Its options, configuration and loader live in static fields of Constants and are built
 * on the first display.
 */
package com.obbera.roaming.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.impl.client.DefaultHttpClient;

public class Utils {

	public static DefaultHttpClient getHTTPClient() {
		return new DefaultHttpClient();
	}

	/**
	 * Shows the image at url in the view. The loader in Constants is set up on first use.
	 */
	public static void displayRegularImage(Context context, String url, ImageView imageView) {
		// The null check means setup runs once per process, and later calls reuse the same options
		// with memory and disk caching.
		if (Constants.mImageLoader == null) {
			Constants.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			// The configuration is built from the application context rather than the calling
			// activity's context.
			Constants.config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(Constants.options).build();
			Constants.mImageLoader = ImageLoader.getInstance();
			Constants.mImageLoader.init(Constants.config);
		}
		Constants.mImageLoader.displayImage(url, imageView, Constants.options);
	}
}
