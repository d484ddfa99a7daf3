/*
 * Holds app-wide static values: the attempt limit, base delay and random source used by the
 * web-service retry loops, plus static slots for image-loader setup.
 */
package com.obbera.roaming.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Random;

public class Constants {
	public static final int MAX_WS_CALL_ATTEMPTS = 5;
	public static final int BACKOFF_MILLI_SECONDS = 2000;
	public static final Random random = new Random();
	public static File cacheDir;
	public static ImageLoaderConfiguration config;
	public static DisplayImageOptions options;
	public static ImageLoader mImageLoader;
}
