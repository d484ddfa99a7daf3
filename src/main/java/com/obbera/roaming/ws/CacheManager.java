package com.obbera.roaming.ws;

import android.content.Context;

import com.obbera.roaming.common.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Cached responses, one private file per URL, so every instance reads what another wrote.
 */
public class CacheManager {
	private static CacheManager instance;

	public static CacheManager sharedCacheManager(Context context) {
		if (instance == null)
			instance = new CacheManager();
		return instance;
	}

	/** Returns the cached text for url, or null when there is none. */
	public String getCacheEntry(String url, Context context) {
		return Utils.getTextFile(fileName(url), context);
	}

	public void putCacheEntry(String url, String content, Context context) {
		Utils.saveTextFile(fileName(url), content, context);
	}

	private static String fileName(String url) {
		try {
			return "cache_" + URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
